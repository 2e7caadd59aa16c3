/*
 * Shows this app's version name on a screen with no title bar, read from the package manager for
 * the app's own package. If the lookup throws NameNotFoundException, the stack trace is printed
 * and the text view is set to null.
 */
package com.brinolio.web.ui.more;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.brinolio.web.ui.R;

/**
 * 关于Activity
 * 
 */
public class AboutActivity extends Activity{
	
	@SuppressWarnings("unused")
	private static final String TAG = "AboutActivity";
	private TextView tv_release;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉标题
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_more_about);
		//获取版本号
		tv_release = (TextView) findViewById(R.id.tv_release);
		String version = null;
		try {
			PackageInfo pi = this.getPackageManager().getPackageInfo(
					getPackageName(), PackageManager.GET_CONFIGURATIONS);
			version = pi.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		tv_release.setText(version);
	}
	
}
