/*
 * Drives the news tab through the real screens under Robolectric. MainActivity opens
 * NewsInfoActivity, whose radio buttons switch between two NewsInfoTabActivity columns whose
 * cached rows are the NewsInfoDao types 551337 and 551338. Backend supplies the server and a
 * network switch, and each step waits with Backend.waitFor until the screen shows its result. The
 * tests cover the first page, footer paging, pull refresh, taps on articles by wzlx, cached rows
 * shown before the answer, and an answer that arrives after its column is destroyed.
 */
package com.brinolio.web.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brinolio.web.Backend;
import com.brinolio.web.Tabs;
import com.brinolio.web.model.NewsInfo;
import com.brinolio.web.model.dao.NewsInfoDao;
import com.brinolio.web.ui.MainActivity;
import com.brinolio.web.ui.R;
import com.brinolio.web.ui.newsinfo.NewsInfoActivity;
import com.brinolio.web.ui.newsinfo.NewsInfoDetailActivity;
import com.brinolio.web.ui.newsinfo.NewsInfoTabActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The news tab's two columns, paging, cache and article taps. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	/** The news tab as MainActivity's radio button opens it. */
	private static NewsInfoActivity openNewsTab() {
		// Only the call's side effect matters here, because the returned server is not kept.
		Backend.server();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((RadioButton) main.findViewById(R.id.rb_newsInfo)).setChecked(true);
		return Tabs.currentTab(main, NewsInfoActivity.class);
	}

	/** Row i of the list (0 is the pull header) as the user sees it: "date：title" */
	private static String row(ListView list, int i) {
		// getChildAt takes an index among attached child views, so the adapter position is offset
		// by the first visible position. A row scrolled out of view has no child, and the lookup
		// below then throws NullPointerException.
		View v = list.getChildAt(i - list.getFirstVisiblePosition());
		// Nothing is added between date and title, so the full-width colon in the expected values
		// already sits in one of the two TextViews.
		return ((TextView) v.findViewById(R.id.date)).getText() + "" + ((TextView) v.findViewById(R.id.title)).getText();
	}

	/** Data rows in the list (without pull header and footer). */
	private static int rows(ListView list) {
		// For example, an adapter count of 17 with one pull header and one footer gives 15.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static void pullDown(ListView list) {
		// One synthetic drag straight down: DOWN at y 50, seven MOVEs from y 100 to 400 in steps
		// of 50, then UP at 400. All events share downTime t, with event times offset by y
		// milliseconds.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		for (int y = 100; y <= 400; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	@Test
	public void columnsPageAndOpenArticles() {
		Application app = RuntimeEnvironment.getApplication();
		NewsInfoActivity news = openNewsTab();
		NewsInfoTabActivity us = Tabs.currentTab(news, NewsInfoTabActivity.class);
		ListView list = us.findViewById(R.id.listview_newsinfo);
		// The first page holds 15 rows, and row 1 is the first article because row 0 is the pull
		// header.
		Backend.waitFor(() -> rows(list) == 15);
		assertEquals("12/06/12：示例基金投资策略会回顾", row(list, 1));

		// footer loads the next page, then says there is no more
		list.setSelection(list.getAdapter().getCount() - 1);
		// Scrolling to the last position and idling the main looper lays the footer out, so it
		// exists as the last child.
		shadowOf(Looper.getMainLooper()).idle();
		View footer = list.getChildAt(list.getChildCount() - 1);
		Backend.network(false);	// a failed load-more does not skip its page
		footer.performClick();
		Backend.waitFor(() -> "没有网络连接，请先开启您的网络连接".equals(ShadowToast.getTextOfLatestToast()));
		Backend.network(true);
		// Page two adds 2 rows (15 to 17), which shows the failed attempt did not move the page
		// on.
		footer.performClick();
		Backend.waitFor(() -> rows(list) == 17);
		footer.performClick();
		Backend.waitFor(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
		// The answer that there is no more data adds no rows.
		assertEquals(17, rows(list));

		// pull reloads the first page
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		pullDown(list);
		// A pull drops the extra page and shows the first 15 rows again.
		Backend.waitFor(() -> rows(list) == 15);

		// wzlx 1: download offered on the parent; wzlx 2: detail page
		list.performItemClick(null, 5, 0);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否下载并打开《示例基金2011年度社会责任报告》？", shadowOf(ask).getMessage().toString());
		assertTrue(((ContextWrapper) ask.getContext()).getBaseContext() == news);
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The viewing intent is started from the parent activity, so it is read from that
		// activity's shadow.
		Backend.waitFor(() -> shadowOf(news).peekNextStartedActivity() != null);
		Intent view = shadowOf(news).getNextStartedActivity();	// the downloaded document, opened
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertTrue(view.getData().getPath().endsWith("/appfiles/20013.pdf"));
		// Position 1, the first article, has wzlx 2. Its intent is started on the application
		// context, so it is read from the application's shadow rather than the activity's.
		list.performItemClick(null, 1, 0);
		Intent open = shadowOf(app).getNextStartedActivity();
		// Robolectric records started intents without launching them, so the detail screen is
		// built from that intent here.
		NewsInfoDetailActivity detail = Robolectric.buildActivity(NewsInfoDetailActivity.class, open).setup().get();
		WebView web = detail.findViewById(R.id.wv_content);
		Backend.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<p>示例基金投资策略会回顾。</p>"));
		// tv_name carries the column's name, and tv_date uses the same yy/MM/dd form as the list
		// rows.
		assertEquals("关注我们", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("12/06/12", ((TextView) detail.findViewById(R.id.tv_date)).getText().toString());
		assertEquals("示例基金投资策略会回顾", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());

		// the other column
		((RadioButton) news.findViewById(R.id.rb_industryFocus)).setChecked(true);
		NewsInfoTabActivity focus = Tabs.currentTab(news, NewsInfoTabActivity.class);
		ListView list2 = focus.findViewById(R.id.listview_newsinfo);
		// The second column loads its own list of 5 rows.
		Backend.waitFor(() -> rows(list2) == 5);
		assertEquals("12/06/12：基金行业监管新规解读", row(list2, 1));
	}

	@Test
	public void columnShowsItsCachedRowsThenSavesTheAnswerUnderItsType() {
		Application app = RuntimeEnvironment.getApplication();
		NewsInfoDao dao = new NewsInfoDao(app);
		// One old article per type lets each column's cached rows be told apart.
		dao.saveList(list(article(1, "关注我们的旧文章")), "551337");
		dao.saveList(list(article(2, "行业聚焦的旧文章")), "551338");

		// hold the request so that the screen shows what the table holds
		List<Runnable> held = new ArrayList<Runnable>();
		// AsyncTask work is collected instead of run, so only the table's rows can reach the
		// screen.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		NewsInfoActivity news = openNewsTab();
		((RadioButton) news.findViewById(R.id.rb_industryFocus)).setChecked(true);
		NewsInfoTabActivity focus = Tabs.currentTab(news, NewsInfoTabActivity.class);
		ListView list = focus.findViewById(R.id.listview_newsinfo);
		assertEquals(1, rows(list));
		// article's Date(112, 0, 2) is 2 January 2012, since years count from 1900 and months from
		// 0, so it shows as 12/01/02.
		assertEquals("12/01/02：行业聚焦的旧文章", row(list, 1));

		for (Runnable r : held) {
			// Each held task runs on its own thread, off the main looper.
			new Thread(r).start();
		}
		Backend.waitFor(() -> rows(list) == 5);
		// The answer replaced the single cached 551338 row with its 5 rows, and the 551337 row is
		// untouched.
		assertEquals(5, dao.selectByType("551338").size());
		assertEquals("关注我们的旧文章", dao.selectByType("551337").get(0).getTitle());
		dao.release();
	}

	@Test
	public void leavingAColumnWhileItLoadsDropsTheLateAnswer() {
		List<Runnable> held = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		NewsInfoActivity news = openNewsTab();
		// The column goes through pause, stop and destroy before any answer exists.
		Tabs.tab(news, NewsInfoTabActivity.class).setup().pause().stop().destroy();
		for (Runnable r : held) {
			r.run();	// the answer comes after the column has gone
		}
		// Idling delivers the late result to the destroyed column. The test asserts nothing, so it
		// passes as long as nothing throws.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * contentType 2 is the wzlx that opens the detail page in columnsPageAndOpenArticles.
	 */
	static NewsInfo article(int id, String title) {
		NewsInfo n = new NewsInfo();
		n.setNewsId(id);
		n.setTitle(title);
		n.setDate(new Date(112, 0, 2));
		n.setContentType(2);
		return n;
	}

	static List<NewsInfo> list(NewsInfo... items) {
		List<NewsInfo> l = new ArrayList<NewsInfo>();
		for (NewsInfo n : items) {
			l.add(n);
		}
		return l;
	}
}
