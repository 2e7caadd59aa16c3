/*
 * Asks for the trading password and logs the customer in, using a logon type and account read from
 * the "brinolio" shared preferences. The login button checks that the password is not blank, then
 * calls requestTask, which posts a login request through the HttpTaskHelperImpl set up in init.
 * OnTaskComplete parses the reply. On result code "0000" it saves or blanks the stored password,
 * marks MainActivity as logged in with the returned ContactInfo, and finishes with RESULT_OK.
 * findViews must run before init because init writes to the password field and checkbox.
 */
package com.brinolio.web.ui.myfund;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.brinolio.web.http.model.LoginHttpRequest;
import com.brinolio.web.model.ContactInfo;
import com.brinolio.web.model.parser.LoginParser;
import com.brinolio.web.ui.MainActivity;
import com.brinolio.web.ui.R;
import com.brinolio.web.util.asynctask.AsyncTaskCallback;
import com.brinolio.web.util.asynctask.AsyncTaskHanlder;
import com.brinolio.web.util.httputil.HttpTaskHelperImpl;

public class EtradeLoginActivity extends Activity implements AsyncTaskCallback {



	private final String TAG = "EtradeLoginActivity";

	private Button btn_login;
	private EditText et_pwd;
	private CheckBox cb_savepwd;
	
	private ProgressBar pb_loading;
	private ArrayAdapter<String> adapter;
	private String account,pwd,strlogontype;
	private HttpTaskHelperImpl helperImpl;
	private AsyncTaskHanlder handler;
	private LoginHttpRequest request;
	private LoginParser loginParser;
	private SharedPreferences settings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_myfund_etrade_login);
		
		findViews();
		init();
	}

	/**
	 * The password field is always cleared here, even when a password was saved. The checkbox
	 * defaults to checked when no "savepwd" preference has been written.
	 */
	private void init() {
		settings = getSharedPreferences("brinolio", MODE_PRIVATE);
		et_pwd.setText(null);
		cb_savepwd.setChecked(settings.getBoolean("savepwd", true));
		// The helper is created once and shared by every login attempt; only the handler and
		// request are rebuilt in requestTask.
		helperImpl = new HttpTaskHelperImpl(this);
		loginParser = new LoginParser();
		helperImpl.setTaskType(HttpTaskHelperImpl.TYPE_LOGIN_IN);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void findViews(){
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		cb_savepwd = (CheckBox) findViewById(R.id.cb_savepwd);
		
		btn_login = (Button) findViewById(R.id.btn_login);
		pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
		
		btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(EtradeLoginActivity.this);
				builder.setTitle("示例理财");
				builder.setIcon(getResources().getDrawable(R.drawable.brinolio_logo_small));
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				// Because of the trim, a password made only of spaces is rejected here, but
				// requestTask sends the untrimmed text.
				if(et_pwd.getText().toString().trim().equals("")){
					builder.setMessage("交易密码不能为空");
					builder.create().show();
				}else{
					requestTask();
				}
			}
		});
	}
	
	
	@Override
	public void OnTaskComplete(Object res) {
		pb_loading.setVisibility(View.GONE);
		if(res.toString().equals("No Connection")){
			Toast.makeText(EtradeLoginActivity.this, "没有网络连接，请先开启您的网络连接", Toast.LENGTH_SHORT).show();
		}else if(res.toString().equals("Server Error")){
			Toast.makeText(EtradeLoginActivity.this, "服务器故障，请稍后再试", Toast.LENGTH_SHORT).show();
		}else{
			// A null parse is reported as a wrong account or password, while a parsed reply still
			// has its result code checked below.
			if(loginParser.parse(res.toString()) == null){
				Toast.makeText(EtradeLoginActivity.this, "登录失败，账号或密码不正确", Toast.LENGTH_SHORT).show();
			}else{

				ContactInfo contactinfo = (ContactInfo) loginParser.parse(res.toString());
				if(contactinfo.getFhdm().equals("0000")){   //交易密码正确
					SharedPreferences.Editor editor = settings.edit();
					pwd = et_pwd.getText().toString();
					// When unchecked, an empty string is written rather than removing the key, so
					// a previously saved password is overwritten.
					if(cb_savepwd.isChecked()){
						editor.putString("pwd", pwd);
					}else{
						editor.putString("pwd", "");
					}
					editor.putBoolean("savepwd", cb_savepwd.isChecked());
					// commit writes synchronously, so the preferences are stored before the
					// activity finishes.
					editor.commit();
					
					MainActivity.isLogin = true;
					// Parses the reply a third time instead of reusing contactinfo.
					// ContactInfoActivity later reads this shared copy to fill its fields and to
					// supply the customer id for its requests.
					MainActivity.contactInfo = (ContactInfo) loginParser.parse(res.toString());
					
					
					// Returns the launching intent as the result data, so the caller learns of a
					// successful login through RESULT_OK.
					setResult(RESULT_OK, getIntent());
					finish();
				}else{
					// A code other than "0000" means a reply was parsed but the password was
					// refused; this is shown as a dialog rather than a toast.
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("示例理财");
					builder.setIcon(getResources().getDrawable(R.drawable.brinolio_logo_small));
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.setMessage("交易密码不正确");
					builder.create().show();
				}
			}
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
		Toast.makeText(EtradeLoginActivity.this, "网络故障，请稍后再试", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void requestTask() {
		String logonpwd = et_pwd.getText().toString();
		handler = new AsyncTaskHanlder(this, this, helperImpl);
		request = new LoginHttpRequest();
		request.setService("crm.Account");
		request.setMethod("login");
		// Missing preference keys default to empty strings, so a request is still sent when no
		// account has been saved.
		request.setLogontype(settings.getString("logontype", ""));
		request.setLogonnum(settings.getString("account", ""));
		request.setLogonpwd(logonpwd);
		handler.execute(request);
	}
	

}
