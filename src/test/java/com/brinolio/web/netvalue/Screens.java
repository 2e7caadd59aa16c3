/*
 * Helpers shared by the net-value tests for starting screens and reading list rows: main starts
 * the backend before MainActivity, started builds whichever activity the app asked for last, and
 * row forces a layout so that a list's children exist.
 */
package com.brinolio.web.netvalue;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brinolio.web.Backend;
import com.brinolio.web.ui.MainActivity;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the screens of this area as Android would: tab children with their parent set, next activities from the Intent the app started. */
final class Screens {

	private Screens() {
	}

	/**
	 * ORMLite's OpenHelperManager keeps its helper in a static field, which outlives a test's
	 * application (and its database); a test starts with none, as a new process would.
	 */
	static void newProcess() {
		OpenHelperManager.setHelper(null);
	}

	static MainActivity main() {
		// The backend is started first so that the screens' first requests get an answer.
		Backend.server();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Starts the activity that the app asked for last. */
	static <T extends Activity> T started(Class<T> cls) {
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Fails when the app started a different activity than the caller expects.
		assertEquals(cls.getName(), i.getComponent().getClassName());
		// Building from the app's own Intent passes its extras through to the activity.
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/** The text of view id in the list's row at position, as laid out on the screen. */
	static String text(ListView list, int position, int id) {
		return ((TextView) row(list, position).findViewById(id)).getText().toString();
	}

	static View row(ListView list, int position) {
		// A ListView creates its children only during layout, so one is forced here at 480 by 2000
		// pixels.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		// Children are indexed from the first visible row, so the position is shifted by it.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Waits until the list holds count rows (headers and footers included). */
	static void waitForRows(ListView list, int count) {
		Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
	}
}
