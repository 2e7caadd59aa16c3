/*
 * Builds the activity that a TabActivity's current tab would host, from the tab spec's content
 * Intent, with the host wired in as parent and as current activity.
 */
package com.brinolio.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Does the TabHost's part, which Robolectric leaves out: starts a tab's activity from the Intent the app put on it. */
public final class Tabs {

	/** The current tab's child, not yet created, with host as its parent and as the group's current activity. */
	public static <T extends Activity> ActivityController<T> tab(TabActivity host, Class<T> cls) {
		Intent i = shadowOf(shadowOf(host.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		// Fails early if the current tab holds another activity than the caller expects.
		assertEquals(cls.getName(), i.getComponent().getClassName());
		ActivityController<T> c = Robolectric.buildActivity(cls, i);
		// Set before setup(), so code in the child's onCreate that reads getParent() already sees
		// the host.
		shadowOf(c.get()).setParent(host);
		shadowOf(host).setCurrentActivity(c.get());
		return c;
	}

	public static <T extends Activity> T currentTab(TabActivity host, Class<T> cls) {
		return tab(host, cls).setup().get();
	}
}
