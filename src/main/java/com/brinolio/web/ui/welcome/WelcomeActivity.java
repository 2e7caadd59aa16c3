/*
 * Shows a full-screen splash layout and leaves it for MainActivity once WelcomeHandler reports
 * that loading is done. A Timer posts numbered messages to the handler every 500 ms, and
 * onWelcomeFinish cancels the timer, finishes this screen and opens MainActivity. When
 * MainActivity.isInit is already set, the splash is skipped entirely.
 */
package com.brinolio.web.ui.welcome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.brinolio.web.ui.MainActivity;
import com.brinolio.web.ui.R;

import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends Activity {
	private WelcomeHandler welHandler;
	private Timer timer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Returning before the timer is created leaves timer null, which both onDestroy and
		// onWelcomeFinish check for.
		if (MainActivity.isInit) { // 跳过欢迎页面
			onWelcomeFinish();
			return;
		}

		// 设置全屏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.act_welcome);
		// The handler is created here on the main thread, so its messages are handled there even
		// though the timer thread sends them.
		welHandler = new WelcomeHandler();
		welHandler.HandlerWelcomeProc(this);
		timer = new Timer();
		TimerTask task = new TimerTask() {
			// The counter is incremented before sending, so the first message has what = 1 and
			// starts the handler's loading thread; later values only poll for completion.
			int i = 0;

			@Override
			public void run() {
				i++;
				welHandler.sendEmptyMessage(i);
			}
		};
		timer.schedule(task, 0, 500);
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
			welHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	public void onWelcomeFinish() {
		if (timer != null) {
			timer.cancel();
		}
		finish();
		Intent it = new Intent(this, MainActivity.class);
		startActivity(it);
	}
}
