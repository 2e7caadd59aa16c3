/*
 * Exercises the net-value tab inside MainActivity against the backend. Each sub-tab lists its
 * type, the header arrow and the refresh button reorder and reload the list, and the star follows
 * or unfollows a fund. Rows are read through Screens, which lays the list out before taking its
 * children. A finished load shows as the parent's refresh button becoming visible again. Results
 * are checked both on screen and in the tables behind it, through FundDao and ConcernedFundDao.
 */
package com.brinolio.web.netvalue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinolio.web.Backend;
import com.brinolio.web.Tabs;
import com.brinolio.web.model.ConcernedFund;
import com.brinolio.web.model.dao.ConcernedFundDao;
import com.brinolio.web.model.dao.FundDao;
import com.brinolio.web.ui.MainActivity;
import com.brinolio.web.ui.R;
import com.brinolio.web.ui.netvalue.NetValueActivity;
import com.brinolio.web.ui.netvalue.NetValueCloseActivity;
import com.brinolio.web.ui.netvalue.NetValueCurrencyActivity;
import com.brinolio.web.ui.netvalue.NetValueOpenActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Net values by type, and following a fund by its star. */
@RunWith(RobolectricTestRunner.class)
public class NetValueTest {

	@Before
	public void setUp() {
		Screens.newProcess();
	}

