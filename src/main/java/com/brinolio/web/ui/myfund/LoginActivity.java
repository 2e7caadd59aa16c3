/*
 * Collects a logon type, account and password, sends them to the "crm.Account"/"login" service,
 * and handles the reply through the AsyncTaskCallback methods. init prefills the form from the
 * "brinolio" shared preferences. A reply with return code "0000" writes the form back there,
 * publishes the login through MainActivity.isLogin and MainActivity.contactInfo, and finishes with
 * RESULT_OK. The logon type is sent and stored as the codes "1" to "3", which are the 1-based
 * positions of the entries in logon_type.
 */
package com.brinolio.web.ui.myfund;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.brinolio.web.http.model.LoginHttpRequest;
import com.brinolio.web.model.ContactInfo;
import com.brinolio.web.model.parser.LoginParser;
import com.brinolio.web.ui.MainActivity;
import com.brinolio.web.ui.R;
import com.brinolio.web.util.asynctask.AsyncTaskCallback;
import com.brinolio.web.util.asynctask.AsyncTaskHanlder;
import com.brinolio.web.util.httputil.HttpTaskHelperImpl;

public class LoginActivity extends Activity implements AsyncTaskCallback {
	private final String TAG = "LoginActivity";

	private Spinner spinner_type;
	private EditText et_account;
	private EditText et_pwd;
	private Button btn_login;
	private CheckBox cb_savepwd;
	private ProgressBar pb_loading;

	private AsyncTaskHanlder handler;
	private HttpTaskHelperImpl helperImpl;
	private LoginHttpRequest request;
	private LoginParser loginParser;
	private SharedPreferences settings;
	private ArrayAdapter<String> adapter;
	private String account;
	private String pwd;
	private String strlogontype;

	/**
	 * Order matters: entry i is stored and sent as code i + 1, and init selects an entry by its
	 * code minus one.
	 */
	private static final String[] logon_type = { "身份证", "基金账号", "其他证件" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_myfund_login);
		 
		findViews();
		init();
	}

    private void init() {
    	adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, logon_type);
    	adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	spinner_type.setAdapter(adapter);
    	
    	settings = this.getSharedPreferences("brinolio",MODE_PRIVATE);
    	Log.i(TAG, "logontype：" + settings.getString("logontype", ""));
    	// The stored code minus one gives the spinner index, e.g. "2" selects 基金账号 at index 1;
    	// with nothing stored, the spinner keeps its first entry.
    	if(!settings.getString("logontype", "").equals("")) {
    		spinner_type.setSelection(Integer.parseInt(settings.getString("logontype", "")) - 1);
    	}
    	et_account.setText(settings.getString("account", ""));
    	// savepwd defaults to true, so the box starts checked on first launch; the stored password
    	// is filled in only while the box is checked.
    	cb_savepwd.setChecked(settings.getBoolean("savepwd", true));
	    if(cb_savepwd.isChecked()) {
	    	et_pwd.setText(settings.getString("pwd", ""));
	    } else {
	    	et_pwd.setText(null);
	    }
    	
		// The helper and parser are prepared here because requestTask, which is reached only
		// through the login button, needs them.
		helperImpl = new HttpTaskHelperImpl(this);
		loginParser = new LoginParser();
		helperImpl.setTaskType(HttpTaskHelperImpl.TYPE_LOGIN_IN);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void findViews() {
		spinner_type = (Spinner)findViewById(R.id.spinner_type);
		et_account = (EditText) findViewById(R.id.et_account);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		cb_savepwd = (CheckBox)findViewById(R.id.cb_savepwd);
		btn_login = (Button) findViewById(R.id.btn_login);
		pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
		
		btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
				builder.setTitle("示例应用");
				builder.setIcon(getResources().getDrawable(R.drawable.brinolio_logo_small));
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

				// The blank checks trim the input, but requestTask sends the untrimmed text.
				if(et_account.getText().toString().trim().equals("")) {
					builder.setMessage("账号不能为空");
					builder.create().show();
				}
				else if(et_pwd.getText().toString().trim().equals("")) {
					builder.setMessage("密码不能为空");
					builder.create().show();
				} else {
				    requestTask();
				}
			}
		});
	}

	@Override
	public void OnTaskComplete(Object res) {
		pb_loading.setVisibility(View.GONE);
		if (res.toString().equals("No Connection")) {
			Toast.makeText(this, "没有网络连接，请先开启您的网络连接",Toast.LENGTH_SHORT).show();
		} else if (res.toString().equals("Server Error")) {
			Toast.makeText(this, "服务器故障，请稍后再试",Toast.LENGTH_SHORT).show();
		}  else if (loginParser.parse(res.toString()) == null) {
			Toast.makeText(this, "登录失败，账号或密码不正确",Toast.LENGTH_SHORT).show();
		} else {
				ContactInfo contactinfo = (ContactInfo) loginParser.parse(res.toString());
				// Only return code "0000" counts as a successful login; any other code shows the
				// server's fhxx message in a dialog.
				if(contactinfo.getFhdm().equals("0000")) {
					SharedPreferences.Editor editor = settings.edit();
				    account = et_account.getText().toString();
				    pwd = et_pwd.getText().toString();
					editor.putString("account", account);
					// With the box unchecked, an empty password is stored, replacing any password
					// saved earlier.
					if(cb_savepwd.isChecked()) {
						editor.putString("pwd", pwd);
					} else {
						editor.putString("pwd", "");
					}
					editor.putBoolean("savepwd", cb_savepwd.isChecked());
					// Uses the same text-to-code mapping as requestTask; both must follow the
					// order of logon_type.
					String selecteditem = spinner_type.getSelectedItem().toString();
					if(selecteditem.equals("身份证")) {
						strlogontype = "1";
					} else if(selecteditem.equals("基金账号")) {
						strlogontype = "2";
					} else if(selecteditem.equals("其他证件")) {
						strlogontype = "3";
					}
					editor.putString("logontype", strlogontype);
					editor.commit();
					MainActivity.isLogin = true;
					// Published for other screens, which read the customer id (khid) from it when
					// they build their requests.
					MainActivity.contactInfo = (ContactInfo) loginParser.parse(res.toString());
					// Returns the starting intent with RESULT_OK so the caller can tell that the
					// login succeeded.
					this.setResult(RESULT_OK, this.getIntent());
					this.finish();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("示例应用");
					builder.setIcon(getResources().getDrawable(R.drawable.brinolio_logo_small));
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.setMessage(contactinfo.getFhxx().trim());
					builder.create().show();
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
		Toast.makeText(this, "网络故障，请稍后再试", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void requestTask() {
	    String selecteditem = spinner_type.getSelectedItem().toString();
	    // Stays empty if the selected text matches none of the three entries.
	    String logontype = "";
		if(selecteditem.equals("身份证")) {
			logontype = "1";
		} else if(selecteditem.equals("基金账号")) {
			logontype = "2";
		} else if(selecteditem.equals("其他证件")) {
			logontype = "3";
		}
	    String logonpwd = et_pwd.getText().toString();
		// A new handler and request are built for every login attempt.
		handler = new AsyncTaskHanlder(this, this, helperImpl);
		request = new LoginHttpRequest();
		request.setService("crm.Account");
		request.setMethod("login");
		request.setLogontype(logontype);
		request.setLogonnum(et_account.getText().toString());
		request.setLogonpwd(logonpwd);
		handler.execute(request);
	}
}
