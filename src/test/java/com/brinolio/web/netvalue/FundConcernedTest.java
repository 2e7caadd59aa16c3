/*
 * Drives the watchlist tab end to end through MainActivity. A ConcernedFundDao writes followed
 * funds straight into the table, and the tab is paused and resumed to reread them. The refresh
 * button then fetches fresh values, which both lists and the table must show. Each wait polls for
 * the refresh button to become visible again, which marks a finished load. The second test holds
 * background work back until the tab is destroyed, then runs it, and passes only if the late
 * answer is handled without an exception.
 */
package com.brinolio.web.netvalue;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.brinolio.web.Backend;
import com.brinolio.web.Tabs;
import com.brinolio.web.model.ConcernedFund;
import com.brinolio.web.model.dao.ConcernedFundDao;
import com.brinolio.web.ui.MainActivity;
import com.brinolio.web.ui.R;
import com.brinolio.web.ui.fundconcerned.FundConcernedActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/** The watchlist tab. */
@RunWith(RobolectricTestRunner.class)
public class FundConcernedTest {

	@Before
	public void setUp() {
		Screens.newProcess();
	}

	@Test
	public void watchlistSplitsMoneyFundsAndRefreshReplacesTheTable() {
		MainActivity main = Screens.main();
		main.findViewById(R.id.rb_fundConcerned).performClick();
		// Tabs builds the child with MainActivity as its parent; setup runs create, start and
		// resume, and the test then waits for the first load to end.
		ActivityController<FundConcernedActivity> c = Tabs.tab(main, FundConcernedActivity.class).setup();
		FundConcernedActivity fc = c.get();
		View refresh = fc.findViewById(R.id.ib_concerned_update);
		Backend.waitFor(() -> refresh.getVisibility() == View.VISIBLE);
		// nothing followed: both lists hidden
		assertEquals(View.GONE, fc.findViewById(R.id.relativeLayout1).getVisibility());
		assertEquals(View.GONE, fc.findViewById(R.id.relativeLayout2).getVisibility());

		// funds followed meanwhile (with values since outdated) show when the tab comes back
		ConcernedFundDao dao = new ConcernedFundDao(main);
		// Two funds of other types and one of type 05: the 05 row goes to the money list and the
		// others to the funds list, which the counts 2 and 1 below check.
		dao.create(followed("510001", "01", 2.0));
		dao.create(followed("560001", "06", 1.0));
		dao.create(followed("550001", "05", 0));
		// Pausing and resuming makes the tab reread the table, so rows the DAO wrote behind the
		// screen now appear.
		c.pause().resume();
		ListView funds = fc.findViewById(R.id.listview_concernedFund);
		ListView money = fc.findViewById(R.id.listview_concernedFund_currency);
		assertEquals(View.VISIBLE, fc.findViewById(R.id.relativeLayout1).getVisibility());
		assertEquals(View.VISIBLE, fc.findViewById(R.id.relativeLayout2).getVisibility());
		assertEquals(2, funds.getAdapter().getCount());
		assertEquals(1, money.getAdapter().getCount());
		// Row 0 is 510001, whose change of 2.0 ranks above 1.0 for 560001; it shows the saved net
		// value 1.0 with four decimals.
		assertEquals("1.0000", Screens.text(funds, 0, R.id.netValue));

		refresh.performClick();
		// The progress bar stands in for the button while the refresh runs, so waiting for the
		// button again waits for the answer.
		assertEquals(View.VISIBLE, fc.findViewById(R.id.pbar_concerned_update).getVisibility());
		Backend.waitFor(() -> refresh.getVisibility() == View.VISIBLE);
		assertEquals("示例成长股票", Screens.text(funds, 0, R.id.name));
		assertEquals("1.2412", Screens.text(funds, 0, R.id.netValue));
		assertEquals("1.21%", Screens.text(funds, 0, R.id.upDown));
		assertEquals("560001", Screens.text(funds, 1, R.id.concernedFundId));
		assertEquals("3.60120", Screens.text(money, 0, R.id.tenThousandProfit));
		assertEquals("4.531%", Screens.text(money, 0, R.id.annualizedRate));
		// the table holds the answer
		assertEquals(1.2412, dao.selectByType("05", false).get(0).getNetValue(), 1e-9);
		assertEquals(3.6012, dao.selectByType("05", true).get(0).getTenThousandProfit(), 1e-9);
		assertEquals(3, dao.getList().size());
		dao.release();
	}

	@Test
	public void leavingTheWatchlistWhileItRefreshesDropsTheLateAnswer() {
		List<Runnable> held = new ArrayList<Runnable>();
		// Each background task is queued in held instead of being run, so the tab can be torn down
		// before any answer arrives.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		MainActivity main = Screens.main();
		ConcernedFundDao dao = new ConcernedFundDao(main);
		dao.create(followed("510001", "01", 2.0));
		main.findViewById(R.id.rb_fundConcerned).performClick();
		// Pause, stop and destroy run while the tab's load still sits unrun in held.
		Tabs.tab(main, FundConcernedActivity.class).setup().pause().stop().destroy();
		for (Runnable r : held) {
			r.run();	// the answer comes after the screen has gone
		}
		// Drains the main-thread messages the tasks posted; the test passes only if handling them
		// for the destroyed screen throws nothing.
		shadowOf(Looper.getMainLooper()).idle();
		dao.release();
	}

	/**
	 * Every followed fund gets a saved net value of 1.0; only the change differs, and it decides
	 * the row order.
	 */
	private static ConcernedFund followed(String code, String type, double upDown) {
		ConcernedFund f = new ConcernedFund();
		f.setFundId(code);
		f.setName(code);
		f.setType(type);
		f.setNetValue(1.0);
		f.setUpDown(upDown);
		return f;
	}
}
