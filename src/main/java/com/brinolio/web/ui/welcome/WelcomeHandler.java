/*
 * Times the splash. Message 1 starts a worker that sleeps one second and then sets load, and each
 * later message finishes the welcome screen once load is true. HandlerWelcomeProc must be called
 * first, because act is cast to WelcomeActivity.
 */
package com.brinolio.web.ui.welcome;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class WelcomeHandler extends Handler {
	private static Activity act;
	private final String TAG = "WelcomeHandler";

	private boolean load = false;

	public void HandlerWelcomeProc(Activity activity) {
		act = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// 处理主界面之前的准备工作
		if (msg.what == 1) {
			// 主要加载线程
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						Log.e(TAG, "线程休眠出错");
						e.printStackTrace();
					}
					load = true;
				}
			}).start();

		} else if (load) {
			((WelcomeActivity) act).onWelcomeFinish();
			// Clearing load stops messages that are already queued from calling onWelcomeFinish
			// again.
			load = false;
		}
	}
}
