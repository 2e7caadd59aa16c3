/*
 * Hosts two tabs that each run NewsInfoTabActivity with different "type" and "lmmc" extras. It
 * keeps a pair of radio buttons and a shared update button in step with those tabs. Checking a
 * radio button switches the tab by its tag. The update button asks whichever child activity is
 * current to rerun its request through AsyncTaskCallback. The children call showUpdateProgressbar
 * to swap that button for a spinner while a request runs.
 */
package com.brinolio.web.ui.newsinfo;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.brinolio.web.ui.R;
import com.brinolio.web.util.asynctask.AsyncTaskCallback;

public class NewsInfoActivity extends TabActivity implements CompoundButton.OnCheckedChangeListener{

	private final String TAG = "NewsInfoActivity";
	private TabHost tabHost;
	private Intent intent;
	private static final String AttentionToUsTab = "AttentionToUsTab";//关注我们
	private static final String IndustryFocusTab = "IndustryFocusTab";//行业聚焦

	private RadioButton rb_attentionToUs,rb_industryFocus;
	private ImageButton ib_newsinfolist_update;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_newsinfo);
		
		initButtons();
		initTabhost();
	}

	private void initButtons() {
		rb_attentionToUs=(RadioButton)findViewById(R.id.rb_attentionToUs);
		rb_industryFocus=(RadioButton)findViewById(R.id.rb_industryFocus);
		
		rb_attentionToUs.setOnCheckedChangeListener(this);
		rb_industryFocus.setOnCheckedChangeListener(this);
		
		ib_newsinfolist_update = (ImageButton)findViewById(R.id.ib_newsinfolist_update);

		/**
		 * 更新按钮监听
		 */
		ib_newsinfolist_update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The cast needs the current tab's activity to implement AsyncTaskCallback; both
				// tabs added in initTabhost start NewsInfoTabActivity, which does.
				AsyncTaskCallback child = (AsyncTaskCallback) getCurrentActivity();
				child.requestTask();
			}
		});
	}

	/**
	 * 更新进度条
	 */
	public void showUpdateProgressbar(boolean show) {
		ProgressBar pbar = (ProgressBar) findViewById(R.id.pbar_newsinfolist_update);
		// true hides the update button and shows the spinner in its place; false reverses this, so
		// only one of the two is visible at a time.
		if (true == show) {
			ib_newsinfolist_update.setVisibility(View.GONE);
			pbar.setVisibility(View.VISIBLE);
		} else {
			pbar.setVisibility(View.GONE);
			ib_newsinfolist_update.setVisibility(View.VISIBLE);
		}
	}

	protected void onResume() {
		super.onResume();
	}
	
	//初始化选项卡及设置主标签
	private void initTabhost() {

		tabHost=getTabHost();

		// Each tab gets its own Intent so its extras stay separate from the other tab's.
		intent=new Intent();
		// The child activity sends type to the server as the column id (setLmbh) and passes lmmc
		// on to the detail screen, which shows it as the header name.
		intent.putExtra("type", "551337");
		intent.putExtra("lmmc", "关注我们");
		//设置传入列表界面所需的参数

		intent.setClass(this, NewsInfoTabActivity.class);//设置跳到哪个类



		tabHost.addTab(tabHost.newTabSpec(AttentionToUsTab)
				.setIndicator(getResources().getText(R.string.newsinfo_attentionToUs))//设置标签的标识，即标签Radio上显示的文字
				.setContent(intent));//设置当此标签被显示时跳到的界面

		intent=new Intent();
		intent.putExtra("type", "551338");
		intent.putExtra("lmmc", "行业聚焦");
		intent.setClass(this, NewsInfoTabActivity.class);

		tabHost.addTab(tabHost.newTabSpec(IndustryFocusTab)
				.setIndicator(getResources().getText(R.string.newsinfo_industryFocus))
				.setContent(intent));

		// Selects the first tab at start; this call does not change the radio buttons.
		tabHost.setCurrentTabByTag(AttentionToUsTab);
	}

	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
		// Calls with arg1 false come from a button being unchecked and are ignored; unknown ids
		// reach the default branch and leave the tab as it is.
		if (arg1) {
			switch (arg0.getId()) {
			case R.id.rb_attentionToUs:
				tabHost.setCurrentTabByTag(AttentionToUsTab);
				break;
			case R.id.rb_industryFocus:
				tabHost.setCurrentTabByTag(IndustryFocusTab);
				break;
			default:
				break;
			}
		}
	}
}
