/*
 * Collects a feedback message with name, phone and email, checks it, and posts it through
 * AsyncTaskHanlder as an insertMessage call on the web.Message service. When the static
 * MainActivity.isLogin flag is set, the contact fields are filled in from MainActivity.contactInfo
 * and the request also carries its khid. The AsyncTaskCallback methods hide the progress bar and
 * report the outcome with a toast, and only a successful parse clears the message box.
 */
package com.brinolio.web.ui.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.brinolio.web.http.model.FeedbackHttpRequest;
import com.brinolio.web.model.parser.FeedbackParser;
import com.brinolio.web.ui.MainActivity;
import com.brinolio.web.ui.R;
import com.brinolio.web.util.Utils;
import com.brinolio.web.util.asynctask.AsyncTaskCallback;
import com.brinolio.web.util.asynctask.AsyncTaskHanlder;
import com.brinolio.web.util.httputil.HttpTaskHelperImpl;

/**
 *用户反馈意见Activity
 */
public class FeedbackActivity extends Activity implements AsyncTaskCallback {

	@SuppressWarnings("unused")
	private static final String TAG = "FeedbackActivity";
	//提交和返回按钮
	private Button btn_submitSuggestion, btn_back;
	//控件
	private EditText et_suggestion, et_phoneNumber, et_email, et_name;
	//请求
	private FeedbackHttpRequest request;
	//意见反馈Parser
	private FeedbackParser feedbackParser;
	//加载进度条
	private ProgressBar pb_loading;
	//实例化HttpHelper
	private HttpTaskHelperImpl helperImpl;
	private AsyncTaskHanlder handler;
	
	/**
	 * 重写onCreate方法
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉标题
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_more_feedback);
		//初始化控件
		findViews();
		//设置监听
		setListener();
		//实例化HttpHelper
		helperImpl = new HttpTaskHelperImpl(this);
		//实例化解析
		feedbackParser = new FeedbackParser();
		// The task type is set once here, and every later submission reuses this helper.
		helperImpl.setTaskType(HttpTaskHelperImpl.TYPE_FEEDBACK);
	}
	
	/**
	 * 初始化控件
	 */
	public void findViews() {
		btn_submitSuggestion = (Button) findViewById(R.id.btn_submitSuggestion);
		btn_back = (Button) findViewById(R.id.btn_back);
		et_suggestion = (EditText) findViewById(R.id.et_suggestion);
		et_phoneNumber = (EditText) findViewById(R.id.et_phoneNumber);
		et_email = (EditText) findViewById(R.id.et_email);
		et_name = (EditText) findViewById(R.id.et_name);
		pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
		//如果用户已经登陆，直接获取基本资料
		if(MainActivity.isLogin){
			et_name.setText(MainActivity.contactInfo.getName());
			et_phoneNumber.setText(MainActivity.contactInfo.getPhone());
			et_email.setText(MainActivity.contactInfo.getEmail());
		}
	}
	
	/**
	 * 设置监听事件
	 */
	public void setListener() {
		btn_submitSuggestion.setOnClickListener(new ButtonListener());
		btn_back.setOnClickListener(new ButtonListener());
	}
	private final class ButtonListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			//提交建议
			case R.id.btn_submitSuggestion:
				// Both values are trimmed only for the checks below; requestTask sends the raw
				// field text.
				String suggestion = et_suggestion.getText().toString().trim();
				String email = et_email.getText().toString().trim();
				// A blank or whitespace-only message stops here with a dialog, and no request is
				// sent.
				if (suggestion.length() == 0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							FeedbackActivity.this);
					builder.setTitle("示例基金");
					builder.setMessage("反馈意见不能为空，请重新输入！");
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									arg0.dismiss();
								}
							});
					builder.create().show();
					return;
				}
				// The email is accepted or rejected by Utils.isEmailValidate alone; an empty email
				// is passed to it with no special case.
				boolean isEmail = Utils.isEmailValidate(email);
				if (!isEmail) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							FeedbackActivity.this);
					builder.setTitle("示例基金");
					builder.setMessage("您输入的Email不合法，请重新输入！");
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									arg0.dismiss();
								}
							});
					builder.create().show();
					return;
				}
				requestTask();
				break;
			//返回
			case R.id.btn_back:
				FeedbackActivity.this.finish();
				break;

			default:
				break;
			}
		}		
	}
	/**
	 * 收到返回，更新UI
	 */
	@Override
	public void OnTaskComplete(Object res) {
		// The progress bar is hidden first, whatever the reply turns out to be.
		pb_loading.setVisibility(View.GONE);
		// The exact strings "No Connection" and "Server Error" are matched before parsing. Any
		// other reply goes to feedbackParser, where a null result counts as failure. res must not
		// be null.
		if(res.toString().equals("No Connection")){
			Toast.makeText(FeedbackActivity.this, "没有网络连接，请先开启您的网络连接", Toast.LENGTH_SHORT).show();
		} else if(res.toString().equals("Server Error")){
			Toast.makeText(FeedbackActivity.this, "服务器故障，请稍后再试", Toast.LENGTH_SHORT).show();
		} else if(feedbackParser.parse(res.toString()) == null){
			Toast.makeText(FeedbackActivity.this, "提交意见失败，请检查您的网络设置！", Toast.LENGTH_SHORT).show();// 提交意见失败
		} else{
			//提交意见成功后，清空EditText
			et_suggestion.setText("");
			// Name, phone and email are left in place, so another message can be sent without
			// typing them again.
			Toast.makeText(FeedbackActivity.this, "提交意见成功，非常感谢您的反馈！", Toast.LENGTH_SHORT).show();// 提交意见成功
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
		// A failed task shows the same message as a null parse result.
		Toast.makeText(FeedbackActivity.this, "提交意见失败，请检查您的网络设置！", Toast.LENGTH_SHORT).show();// 提交意见失败
	}
	@Override
	public void requestTask() {
		// The activity passes itself in as the AsyncTaskCallback, so the On* methods above receive
		// begin, complete, cancel and failure.
		handler = new AsyncTaskHanlder(FeedbackActivity.this,
				FeedbackActivity.this, helperImpl);
		request = new FeedbackHttpRequest();
		request.setService("web.Message");// 服务名称
		request.setMethod("insertMessage");// 方法名称
		// khid is attached only for a logged-in user; otherwise the request goes without it.
		if(MainActivity.isLogin){
			request.setKhid(MainActivity.contactInfo.getKhid());
		}
		// Name and phone are sent as typed, with no check, and may be empty.
		request.setName(et_name.getText().toString());
		request.setPhone(et_phoneNumber.getText().toString());
		request.setEmail(et_email.getText().toString());
		request.setContent(et_suggestion.getText().toString());
		handler.execute(request);
	}	
}
