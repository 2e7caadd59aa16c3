package com.brinolio.web.news;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Does the TabHost's part: starts the current tab's activity from the Intent the app put on it, with the host as parent. */
public final class Tabs {

	public static <T extends Activity> T startCurrent(TabActivity host, Class<T> type) {
		Intent i = shadowOf(shadowOf(host.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		if (!i.getComponent().getClassName().equals(type.getName())) {
			throw new AssertionError("tab starts " + i.getComponent().getClassName());
		}
		ActivityController<T> c = Robolectric.buildActivity(type, i);
		shadowOf(c.get()).setParent(host);
		c.setup();
		shadowOf(host).setCurrentActivity(c.get());
		return c.get();
	}
}
