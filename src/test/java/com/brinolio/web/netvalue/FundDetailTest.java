/*
 * Opens the fund detail screens the way a user does. A tap on a net-value row makes the app start
 * FundMainActivity, which Screens.started builds from that Intent, and each detail tab is read as
 * the current child of its tab host. Views that fill in the background are read only after
 * Backend.waitFor sees their data arrive: the WebView's last page, the chart's single child, or
 * the report adapter's count. The chart's dataset and renderer are private to GraphicalView, so
 * they are read by reflection. The report test also walks paging, pull-to-reload, the in-app open
 * and the PDF download.
 */
package com.brinolio.web.netvalue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brinolio.web.Backend;
import com.brinolio.web.Tabs;
import com.brinolio.web.ui.MainActivity;
import com.brinolio.web.ui.R;
import com.brinolio.web.ui.netvalue.FundMainActivity;
import com.brinolio.web.ui.netvalue.FundManagerActivity;
import com.brinolio.web.ui.netvalue.FundProfileActivity;
import com.brinolio.web.ui.netvalue.FundReportActivity;
import com.brinolio.web.ui.netvalue.FundSaleOrganizationActivity;
import com.brinolio.web.ui.netvalue.FundTrendActivity;
import com.brinolio.web.ui.netvalue.NetValueActivity;
import com.brinolio.web.ui.netvalue.NetValueCloseActivity;
import com.brinolio.web.ui.netvalue.NetValueCurrencyActivity;
import com.brinolio.web.ui.netvalue.NetValueOpenActivity;
import com.brinolio.web.ui.newsinfo.NewsInfoDetailActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.TreeMap;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Trend, profile / manager / sale organisations and reports: the fund detail screens opened from a net-value row. */
@RunWith(RobolectricTestRunner.class)
public class FundDetailTest {

	/**
	 * The net-value tab of a fresh MainActivity, used by openFund; setUp rebuilds it, so no screen
	 * carries over between tests.
	 */
	private NetValueActivity netValue;

	@Before
	public void setUp() {
		Screens.newProcess();
		MainActivity main = Screens.main();
		netValue = Tabs.currentTab(main, NetValueActivity.class);
	}

	/** Taps row position of the sub-tab that the radio radioId shows and starts FundMainActivity as the app asks. */
	private FundMainActivity openFund(int radioId, Class<? extends Activity> tab, int position) {
		netValue.findViewById(radioId).performClick();
		ListView list = Tabs.currentTab(netValue, tab).findViewById(R.id.listview_netvalue);
		// Waiting for two rows ensures the tapped position exists; each sub-tab used here lists
		// two funds.
		Screens.waitForRows(list, 2);
		list.performItemClick(Screens.row(list, position), position, 0);
		return Screens.started(FundMainActivity.class);
	}

	private static String webPage(WebView view) {
		// Polls until the WebView has been handed a page through loadDataWithBaseURL, then returns
		// that HTML.
		Backend.waitFor(() -> shadowOf(view).getLastLoadDataWithBaseURL() != null);
		return shadowOf(view).getLastLoadDataWithBaseURL().data;
	}

	private static GraphicalView chart(FundTrendActivity trend) {
		LinearLayout chart = trend.findViewById(R.id.chart);
		// The activity adds the chart view only once the history is in, so a single child means
		// the chart is ready.
		Backend.waitFor(() -> chart.getChildCount() == 1);
		return (GraphicalView) chart.getChildAt(0);
	}

