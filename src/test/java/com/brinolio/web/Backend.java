/*
 * Test support that starts the backend stub once per JVM and points the app at it through system
 * properties, switches the emulated network off and on, and drives the main looper until a
 * condition holds. Tests call server() before building activities, so the properties are set by
 * the time the app reads them.
 */
package com.brinolio.web;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import stub.backend.BackendServer;

/** Starts the backend stand-in once and points the app (brinolio.url) and document downloads (proxy) at it. */
public final class Backend {
	private static BackendServer server;

	public static synchronized BackendServer server() {
		if (server == null) {
			try {
				// Port 0 lets the system pick a free port; url() and port() report the one picked.
				server = BackendServer.start(0);
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
			System.setProperty("brinolio.url", server.url());
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.port()));
		}
		return server;
	}

	private static NetworkInfo network;

	/** Takes the device's network away (false) or gives it back (true), as HttpUtil.isNetWorkConnected reads it. */
	public static void network(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (!on) {
			// Keeps the current network so a later network(true) can restore it; if network(true)
			// comes first, the active network is set to null.
			network = cm.getActiveNetworkInfo();
		}
		shadowOf(cm).setActiveNetworkInfo(on ? network : null);
	}

	/** Runs the main looper until the condition holds (background tasks post their results to it). */
	public static void waitFor(BooleanSupplier condition) {
		// Ten-second deadline; the looper is idled before each check so that results posted by
		// background work get delivered, then the thread sleeps 20 ms to let that work go on.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
