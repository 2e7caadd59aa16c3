/*
 * Shows whether a user is signed in and lets them sign in, switch user or sign out. The state
 * lives in the static MainActivity.isLogin and MainActivity.contactInfo fields. onResume reads
 * them to set the status text and the login button label each time the screen returns, for example
 * after LoginActivity closes. Signing out clears those fields and the saved account in the
 * brinolio preferences.
 */
package com.brinolio.web.ui.more;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.brinolio.web.ui.MainActivity;
import com.brinolio.web.ui.R;
import com.brinolio.web.ui.myfund.LoginActivity;

public class UserManageActivity extends Activity {
	private static final String TAG = "UserManageActivity";
	private Button btn_login;
	private Button btn_userSwitch;
	/**
	 * One Intent is shared by both buttons; each click sets its target class before starting it.
	 */
	private Intent intent;
	private TextView tv_state;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_more_user_manage);
		findViews();
		setListener();
		intent = new Intent();
	}
	
	public void findViews() {
		btn_login = (Button)this.findViewById(R.id.btn_login);
		btn_userSwitch = (Button)this.findViewById(R.id.btn_userSwitch);
		tv_state = (TextView)this.findViewById(R.id.tv_state);
	}
	
	public void onResume() {
		/*
		 * 根据用户状态，改变登录按钮的显示文字
		 */
		if (MainActivity.isLogin) {
			// contactInfo must be non-null whenever isLogin is true.
			tv_state.setText("您当前以("+ MainActivity.contactInfo.getName() +")登录"); 
			btn_login.setText(getResources().getString(R.string.myfund_logout));
		} else {
			tv_state.setText(getResources().getString(R.string.myfund_logoutState));
			btn_login.setText(getResources().getString(R.string.myfund_login));
		}
		
		super.onResume();
	}
	
	public void setListener() {
		btn_login.setOnClickListener(new ButtonListener());
		btn_userSwitch.setOnClickListener(new ButtonListener());
	}
	
	private final class ButtonListener implements View.OnClickListener{
		public void onClick(View v) {
			switch (v.getId()) {
			// Only the exact label 登录 opens the login screen; any other label takes the sign-out
			// path.
			case R.id.btn_login:
				// 根据用户登录按钮按钮显示文字，判断用户是否已经登录
				if (btn_login.getText().equals("登录")) {
					intent.setClass(UserManageActivity.this, LoginActivity.class);
					startActivity(intent);
				} else {
					// 注销
					MainActivity.isLogin = false;
					MainActivity.contactInfo = null;
					// 清除保存在本地的登录数据
					SharedPreferences settings = getSharedPreferences("brinolio", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					editor.putString("account", "");
					editor.putString("pwd", "");
					editor.putBoolean("savepwd", false);
					// commit writes the cleared values before it returns.
					editor.commit();
					// 改变显示文字
					tv_state.setText(getResources().getString(R.string.myfund_logoutState));
					btn_login.setText(getResources().getString(R.string.myfund_login));
				}
				break;
			case R.id.btn_userSwitch:
				// Opens the login screen without signing the current user out first.
				intent.setClass(UserManageActivity.this, LoginActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	}
}
