/*
 * Checks four list tabs of the My Fund host against the fake backend's data for one logged-in
 * customer: row counts, the text of the first row, and the dialog that a long press opens. Each
 * test picks a tab with openTab and waits for the first page with waitForRows. It then reads rows
 * through MyFundScreens.row, which handles the header offset. The transaction test also drives
 * paging, a failed load-more without network, and pull-to-refresh with synthetic touch events.
 */
package com.brinolio.web.myfund;

import static com.brinolio.web.myfund.MyFundScreens.dialog;
import static com.brinolio.web.myfund.MyFundScreens.footer;
import static com.brinolio.web.myfund.MyFundScreens.login;
import static com.brinolio.web.myfund.MyFundScreens.message;
import static com.brinolio.web.myfund.MyFundScreens.myFund;
import static com.brinolio.web.myfund.MyFundScreens.openTab;
import static com.brinolio.web.myfund.MyFundScreens.row;
import static com.brinolio.web.myfund.MyFundScreens.rows;
import static com.brinolio.web.myfund.MyFundScreens.text;
import static com.brinolio.web.myfund.MyFundScreens.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.brinolio.web.Backend;
import com.brinolio.web.ui.MainActivity;
import com.brinolio.web.ui.R;
import com.brinolio.web.ui.myfund.BonusDetailActivity;
import com.brinolio.web.ui.myfund.FundUnitActivity;
import com.brinolio.web.ui.myfund.MyFundActivity;
import com.brinolio.web.ui.myfund.ProfitLossSituationActivity;
import com.brinolio.web.ui.myfund.TransactionDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The fund unit, transaction, bonus and profit/loss tabs of 张三 (4 holdings, 18 transactions, 3 bonuses). */
@RunWith(RobolectricTestRunner.class)
public class MyFundListsTest {

	/**
	 * Built fresh in setUp after the login, so every test starts on a host that sees a logged-in
	 * customer.
	 */
	private MyFundActivity host;

	@Before
	public void setUp() {
		Backend.server();
		MainActivity.isLogin = false;
		MainActivity.contactInfo = null;
		login(2, "880000000001", "111111");
		host = myFund();
	}

	/** Long-presses data row n and returns the message of the detail dialog with that title line. */
	private static String detail(ListView list, int n, String line) {
		// n is a data index, not a list position; row adds one for the header before the long
		// press is sent.
		row(list, n).performLongClick();
		return message(dialog(line));
	}

	/**
	 * Simulates a downward drag from y 10 to y 400 at x 100, in steps 50 ms apart; the transaction
	 * test expects the list to reload its first page afterwards.
	 */
	private static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		// All four events share downTime t, so the list treats them as one gesture.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	@Test
	public void fundUnitsListAndLongPressDetailWithTradeAccount() {
		FundUnitActivity a = openTab(host, R.id.rb_fund_unit, FundUnitActivity.class);
		ListView list = (ListView) a.findViewById(R.id.listview_fundUnit);
		// Loading is asynchronous, so rows are counted only after the first page has arrived.
		waitForRows(list);
		assertEquals(4, rows(list));
		View first = row(list, 0);
		assertEquals("示例成长股票", text(first, R.id.tv_name));
		assertEquals("示例基金直销中心", text(first, R.id.tv_xsjgmc));
		assertEquals("10000.00", text(first, R.id.tv_balance));

		// Row 3 is the fourth holding, found by the title line of its dialog; each field in the
		// message ends with a newline, hence the \n in every check.
		String d = detail(list, 3, "基金名称：示例货币A");
		assertTrue(d, d.contains("交易帐号：J000000002\n"));
		assertTrue(d, d.contains("销售机构：示例银行\n"));
		assertTrue(d, d.contains("未结转收益：18.64\n"));
	}

	@Test
	public void transactionsPageByFifteenLoadMoreAndPullToRefresh() {
		TransactionDetailActivity a = openTab(host, R.id.rb_transaction_detail, TransactionDetailActivity.class);
		ListView list = (ListView) a.findViewById(R.id.listview_transactionDetail);
		waitForRows(list);
		// The first page holds 15 of the 18 transactions.
		assertEquals(15, rows(list));
		View first = row(list, 0);
		assertEquals("12/03/06", text(first, R.id.tv_confirmDate));
		assertEquals("赎回", text(first, R.id.tv_businessName));
		assertEquals("示例货币A", text(first, R.id.tv_fundName));

		// a load-more without network asks again for the same page next time
		Backend.network(false);
		// footer asserts that onScroll has added the footer, so this click also checks that paging
		// is offered.
		footer(list).performClick();
		Backend.waitFor(() -> ShadowToast.showedToast("没有网络连接，请先开启您的网络连接"));
		Backend.network(true);
		footer(list).performClick();
		// 18 = 15 from the first page + 3 from the retried second page, which shows the failed
		// load did not skip a page.
		Backend.waitFor(() -> rows(list) == 18);
		footer(list).performClick();
		// A further load once all 18 are in yields only a toast and leaves the count unchanged.
		Backend.waitFor(() -> ShadowToast.showedToast("没有更多数据"));
		assertEquals(18, rows(list));

		pull(list);
		// A pull reloads from the first page, so the count drops from 18 back to 15 instead of
		// growing.
		Backend.waitFor(() -> rows(list) == 15);

		// The first row is still the redemption after the reload, so its detail matches the first
		// page's data.
		String d = detail(list, 0, "业务名称：赎回");
		assertTrue(d, d.contains("申请日期：12/03/05\n"));
		assertTrue(d, d.contains("确认金额：5000.00\n"));
	}

	@Test
	public void bonusListAndLongPressDetail() {
		BonusDetailActivity a = openTab(host, R.id.rb_bonus_detail, BonusDetailActivity.class);
		ListView list = (ListView) a.findViewById(R.id.listview_bonusDetail);
		waitForRows(list);
		assertEquals(3, rows(list));
		assertEquals("示例成长股票", text(row(list, 0), R.id.tv_name));
		assertEquals("12/05/18", text(row(list, 0), R.id.tv_date));

		String d = detail(list, 1, "分红日期：11/12/30");
		assertTrue(d, d.contains("交易帐号：J000000002\n"));
		assertTrue(d, d.contains("确认份额：315.27\n"));
	}

	@Test
	public void profitLossListReloadsByTheRefreshButton() {
		ProfitLossSituationActivity a = openTab(host, R.id.rb_profit_loss_situation, ProfitLossSituationActivity.class);
		ListView list = (ListView) a.findViewById(R.id.listview_profitLossSituation);
		waitForRows(list);
		assertEquals(4, rows(list));
		View first = row(list, 0);
		assertEquals("示例成长股票", text(first, R.id.tv_name));
		// The cost is shown with a grouping comma, e.g. 11500 as 11,500.00.
		assertEquals("11,500.00", text(first, R.id.tv_cost));
		assertEquals("200.00", text(first, R.id.tv_fee));

		View refresh = host.findViewById(R.id.ib_myfund_update);
		refresh.performClick();
		// The progress bar is checked right after the click, before the backend answers. The
		// refresh button becoming visible again is then taken as the sign that the reload has
		// finished.
		assertEquals(View.VISIBLE, host.findViewById(R.id.pbar_myfund_update).getVisibility());
		Backend.waitFor(() -> refresh.getVisibility() == View.VISIBLE);
		// Still four rows after the reload, so the reload replaced the list rather than appending
		// to it.
		assertEquals(4, rows(list));
	}
}
