/*
 * Checks the account management screen reached from More for a customer logged in with the login
 * password. The test opens it by clicking the second item of More's first list and starts the
 * requested activity from the recorded intent. It checks the status text and the login button,
 * which reads 注销 while logged in and 登录 after logging out. Logging out must clear MainActivity's
 * static login state and the stored account, password and save-password flag.
 */
package com.brinolio.web.myfund;

import static com.brinolio.web.myfund.MyFundScreens.login;
import static com.brinolio.web.myfund.MyFundScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brinolio.web.Backend;
import com.brinolio.web.ui.MainActivity;
import com.brinolio.web.ui.R;
import com.brinolio.web.ui.more.MoreActivity;
import com.brinolio.web.ui.more.UserManageActivity;
import com.brinolio.web.ui.myfund.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** More → 账户管理 shows who is logged in, logs out, and opens the login screen for login and 切换用户. */
@RunWith(RobolectricTestRunner.class)
public class UserManageTest {

	@Before
	public void setUp() {
		Backend.server();
		MainActivity.isLogin = false;
		MainActivity.contactInfo = null;
	}

	/**
	 * Takes the next intent Robolectric recorded; getNextStartedActivity returns null when nothing
	 * was started, so the getComponent call would then throw.
	 */
	private static String nextStarted() {
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return i.getComponent().getClassName();
	}

	@Test
	public void accountManageShowsLoginLogsOutAndOpensLogin() {
		login(2, "880000000001", "111111");
		Application app = RuntimeEnvironment.getApplication();
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		// The entry sits at position 1 of the first list inside R.id.more.
		ListView first = (ListView) ((ViewGroup) more.findViewById(R.id.more)).getChildAt(0);
		// The row view comes from the adapter, so the click listener receives a real view together
		// with position 1 and id 1.
		first.performItemClick(first.getAdapter().getView(1, null, first), 1, 1);
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(UserManageActivity.class.getName(), i.getComponent().getClassName());

		UserManageActivity manage = Robolectric.buildActivity(UserManageActivity.class, i).setup().get();
		assertEquals("您当前以(张三)登录", text(manage, R.id.tv_state));
		assertEquals("注销", text(manage, R.id.btn_login));

		manage.findViewById(R.id.btn_userSwitch).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted());

		manage.findViewById(R.id.btn_login).performClick();
		assertFalse(MainActivity.isLogin);
		assertNull(MainActivity.contactInfo);
		// The defaults passed below differ from the expected values, so a key that logout failed
		// to write makes the check fail.
		SharedPreferences prefs = app.getSharedPreferences("brinolio", Context.MODE_PRIVATE);
		assertEquals("", prefs.getString("account", null));
		assertEquals("", prefs.getString("pwd", null));
		assertFalse(prefs.getBoolean("savepwd", true));
		assertEquals("您当前未登录", text(manage, R.id.tv_state));
		assertEquals("登录", text(manage, R.id.btn_login));

		// The same button now starts the login screen instead of logging out.
		manage.findViewById(R.id.btn_login).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted());
	}
}
