/*
 * Hosts a five-tab screen whose tabs are switched by radio buttons, and checks for a newer app
 * version on start. onCreate wires the buttons, then the tabs, then sets up an HTTP helper and
 * runs an async version request that reports back through the AsyncTaskCallback methods; a parsed
 * result is handed to UpdateManager. The static isInit, isLogin and contactInfo fields hold state
 * outside any one instance: the my-fund tab opens only while isLogin is true, otherwise the login
 * screen is started for a result and onActivityResult picks the tab. Confirming exit on Back
 * clears the login state before finishing.
 */
package com.brinolio.web.ui;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.Toast;

import com.brinolio.web.http.model.AndroidHttpRequest;
import com.brinolio.web.model.ContactInfo;
import com.brinolio.web.model.UpdateInfo;
import com.brinolio.web.model.parser.UpdateInfoParser;
import com.brinolio.web.ui.fundconcerned.FundConcernedActivity;
import com.brinolio.web.ui.more.MoreActivity;
import com.brinolio.web.ui.myfund.LoginActivity;
import com.brinolio.web.ui.myfund.MyFundActivity;
import com.brinolio.web.ui.netvalue.NetValueActivity;
import com.brinolio.web.ui.newsinfo.NewsInfoActivity;
import com.brinolio.web.util.UpdateManager;
import com.brinolio.web.util.asynctask.AsyncTaskCallback;
import com.brinolio.web.util.asynctask.AsyncTaskHanlder;
import com.brinolio.web.util.httputil.HttpTaskHelperImpl;

public class MainActivity extends TabActivity implements CompoundButton.OnCheckedChangeListener, AsyncTaskCallback {
	private final String TAG = "MainActivity";

	private TabHost tabHost;

	/**
	 * These buttons serve as the tab bar; each one reports to this activity's onCheckedChanged.
	 */
	private RadioButton rb_netValue, rb_fundConcerned, rb_myFund, rb_newsInfo, rb_more;

	private static final String NetValueTab = "netValuetab";

	private static final String FundConcernedTab = "fundConcernedtab";

	private static final String MyFundTab = "myFundtab";

	private static final String NewsInfoTab = "newsInfotab";

	private static final String MoreTab = "moretab";

	/**
	 * True from onCreate until onDestroy; being static, it is not tied to a single instance.
	 */
	public static boolean isInit = false;

	/**
	 * Checked before the my-fund tab is shown and cleared when exit is confirmed.
	 */
	public static boolean isLogin = false;

	public static ContactInfo contactInfo = null;

	/**
	 * Passed to startActivityForResult for the login screen; onActivityResult only logs the code
	 * it gets back and chooses by result code.
	 */
	private int requestCode = 1;

	/* 检查更新 */
	private UpdateInfo info;

	private AsyncTaskHanlder handler;

	private AndroidHttpRequest request;

	private HttpTaskHelperImpl helperImpl;

	private UpdateInfoParser updateInfoParser;

