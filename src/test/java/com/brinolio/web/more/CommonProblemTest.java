/*
 * Drives the common problem list reached from the More tab and the detail screen, whose
 * MyViewFlipper shows one problem per page. The list is checked for seeding its rows only once
 * across pause and resume, and for showing only server rows after an answer. The flipper is
 * checked for adding a page on a left swipe and going back on a right one, for its 100-page cap,
 * and for the error view a page shows on a failed answer.
 */
package com.brinolio.web.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinolio.web.Backend;
import com.brinolio.web.model.dao.DatabaseHelper;
import com.brinolio.web.ui.R;
import com.brinolio.web.ui.more.CommonProblemActivity;
import com.brinolio.web.ui.more.MoreActivity;
import com.brinolio.web.ui.more.MyViewFlipper;
import com.brinolio.web.ui.more.ProblemDetailActivity;
import com.brinolio.web.util.asynctask.ProblemAsyncTaskCallback;
import com.brinolio.web.util.encrypt.Des3;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Common problems, started by MoreActivity.commonProblem(), and the flipping detail pages. */
@RunWith(RobolectricTestRunner.class)
public class CommonProblemTest {

	@Before
	public void setUp() {
		OpenHelperManager.setHelper(null);	// each test's application has its own database
	}

	/** A horizontal swipe over the flipper, from x0 to x1. */
	private static void fling(View v, float x0, float x1) {
		// Down, two moves and up, 10 ms apart at a fixed y of 100, so only the x distance counts;
		// x1 < x0 swipes left. Idling the main looper then runs whatever the gesture posted.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x1, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x1, 100, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static TextView pageTitle(MyViewFlipper f, int page) {
		// Pages are looked up by child index, so page 0 is the first child the flipper holds.
		return f.getChildAt(page).findViewById(R.id.title);
	}

	@Test
	public void problemsSeededOnceAndDetailPagesFling() throws Exception {
		MoreActivity more = MoreTest.openMoreTab();
		more.commonProblem();
		Intent start = shadowOf(more.getApplication()).getNextStartedActivity();
		ActivityController<CommonProblemActivity> c = Robolectric.buildActivity(CommonProblemActivity.class, start).setup();
		c.pause().resume();	// reads the table again: the rows are seeded only once
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = c.get().findViewById(R.id.commonProblemListView);
		// Four rows after a second read, and countOf 4 in the table, show the seed rows were not
		// inserted twice.
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("测试？", ((TextView) list.getChildAt(0).findViewById(R.id.problem_title)).getText().toString());
		DatabaseHelper db = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseHelper.class);
		assertEquals(4, db.getProblemDao().countOf());
		// Released right away so the helper count stays balanced for the activity.
		OpenHelperManager.releaseHelper();

		// Clicking position 1 starts ProblemDetailActivity; its Intent is taken from the list
		// activity's shadow.
		list.performItemClick(list.getChildAt(1), 1, 0);
		ProblemDetailActivity detail = Robolectric.buildActivity(ProblemDetailActivity.class,
				shadowOf(c.get()).getNextStartedActivity()).setup().get();
		MyViewFlipper flipper = detail.findViewById(R.id.myViewFlipper);
		// The first page fills its title once the stub answers; the check expects the stub's fund
		// name in that text.
		Backend.waitFor(() -> pageTitle(flipper, 0).getText().length() > 0);
		assertTrue(pageTitle(flipper, 0).getText().toString().contains("name=示例成长股票"));

		fling(flipper, 250, 50);	// to the left: a new page, which asks again
		// A left swipe from the first page appends a second page and shows it: two children,
		// displayed index 1.
		assertEquals(2, flipper.getChildCount());
		assertEquals(1, flipper.getDisplayedChild());
		Backend.waitFor(() -> pageTitle(flipper, 1).getText().length() > 0);
		fling(flipper, 50, 250);	// back
		assertEquals(0, flipper.getDisplayedChild());
		// A further right swipe on the first page shows a toast instead of moving, and the current
		// number stays 0.
		fling(flipper, 50, 250);
		assertEquals("已到第一页", ShadowToast.getTextOfLatestToast());
		assertEquals(0, detail.getCurrentNumber());
	}

	@Test
	public void problemsFromTheServerStayAfterADetailVisit() throws Exception {
		ActivityController<CommonProblemActivity> c = Robolectric.buildActivity(CommonProblemActivity.class).setup();
		// Each field is encrypted with Des3, and the answer carries fhdm 0000.
		String item = "{\"wzbh\":\"" + Des3.encode("1") + "\",\"wzmc\":\"" + Des3.encode("如何开户？")
				+ "\",\"fbsj\":\"" + Des3.encode("2012-05-01 10:00:00") + "\"}";
		// Handed straight to the activity's callback, with no network request.
		c.get().OnTaskComplete("{\"fhdm\":\"0000\",\"item\":[" + item + "]}");
		c.pause().resume();	// back from a problem's detail: the table is read again
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = c.get().findViewById(R.id.commonProblemListView);
		// After the re-read the list holds only the one row from that answer.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("如何开户？", ((TextView) list.getChildAt(0).findViewById(R.id.problem_title)).getText().toString());
	}

	@Test
	public void flipperKeepsAHundredPagesAndFlingsBackFromTheNewest() {
		// Started so the detail screen's page requests reach the stub.
		Backend.server();
		ProblemDetailActivity detail = Robolectric.buildActivity(ProblemDetailActivity.class).setup().get();
		MyViewFlipper flipper = detail.findViewById(R.id.myViewFlipper);
		// One page exists after setup, so 100 more would make 101 without the cap.
		for (int i = 0; i < 100; i++) {
			flipper.flingToNext();
		}
		// the 101st page took the first one's place and is shown
		assertEquals(100, flipper.getChildCount());
		assertEquals(99, flipper.getDisplayedChild());
		assertEquals(99, detail.getCurrentNumber());
		View previous = flipper.getChildAt(98);
		// Going back from the newest page removes it: 99 children remain, and the former child 98
		// is shown.
		flipper.flingToPrevious();
		assertEquals(99, flipper.getChildCount());
		assertSame(previous, flipper.getCurrentView());
		// The activity's current number follows the displayed index.
		assertEquals(flipper.getDisplayedChild(), detail.getCurrentNumber());
	}

	@Test
	public void problemPageShowsItsErrorViewWhenNoFundComesBack() {
		// A page inflated with no parent is enough, as the callback gets just these four views.
		View page = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.flipper_view, null);
		ProgressBar loading = page.findViewById(R.id.circleProgressBar);
		ProblemAsyncTaskCallback callback = new ProblemAsyncTaskCallback(page.findViewById(R.id.title),
				page.findViewById(R.id.answer), page.findViewById(R.id.tips), loading);
		// An answer whose fhdm is not 0000 makes the page show its tips view and hide its progress
		// bar.
		callback.OnTaskComplete("{\"fhdm\":\"9999\"}");
		assertEquals(View.VISIBLE, page.findViewById(R.id.tips).getVisibility());
		assertEquals(View.GONE, loading.getVisibility());
	}
}