	/** A row opens the detail on its trend tab: the fund's header and the history chart. */
	@Test
	public void rowOpensTrendChart() {
		FundMainActivity main = openFund(R.id.rb_stock, NetValueOpenActivity.class, 1);
		// The detail reads its fund from the static FundMainActivity.fund, which the row tap sets;
		// position 1 of the stock list is 510002.
		assertEquals("510002", FundMainActivity.fund.getFundId());
		assertTrue(((RadioButton) main.findViewById(R.id.rb_fundTrend)).isChecked());
		FundTrendActivity trend = Tabs.currentTab(main, FundTrendActivity.class);
		assertEquals("示例价值精选股票", ((TextView) trend.findViewById(R.id.tv_title_name)).getText().toString());
		assertEquals("510002", ((TextView) trend.findViewById(R.id.tv_fundId)).getText().toString());
		assertEquals("0.9712", ((TextView) trend.findViewById(R.id.tv_netValue)).getText().toString());
		assertEquals("2012/06/11", ((TextView) trend.findViewById(R.id.tv_date)).getText().toString());
		TextView upDown = trend.findViewById(R.id.tv_upDown);
		assertEquals("-0.91%", upDown.getText().toString());
		// The detail header draws a fall in Color.GREEN, unlike the list, which uses a darker
		// green.
		assertEquals(Color.GREEN, upDown.getCurrentTextColor());

		GraphicalView view = chart(trend);
		// Series 0 is the net value and series 1 the accumulated value; item 5 is the latest of
		// six points and matches the header's 0.9712.
		XYMultipleSeriesDataset data = ReflectionHelpers.getField(view, "dataset");
		assertEquals(2, data.getSeriesCount());
		assertEquals("单位净值", data.getSeriesAt(0).getTitle());
		assertEquals(6, data.getSeriesAt(0).getItemCount());
		assertEquals(0.9712, data.getSeriesAt(0).getY(5), 1e-9);
		assertEquals(1.0212, data.getSeriesAt(1).getY(5), 1e-9);
		// the Y axis spans the lowest net value to the highest accumulated value, labelled at both ends and the middle
		XYMultipleSeriesRenderer renderer = ReflectionHelpers.getField(view, "renderer");
		// Bounds are 0.9712 - 0.001 = 0.9702 and 1.0332 + 0.001 = 1.0342, a small margin beyond
		// the lowest and highest values.
		assertEquals(0.9712 - 0.001, renderer.getYAxisMin(), 1e-9);
		assertEquals(1.0332 + 0.001, renderer.getYAxisMax(), 1e-9);
		// The TreeMap orders labels by axis position; the middle label is (0.9712 + 1.0332) / 2 =
		// 1.0022.
		assertEquals("[0.9712, 1.0022, 1.0332]", new TreeMap<Double, String>(renderer.getYTextLabels()).values().toString());

		// a money fund: ten-thousand profit, 7-day rate and one series of the rate
		FundTrendActivity money = Tabs.currentTab(openFund(R.id.rb_currency, NetValueCurrencyActivity.class, 0), FundTrendActivity.class);
		assertEquals("3.80100", ((TextView) money.findViewById(R.id.tv_netValue)).getText().toString());
		assertEquals("4.774%", ((TextView) money.findViewById(R.id.tv_upDown)).getText().toString());
		data = ReflectionHelpers.getField(chart(money), "dataset");
		assertEquals(1, data.getSeriesCount());
		assertEquals("七日年化收益率", data.getSeriesAt(0).getTitle());
		// The last point equals the 7-day rate that the header shows, 4.774.
		assertEquals(4.774, data.getSeriesAt(0).getY(data.getSeriesAt(0).getItemCount() - 1), 1e-9);

		// a closed fund's history comes from getFbsFundHisNav
		FundTrendActivity closed = Tabs.currentTab(openFund(R.id.rb_close, NetValueCloseActivity.class, 1), FundTrendActivity.class);
		data = ReflectionHelpers.getField(chart(closed), "dataset");
		assertEquals(2, data.getSeriesCount());
		assertEquals(0.9376, data.getSeriesAt(0).getY(data.getSeriesAt(0).getItemCount() - 1), 1e-9);
	}

	/** Profile, manager and sale organisations from the stand-in in the tabs' WebViews; a closed fund's sale organisations are fixed text. */
	@Test
	public void profileManagerAndSaleOrganisations() {
		FundMainActivity main = openFund(R.id.rb_stock, NetValueOpenActivity.class, 0);
		// Each radio swaps the tab host's content, and Tabs.currentTab then returns the activity
		// now showing.
		main.findViewById(R.id.rb_fundProfile).performClick();
		FundProfileActivity profile = Tabs.currentTab(main, FundProfileActivity.class);
		assertEquals("示例成长股票", ((TextView) profile.findViewById(R.id.tv_name)).getText().toString());
		// Matching with contains pins only this fragment of the HTML, not the whole page.
		assertTrue(webPage(profile.findViewById(R.id.content)).contains("<h3>示例成长股票（510001）</h3><p>成立日期：2006-05-12</p>"));

		main.findViewById(R.id.rb_fundManager).performClick();
		FundManagerActivity manager = Tabs.currentTab(main, FundManagerActivity.class);
		assertTrue(webPage(manager.findViewById(R.id.manager)).contains("<p>王明，经济学硕士，十年证券从业经历。</p>"));

		main.findViewById(R.id.rb_fundBonus).performClick();
		FundSaleOrganizationActivity sale = Tabs.currentTab(main, FundSaleOrganizationActivity.class);
		assertTrue(webPage(sale.findViewById(R.id.content)).contains("<h3>示例成长股票 销售机构</h3>"));

		// Row 0 of the closed sub-tab is 560001.
		FundMainActivity closed = openFund(R.id.rb_close, NetValueCloseActivity.class, 0);
		assertEquals("560001", FundMainActivity.fund.getFundId());
		closed.findViewById(R.id.rb_fundBonus).performClick();
		FundSaleOrganizationActivity closedSale = Tabs.currentTab(closed, FundSaleOrganizationActivity.class);
		assertTrue(webPage(closedSale.findViewById(R.id.content)).contains("<h3>封闭式基金在证券交易场所上市交易</h3>"));
	}