	private UpdateManager updateManager;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		isInit = true; // app启动
		// requestFeature must run before setContentView, or Android throws, so this order is
		// required.
		getWindow().setBackgroundDrawable(null);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_main);

		// initRadios must come first because initTabhost uses rb_netValue, which would still be
		// null otherwise.
		initRadios();
		initTabhost();

		helperImpl = new HttpTaskHelperImpl(this);
		updateInfoParser = new UpdateInfoParser();
		// task type of the version check
		helperImpl.setTaskType(HttpTaskHelperImpl.TYPE_CHECK_NEW_VERSION);
		requestTask();
	}

	@Override
	protected void onDestroy() {
		isInit = false;
		super.onDestroy();
	}

	private void initRadios() {
		rb_netValue = (RadioButton) findViewById(R.id.rb_fundNetValue);
		rb_fundConcerned = (RadioButton) findViewById(R.id.rb_fundConcerned);
		rb_myFund = (RadioButton) findViewById(R.id.rb_myFund);
		rb_newsInfo = (RadioButton) findViewById(R.id.rb_newsInfo);
		rb_more = (RadioButton) findViewById(R.id.rb_more);

		rb_netValue.setOnCheckedChangeListener(this);
		rb_fundConcerned.setOnCheckedChangeListener(this);
		rb_myFund.setOnCheckedChangeListener(this);
		rb_newsInfo.setOnCheckedChangeListener(this);
		rb_more.setOnCheckedChangeListener(this);

		// Needs all five buttons, so it runs only after every findViewById above has assigned
		// them.
		resetRationIcon();
	}

	private void initTabhost() {
		tabHost = getTabHost();

		tabHost.addTab(tabHost.newTabSpec(NetValueTab).setIndicator(getResources().getText(R.string.tab_fundNetValue), getResources().getDrawable(R.drawable.icon_netvalue))
				.setContent(new Intent(MainActivity.this, NetValueActivity.class)));

		tabHost.addTab(tabHost.newTabSpec(FundConcernedTab).setIndicator(getResources().getText(R.string.tab_fundConcerned), getResources().getDrawable(R.drawable.icon_fundconcerned))
				.setContent(new Intent(MainActivity.this, FundConcernedActivity.class)));

		tabHost.addTab(tabHost.newTabSpec(MyFundTab).setIndicator(getResources().getText(R.string.tab_myFund), getResources().getDrawable(R.drawable.icon_myfund))
				.setContent(new Intent(MainActivity.this, MyFundActivity.class)));

		tabHost.addTab(tabHost.newTabSpec(NewsInfoTab).setIndicator(getResources().getText(R.string.tab_newsInfo), getResources().getDrawable(R.drawable.icon_news))
				.setContent(new Intent(MainActivity.this, NewsInfoActivity.class)));

		tabHost.addTab(tabHost.newTabSpec(MoreTab).setIndicator(getResources().getText(R.string.tab_more), getResources().getDrawable(R.drawable.icon_more))
				.setContent(new Intent(MainActivity.this, MoreActivity.class)));

		// The app always opens on the net-value tab.
		tabHost.setCurrentTabByTag(NetValueTab);
		rb_netValue.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_netvalue), null, null);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean flag = false;
		// The dialog is shown on any Back action other than ACTION_UP, so super is never called
		// for it and the default Back handling cannot close the activity; the up action and every
		// other key go to super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("示例应用");
			builder.setMessage("确定退出程序?");
			builder.setIcon(getResources().getDrawable(R.drawable.brinolio_logo_small));

			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
					arg0.dismiss();
					// Clears the static login state before finishing, so a later launch in the
					// same process starts logged out.
					MainActivity.contactInfo = null;
					MainActivity.isLogin = false;
					MainActivity.this.finish();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
					arg0.dismiss();
				}
			});
			builder.create().show();
		} else {
			flag = super.dispatchKeyEvent(event);
		}

		return flag;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "requestCode--->" + requestCode);
		// RESULT_OK from login opens the my-fund tab; a cancel returns to net value and checks
		// rb_netValue, which also runs onCheckedChanged; any other code leaves the tab as it is.
		switch (resultCode) {
		case RESULT_OK:
			Log.d(TAG, "登录成功，跳转到我的基金界面");
			tabHost.setCurrentTabByTag(MyFundTab);
			break;

		case RESULT_CANCELED:
			Log.d(TAG, "从登录页面取消");
			tabHost.setCurrentTabByTag(NetValueTab);
			rb_netValue.setChecked(true);
			break;

		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only a newly checked button switches tabs; calls where isChecked is false do nothing.
		if (isChecked) {
			// Every icon is restored first, then the selected case sets its own button's icon.
			resetRationIcon();

			int viewId = buttonView.getId();
			switch (viewId) {
			case R.id.rb_fundNetValue:
				tabHost.setCurrentTabByTag(NetValueTab);
				rb_netValue.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_netvalue), null, null);
				break;

			case R.id.rb_fundConcerned:
				tabHost.setCurrentTabByTag(FundConcernedTab);
				rb_fundConcerned.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_fundconcerned), null, null);
				break;

			case R.id.rb_myFund:
				// When not logged in, the tab is not switched here; the login screen starts and
				// the tab is chosen later in onActivityResult.
				if (!isLogin) {
					Toast.makeText(this, "您还未登陆，请先登陆", Toast.LENGTH_SHORT).show();
					Intent it = new Intent();
					Bundle mBundle = new Bundle();
					it.putExtras(mBundle);
					it.setClass(this, LoginActivity.class);
					startActivityForResult(it, requestCode);
				} else {
					tabHost.setCurrentTabByTag(MyFundTab);
					rb_myFund.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_myfund), null, null);
				}
				break;

			case R.id.rb_newsInfo:
				tabHost.setCurrentTabByTag(NewsInfoTab);
				rb_newsInfo.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_news), null, null);
				break;

			case R.id.rb_more:
				tabHost.setCurrentTabByTag(MoreTab);
				rb_more.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_more), null, null);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 重置每个tab的icon
	 */
	public void resetRationIcon() {
		// Sets each button's top icon back to its default drawable.
		rb_netValue.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_netvalue), null, null);
		rb_fundConcerned.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_fundconcerned), null, null);
		rb_myFund.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_myfund), null, null);
		rb_newsInfo.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_news), null, null);
		rb_more.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_more), null, null);
	}

	@Override
	public void OnTaskBegin() {
	}

	@Override
	public void OnTaskFailed() {
		// A failed request only shows a toast; the version check is not retried.
		Toast.makeText(this, "网络故障，请稍后再试", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void OnTaskCancle() {
	}

	@Override
	public void OnTaskComplete(Object res) {
		// The result's string form is compared with two fixed messages before it is treated as a
		// response body to parse.
		if (res.toString().equals("No Connection")) {
			Toast.makeText(this, "没有网络连接，请先开启您的网络连接", Toast.LENGTH_SHORT).show();
		} else if (res.toString().equals("Server Error")) {
			Toast.makeText(this, "服务器故障，请稍后再试", Toast.LENGTH_SHORT).show();
		} else {
			// A null parse result stops here with a toast; otherwise the body is parsed again and
			// the result is cast to UpdateInfo.
			if (updateInfoParser.parse(res.toString()) == null) {
				Toast.makeText(this, "解析失败，请稍后再试", Toast.LENGTH_SHORT).show();
				return;
			} else {
				info = (UpdateInfo) updateInfoParser.parse(res.toString());
			}
			// A new UpdateManager is built for each completed check and starts the update check
			// right away.
			updateManager = new UpdateManager(this, info, true);
			updateManager.checkUpdate();
		}
	}

	@Override
	public void requestTask() {
		// A new handler and request are created on every call, with this activity as the callback.
		handler = new AsyncTaskHanlder(this, this, helperImpl);

		request = new AndroidHttpRequest();
		// The service and method names select the remote Android version lookup.
		request.setService("web.Version");
		request.setMethod("getAndroidVersion");
		handler.execute(request);	
	}
}
