/*
 * Loads the profile of the fund in FundMainActivity.fund in the same way FundManagerActivity loads
 * manager information, but with task type TYPE_FUND_PROFILE and lx 1. requestTask sends the
 * request through AsyncTaskHanlder, and its callbacks show the progress bar on begin and hide it
 * on complete, cancel and failure. A successful result is parsed into a FundInfo, and its content
 * is wrapped in an unstyled HTML page, logged and loaded into the WebView.
 */
package com.brinolio.web.ui.netvalue;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brinolio.web.http.model.FundInfoHttpRequest;
import com.brinolio.web.model.FundInfo;
import com.brinolio.web.model.parser.FundInfoParser;
import com.brinolio.web.ui.R;
import com.brinolio.web.util.asynctask.AsyncTaskCallback;
import com.brinolio.web.util.asynctask.AsyncTaskHanlder;
import com.brinolio.web.util.httputil.HttpTaskHelperImpl;

public class FundProfileActivity extends Activity implements AsyncTaskCallback {
	private static final String TAG = "FundProfileActivity";
	
	private TextView tv_name;
	private WebView wv_content;
	private ProgressBar pb_loading;

	private AsyncTaskHanlder handler;
	private HttpTaskHelperImpl helperImpl;
	private FundInfoHttpRequest request;
	private FundInfoParser fundInfoParser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_fund_profile);
		findViews();
		
		// The host must store the fund before this tab is created, or this line throws.
		tv_name.setText(FundMainActivity.fund.getName());
		
		helperImpl = new HttpTaskHelperImpl(this);
		fundInfoParser = new FundInfoParser();
		// The task type has to be set before requestTask builds the handler around the helper.
		helperImpl.setTaskType(HttpTaskHelperImpl.TYPE_FUND_PROFILE);
		requestTask();
	}
	
	public void findViews(){
		tv_name = (TextView) findViewById(R.id.tv_name);
		wv_content = (WebView) findViewById(R.id.content);
		pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
	}

	@Override
	public void OnTaskComplete(Object res) {
		pb_loading.setVisibility(View.GONE);
		// "No Connection" and "Server Error" are matched as exact strings and end in a toast with
		// no page loaded.
		if (res.toString().equals("No Connection"))
			Toast.makeText(this, "没有网络连接，请先开启您的网络连接",
					Toast.LENGTH_SHORT).show();
		else if (res.toString().equals("Server Error"))
			Toast.makeText(this, "服务器故障，请稍后再试",
					Toast.LENGTH_SHORT).show();
		else if (fundInfoParser.parse(res.toString()) == null)
			Toast.makeText(this, "解析失败，请稍后再试", Toast.LENGTH_SHORT).show();
		else {
			FundInfo fundInfo = (FundInfo)fundInfoParser.parse(res.toString());
			// Same header as the manager page but without its style block, so the WebView's
			// default font applies.
			String content = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>" +
					"<html><head><meta http-equiv=\"content-type\" " +
					"content=\"text/html; charset=utf-8\" /><head><body>";
			String temp = fundInfo.getContent();
			content += temp + "</body></html>";
			// Writes the whole generated page to the log under TAG.
			Log.i(TAG, content);
			wv_content.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
		}
	}
	
	@Override
	public void OnTaskBegin() {
		pb_loading.setVisibility(View.VISIBLE);
	}

	@Override
	public void OnTaskCancle() {
		pb_loading.setVisibility(View.GONE);
	}

	@Override
	public void OnTaskFailed() {
		pb_loading.setVisibility(View.GONE);
		Toast.makeText(this, "网络故障，请稍后再试", Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void requestTask() {
		// A fresh handler per call, with this activity as both context and callback.
		handler = new AsyncTaskHanlder(this, this, helperImpl);
		request = new FundInfoHttpRequest();
		request.setService("web.FundInf");
		request.setMethod("getFundinf");
		request.setFundcode(FundMainActivity.fund.getFundId());
		// lx is 1 here, against 2 in FundManagerActivity for the same service and method.
		request.setLx(1);
		handler.execute(request);
	}
}
