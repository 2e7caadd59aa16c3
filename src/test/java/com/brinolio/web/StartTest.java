/*
 * Launches the activity the manifest names as launcher, waits for it to start MainActivity and
 * finish, then builds MainActivity from that Intent. It checks the five tab specs, the initial tab
 * and radio button, and that the back key brings up a dialog.
 */
package com.brinolio.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.RadioButton;


import com.brinolio.web.ui.MainActivity;
import com.brinolio.web.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The launcher that the manifest names shows the splash, then MainActivity with its five tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherOpensMainActivityWithFiveTabs() throws Exception {
		// Sets the backend properties before any activity is created.
		Backend.server();
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertNotNull(launch);
		// The class is looked up by name from the launch Intent, so the test follows the manifest
		// instead of naming a class.
		Activity welcome = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

		// The start comes later on the main looper; peek leaves it queued for
		// getNextStartedActivity to take.
		Backend.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(welcome.isFinishing());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		for (String tag : new String[] {"netValuetab", "fundConcernedtab", "myFundtab", "newsInfotab", "moretab"}) {
			assertNotNull(tag, shadowOf(main.getTabHost()).getSpecByTag(tag));
		}
		assertEquals("netValuetab", main.getTabHost().getCurrentTabTag());
		assertTrue(((RadioButton) main.findViewById(R.id.rb_fundNetValue)).isChecked());

		// Only the key-down event is sent, and it alone must be enough to show a dialog.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNotNull(ShadowDialog.getLatestDialog());
	}
}