	/** Each sub-tab shows its type from the stand-in, keeps it in table fund and shows it from there on the next start. */
	@Test
	public void subTabsShowTheirTypeSortRefreshAndKeepIt() {
		MainActivity main = Screens.main();
		NetValueActivity nv = Tabs.currentTab(main, NetValueActivity.class);
		NetValueOpenActivity stock = Tabs.currentTab(nv, NetValueOpenActivity.class);
		ListView list = stock.findViewById(R.id.listview_netvalue);
		// The stock sub-tab is the one showing at start; it is ready once two rows arrive.
		Screens.waitForRows(list, 2);

		assertEquals("示例成长股票", Screens.text(list, 0, R.id.name));
		assertEquals("510001", Screens.text(list, 0, R.id.fundId));
		assertEquals("1.2412", Screens.text(list, 0, R.id.netValue));
		assertEquals("12/06/11", Screens.text(list, 0, R.id.date));
		assertEquals("2.1412", Screens.text(list, 0, R.id.addUp));
		assertEquals("1.21%", Screens.text(list, 0, R.id.upDown));
		// A rise is shown in red.
		assertEquals(Color.RED, ((TextView) Screens.row(list, 0).findViewById(R.id.upDown)).getCurrentTextColor());
		// a falling fund: its change in green, with the sign
		assertEquals("-0.91%", Screens.text(list, 1, R.id.upDown));
		assertEquals(Color.rgb(34, 139, 34), ((TextView) Screens.row(list, 1).findViewById(R.id.upDown)).getCurrentTextColor());

		// the header arrow reverses the order
		stock.findViewById(R.id.linear_upDown).performClick();
		assertEquals("510002", Screens.text(list, 0, R.id.fundId));
		// The arrow image switches to the up drawable to mark the reversed order.
		assertEquals(R.drawable.up, shadowOf(((ImageView) stock.findViewById(R.id.image_upDown)).getDrawable()).getCreatedFromResId());

		// refresh: the parent's progress bar stands in for the button until the answer is shown
		View refresh = nv.findViewById(R.id.ib_netvalue_update);
		refresh.performClick();
		assertEquals(View.GONE, refresh.getVisibility());
		assertEquals(View.VISIBLE, nv.findViewById(R.id.pbar_netvalue_update).getVisibility());
		Backend.waitFor(() -> refresh.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, nv.findViewById(R.id.pbar_netvalue_update).getVisibility());
		// After the refresh the rows come back highest first, even though the arrow had reversed
		// them.
		assertEquals("510001", Screens.text(list, 0, R.id.fundId));

		nv.findViewById(R.id.rb_currency).performClick();
		NetValueCurrencyActivity currency = Tabs.currentTab(nv, NetValueCurrencyActivity.class);
		ListView currencyList = currency.findViewById(R.id.listview_netvalue);
		Screens.waitForRows(currencyList, 2);
		assertEquals("示例货币B", Screens.text(currencyList, 0, R.id.name));
		// Money funds show the ten-thousand profit with five decimals and the rate with three.
		assertEquals("3.80100", Screens.text(currencyList, 0, R.id.tenThousandProfit));
		assertEquals("4.774%", Screens.text(currencyList, 0, R.id.annualizedRate));

		nv.findViewById(R.id.rb_close).performClick();
		NetValueCloseActivity close = Tabs.currentTab(nv, NetValueCloseActivity.class);
		ListView closeList = close.findViewById(R.id.listview_netvalue);
		Screens.waitForRows(closeList, 2);
		assertEquals("560001", Screens.text(closeList, 0, R.id.fundId));
		assertEquals("1.1102", Screens.text(closeList, 0, R.id.netValue));
		assertEquals("0.73%", Screens.text(closeList, 0, R.id.upDown));

		// every radio shows its own type code
		int[] radios = {R.id.rb_stock, R.id.rb_mix, R.id.rb_bond, R.id.rb_index, R.id.rb_guarantee, R.id.rb_close, R.id.rb_currency};
		String[] types = {"01", "03", "04", "02", "07", "06", "05"};
		for (int i = 0; i < radios.length; i++) {
			nv.findViewById(radios[i]).performClick();
			// The tab spec's content Intent carries both the type extra and the activity class for
			// that radio.
			Intent tab = shadowOf(shadowOf(nv.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
			assertEquals(types[i], tab.getStringExtra("type"));
			// Index 5 (close) and index 6 (currency) have their own activities; the other five
			// types share NetValueOpenActivity.
			assertEquals((i == 5 ? NetValueCloseActivity.class : i == 6 ? NetValueCurrencyActivity.class : NetValueOpenActivity.class).getName(),
					tab.getComponent().getClassName());
		}

		FundDao dao = new FundDao(main);
		for (String type : new String[] {"01", "05", "06"}) {
			// Each of the three visited types left its two rows in table fund.
			assertEquals(type, 2, dao.selectByType(type).size());
		}
		dao.release();

		// the next start of the stock tab shows the kept rows before any answer has come
		nv.findViewById(R.id.rb_stock).performClick();
		// Only create is run, yet the list already holds two rows, so they must come from table
		// fund.
		NetValueOpenActivity again = Tabs.tab(nv, NetValueOpenActivity.class).create().get();
		ListView againList = again.findViewById(R.id.listview_netvalue);
		assertEquals(2, againList.getAdapter().getCount());
		assertEquals("示例成长股票", Screens.text(againList, 0, R.id.name));
		assertEquals("-0.91%", Screens.text(againList, 1, R.id.upDown));
		// Waits until the refresh button is showing again before the test ends.
		Backend.waitFor(() -> refresh.getVisibility() == View.VISIBLE);
	}

	/** The star follows a fund into table concernedFund and a second tap removes it. */
	@Test
	public void starFollowsAndUnfollows() {
		MainActivity main = Screens.main();
		NetValueActivity nv = Tabs.currentTab(main, NetValueActivity.class);
		NetValueOpenActivity stock = Tabs.currentTab(nv, NetValueOpenActivity.class);
		ListView list = stock.findViewById(R.id.listview_netvalue);
		Screens.waitForRows(list, 2);
		ConcernedFundDao dao = new ConcernedFundDao(main);

		Screens.row(list, 0).findViewById(R.id.concern).performClick();
		// The tap writes the row into table concernedFund at once, with its type and net value.
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		List<ConcernedFund> followed = dao.getList();
		assertEquals(1, followed.size());
		assertEquals("510001", followed.get(0).getFundId());
		assertEquals("01", followed.get(0).getType());
		assertEquals(1.2412, followed.get(0).getNetValue(), 1e-9);

		// shown again after a refresh, the row keeps its lit star
		nv.findViewById(R.id.ib_netvalue_update).performClick();
		Backend.waitFor(() -> nv.findViewById(R.id.ib_netvalue_update).getVisibility() == View.VISIBLE);
		View star = Screens.row(list, 0).findViewById(R.id.concern);
		// The redrawn row still shows star_on, so the follow survives the reload.
		assertEquals(R.drawable.star_on, shadowOf(star.getBackground()).getCreatedFromResId());

		star.performClick();
		assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
		// The second tap switches the background back and empties the table.
		assertEquals(R.drawable.star_off, shadowOf(star.getBackground()).getCreatedFromResId());
		assertTrue(dao.getList().isEmpty());
		dao.release();
	}
}
