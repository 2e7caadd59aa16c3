/*
 * Opens MainActivity, switches to the More tab through its radio button and builds that tab's
 * activity. It checks that the More container has three row groups and each row's label. Clicking
 * a row must start the expected screen, or for the version check show an update dialog over the
 * More screen.
 */
package com.brinolio.web.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brinolio.web.Backend;
import com.brinolio.web.Tabs;
import com.brinolio.web.ui.MainActivity;
import com.brinolio.web.ui.R;
import com.brinolio.web.ui.more.AboutActivity;
import com.brinolio.web.ui.more.FeedbackActivity;
import com.brinolio.web.ui.more.MoreActivity;
import com.brinolio.web.ui.more.UserManageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The More tab: its rounded groups of rows, each reaching its screen or action. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

	/** The More tab as MainActivity's radio button opens it. */
	static MoreActivity openMoreTab() {
		// Started first so the app's URL property points at the stub.
		Backend.server();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((RadioButton) main.findViewById(R.id.rb_more)).setChecked(true);
		// Checking the radio makes the More spec current, which Tabs.currentTab reads.
		return Tabs.currentTab(main, MoreActivity.class);
	}

	@Test
	public void rowsReachTheirScreens() {
		MoreActivity more = openMoreTab();
		Application app = RuntimeEnvironment.getApplication();
		ViewGroup groups = more.findViewById(R.id.more);
		String[][] labels = { { "用户反馈", "账户管理" }, { "检查新版本", "关于" }, {} };
		// Parallel to labels; null marks a row that starts no activity, and the third group has no
		// rows.
		Class<?>[][] screens = { { FeedbackActivity.class, UserManageActivity.class }, { null, AboutActivity.class }, {} };
		assertEquals(labels.length, groups.getChildCount());
		for (int g = 0; g < labels.length; g++) {
			ListView list = (ListView) groups.getChildAt(g);
			assertEquals(labels[g].length, list.getChildCount());
			for (int k = 0; k < labels[g].length; k++) {
				View row = list.getChildAt(k);
				assertEquals(labels[g][k], ((TextView) row.findViewById(R.id.more_list_item_text)).getText().toString());
				// Position and id are both k.
				list.performItemClick(row, k, k);
				if (screens[g][k] != null) {
					// getNextStartedActivity takes the start off the queue, so each row's check
					// sees only its own.
					assertEquals(screens[g][k].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
				}
			}
		}
		// 检查新版本 asks the stand-in (version 2.0) and offers the update from this screen
		Backend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ((ContextWrapper) ShadowAlertDialog.getLatestAlertDialog().getContext()).getBaseContext() == more);
		// The wait above matches only a dialog whose base context is the More activity; once it
		// shows, the loading bar must be hidden.
		assertEquals(View.GONE, more.findViewById(R.id.pb_loading).getVisibility());
	}
}