	/** Reports 15 a page, more from the footer, pull to reload; wzlx 2 opens in the app, others download. */
	@Test
	public void reportsPageReloadAndOpen() throws Exception {
		FundMainActivity main = openFund(R.id.rb_stock, NetValueOpenActivity.class, 0);
		main.findViewById(R.id.rb_fundProfit).performClick();
		FundReportActivity reports = Tabs.currentTab(main, FundReportActivity.class);
		ListView list = reports.findViewById(R.id.listview_report);
		// The first page holds 15 reports; the adapter also counts the header and footer, which is
		// why reportCount unwraps it.
		waitForReports(list, 15);
		// position 0 is the pull-down header
		assertEquals("12/05/15：", Screens.text(list, 1, R.id.date));
		assertEquals("示例成长股票分红公告", Screens.text(list, 1, R.id.title));

		// the footer (added once the list is longer than the screen) asks for the next page, until none is left
		assertEquals(1, list.getFooterViewsCount());
		// Header 0 and reports 1 to 15 put the footer at position 16.
		View footer = Screens.row(list, 16);
		assertNotNull(footer.findViewById(R.id.pb_add_more));
		footer.performClick();
		waitForReports(list, 17);
		// Reports sit at positions 1 to 17, so position 17 is the second report of the second
		// page.
		assertEquals("示例成长股票2008年第一季度报告", Screens.text(list, 17, R.id.title));
		footer.performClick();
		// With nothing left, the next tap only shows a toast, and the count stays at 17.
		Backend.waitFor(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(17, reportCount(list));

		// pulling the list down reloads the first page
		pull(list);
		// The reload brings back only the first 15, so the second page is dropped.
		waitForReports(list, 15);

		// Row 1 opens inside the app, in NewsInfoDetailActivity, with the report's text in a
		// WebView.
		list.performItemClick(Screens.row(list, 1), 1, 0);
		NewsInfoDetailActivity detail = Screens.started(NewsInfoDetailActivity.class);
		assertEquals("示例成长股票分红公告", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
		assertTrue(webPage(detail.findViewById(R.id.wv_content)).contains("每10份基金份额派发红利0.30元"));

		// External storage is reported as mounted, so the download has somewhere to be written.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		list.performItemClick(Screens.row(list, 2), 2, 0);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否下载并打开《示例成长股票2011年年度报告》？", shadowOf(ask).getMessage().toString());
		// Confirming downloads the file and then starts a view Intent; the wait polls for that
		// Intent.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Backend.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		File file = new File(view.getData().getPath());
		// The file lands in appfiles on external storage, and its bytes must begin with the PDF
		// signature.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "appfiles/510001_2011_30016.pdf"), file);
		assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).startsWith("%PDF"));
	}

	private static int reportCount(ListView list) {
		// A ListView with a header or footer wraps its adapter; the wrapped adapter counts reports
		// only.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	private static void waitForReports(ListView list, int count) {
		Backend.waitFor(() -> reportCount(list) == count);
	}

	/** A finger drags the list down by 300 pixels from its top and lets go. */
	private static void pull(ListView list) {
		// All events share the down time t, and their event times step forward so the moves read
		// as one drag.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		// Moves at y = 60, 110, 160, 210, 260 and 310: six steps of 50 from the touch at 10, 300
		// pixels in all.
		for (int y = 60; y <= 310; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		// Lifting the finger at 310 ends the gesture; the caller then waits for the first page to
		// come back.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 100, 310, 0));
	}
}
