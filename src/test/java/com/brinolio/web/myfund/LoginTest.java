/*
 * Covers LoginActivity reached from MainActivity's My Fund radio. Without login, the radio shows a
 * toast and starts LoginActivity for a result. A successful login sets MainActivity's static
 * state, saves account, password, logon type and save-password flag in the "brinolio" preferences,
 * and its result switches MainActivity to the My Fund tab. Empty fields and a refused password
 * keep the screen open, cancelling returns to the net value tab, and the saved preferences prefill
 * the next login screen.
 */
package com.brinolio.web.myfund;

import static com.brinolio.web.myfund.MyFundScreens.dialog;
import static com.brinolio.web.myfund.MyFundScreens.fillAndClick;
import static com.brinolio.web.myfund.MyFundScreens.text;
import static com.brinolio.web.myfund.MyFundScreens.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.brinolio.web.Backend;
import com.brinolio.web.ui.MainActivity;
import com.brinolio.web.ui.R;
import com.brinolio.web.ui.myfund.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** The My Fund radio's login gate, LoginActivity and its saved preferences "brinolio". */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Before
	public void setUp() {
		// Starts the stub and clears the static login state, which survives between tests in the
		// same JVM.
		Backend.server();
		MainActivity.isLogin = false;
		MainActivity.contactInfo = null;
	}

	private static SharedPreferences prefs() {
		// The same preferences file the app writes.
		return RuntimeEnvironment.getApplication().getSharedPreferences("brinolio", Context.MODE_PRIVATE);
	}

	/** The My Fund radio without login asks for it; LoginActivity opens for a result. */
	private static IntentForResult clickMyFund(MainActivity main) {
		main.findViewById(R.id.rb_myFund).performClick();
		assertTrue(ShadowToast.showedToast("您还未登陆，请先登陆"));
		// Started for a result, so the test can later hand the result back to MainActivity with
		// the same request Intent.
		IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), request.intent.getComponent().getClassName());
		return request;
	}

	@Test
	public void loginFromTheGateSavesPreferencesAndSwitchesToMyFund() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		IntentForResult request = clickMyFund(main);
		// The gate leaves the net value tab in place until a result comes back.
		assertEquals("netValuetab", main.getTabHost().getCurrentTabTag());

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, request.intent).setup().get();
		fillAndClick(login, 2, "880000000001", "111111", true);
		// Login answers on a background task and finishes the activity on success, so finishing is
		// the signal to wait for.
		Backend.waitFor(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertTrue(MainActivity.isLogin);
		assertEquals("100001", MainActivity.contactInfo.getKhid());
		assertEquals("张三", MainActivity.contactInfo.getName());
		assertEquals("880000000001", prefs().getString("account", null));
		assertEquals("111111", prefs().getString("pwd", null));
		// The logon type is stored as a string.
		assertEquals("2", prefs().getString("logontype", null));
		assertTrue(prefs().getBoolean("savepwd", false));

		// The two activities were built apart, so the result is delivered to MainActivity by hand
		// with the original request.
		shadowOf(main).receiveResult(request.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		assertEquals("myFundtab", main.getTabHost().getCurrentTabTag());

		// the next login screen is filled from the preferences
		LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("基金账号", ((Spinner) next.findViewById(R.id.spinner_type)).getSelectedItem());
		assertEquals("880000000001", text(next, R.id.et_account));
		assertEquals("111111", text(next, R.id.et_pwd));
		assertTrue(((CheckBox) next.findViewById(R.id.cb_savepwd)).isChecked());
	}

	@Test
	public void refusedLoginShowsItsMessageAndCancelReturnsToNetValues() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		IntentForResult request = clickMyFund(main);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, request.intent).setup().get();

		// With both fields empty, the account check fails first.
		login.findViewById(R.id.btn_login).performClick();
		assertNotNull(dialog("账号不能为空"));
		fillAndClick(login, 2, "880000000001", "", true);
		// With an account but no password, the password check fails next.
		assertNotNull(dialog("密码不能为空"));

		fillAndClick(login, 2, "880000000001", "999999", true);
		// The stub refuses this password, and its message shows in a dialog once the request
		// returns.
		waitForDialog("密码错误");
		assertFalse(login.isFinishing());
		assertFalse(MainActivity.isLogin);
		// Nothing is saved when login is refused.
		assertNull(prefs().getString("account", null));

		// Back sets RESULT_CANCELED, which the test then delivers itself.
		login.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
		shadowOf(main).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
		// A cancelled login returns MainActivity to the net value tab and checks its radio button
		// again.
		assertEquals("netValuetab", main.getTabHost().getCurrentTabTag());
		assertTrue(((RadioButton) main.findViewById(R.id.rb_fundNetValue)).isChecked());
	}

	@Test
	public void unsavedPasswordIsStoredEmptyWhileAccountAndTypeAreKept() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		fillAndClick(login, 1, "110101198001010011", "111111", false);
		Backend.waitFor(login::isFinishing);
		assertEquals("1", prefs().getString("logontype", null));
		assertEquals("110101198001010011", prefs().getString("account", null));
		// Without save-password the password is stored as an empty string rather than removed,
		// while account and logon type are kept.
		assertEquals("", prefs().getString("pwd", null));
		assertFalse(prefs().getBoolean("savepwd", true));

		LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The stored logon type picks the spinner entry on the next screen.
		assertEquals("身份证", ((Spinner) next.findViewById(R.id.spinner_type)).getSelectedItem());
		assertEquals("110101198001010011", text(next, R.id.et_account));
		assertEquals("", text(next, R.id.et_pwd));
		assertFalse(((CheckBox) next.findViewById(R.id.cb_savepwd)).isChecked());
	}
}
