/*
 * Exercises the till tab and its cash-out flow for one customer under three logins: trading
 * password saved, login password only, and trading password not saved. openTill builds the host,
 * which opens on the till tab, and waits for two till rows. rowOf finds a row by bank name, and
 * cashOut clicks the row's button and builds whichever activity the recorded intent names. The
 * tests then check the redemption screen's input rules, the backend's answers shown as dialogs,
 * and the available amount after a refresh.
 */
package com.brinolio.web.myfund;

import static com.brinolio.web.myfund.MyFundScreens.dialog;
import static com.brinolio.web.myfund.MyFundScreens.login;
import static com.brinolio.web.myfund.MyFundScreens.myFund;
import static com.brinolio.web.myfund.MyFundScreens.ok;
import static com.brinolio.web.myfund.MyFundScreens.row;
import static com.brinolio.web.myfund.MyFundScreens.rows;
import static com.brinolio.web.myfund.MyFundScreens.text;
import static com.brinolio.web.myfund.MyFundScreens.waitForDialog;
import static com.brinolio.web.myfund.MyFundScreens.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.brinolio.web.Backend;
import com.brinolio.web.Tabs;
import com.brinolio.web.ui.MainActivity;
import com.brinolio.web.ui.R;
import com.brinolio.web.ui.myfund.EtradeLoginActivity;
import com.brinolio.web.ui.myfund.MyFundActivity;
import com.brinolio.web.ui.myfund.TillActivity;
import com.brinolio.web.ui.myfund.TillRedeemActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 张三's till tab (TL0000000001 at 示例银行, TL0000000002 at 示例商业银行), 取现 and the redemption. */
@RunWith(RobolectricTestRunner.class)
public class TillTest {

	/**
	 * host and list are set by openTill; each test must call it before rowOf or cashOut.
	 */
	private MyFundActivity host;
	private ListView list;

	@Before
	public void setUp() {
		Backend.server();
		MainActivity.isLogin = false;
		MainActivity.contactInfo = null;
	}

	/** The My Fund host opens on the till tab for 张三; waits for its rows. */
	private void openTill() {
		host = myFund();
		TillActivity till = Tabs.currentTab(host, TillActivity.class);
		list = (ListView) till.findViewById(R.id.listview_till);
		waitForRows(list);
		assertEquals(2, rows(list));
	}

	private View rowOf(String bank) {
		// Scans the data rows in order and returns the first match; an unknown bank fails the test
		// with an AssertionError carrying the name.
		for (int n = 0; n < rows(list); n++) {
			if (text(row(list, n), R.id.tv_bankname).equals(bank)) {
				return row(list, n);
			}
		}
		throw new AssertionError(bank);
	}

	/** Clicks 取现 on the bank's row and starts the screen that the click asked for. */
	private <T extends Activity> T cashOut(String bank, Class<T> type) {
		rowOf(bank).findViewById(R.id.btn_till_redeem).performClick();
		// Robolectric records started activities instead of launching them, so the intent is taken
		// here and the activity is built with it.
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(type.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(type, i).setup().get();
	}

	private static void confirm(TillRedeemActivity redeem, String quantity) {
		((EditText) redeem.findViewById(R.id.et_subquty)).setText(quantity);
		redeem.findViewById(R.id.btn_till_redeem_confirm).performClick();
	}

	@Test
	public void tradingPasswordLoginRedeemsFromTheTillRow() {
		login(2, "880000000001", "222222");
		openTill();
		// The shown available amount is reused below, so the checks do not hard-code the fixture's
		// number.
		String available = text(rowOf("示例银行"), R.id.tv_available);
		TillRedeemActivity redeem = cashOut("示例银行", TillRedeemActivity.class);
		assertEquals("示例银行", text(redeem, R.id.et_bankname));
		assertEquals(available, text(redeem, R.id.et_available));

		confirm(redeem, "99999999");
		// An amount above the available one is rejected before any request, with a toast and the
		// field cleared.
		assertEquals("可用份额为:" + available + "份，取现份额不能高于可用份额！", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(redeem, R.id.et_subquty));

		confirm(redeem, "1000");
		waitForDialog("您实时赎回的示例货币1000份申请已提交");
		ok(dialog("申请已提交"));
		assertTrue(redeem.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(redeem).getResultCode());

		// Expected row value after the redemption: available minus 1000, formatted to two decimals
		// like the row, e.g. 50000.00 gives 49000.00.
		String lowered = String.format("%.2f", Double.parseDouble(available) - 1000);
		host.findViewById(R.id.ib_myfund_update).performClick();
		Backend.waitFor(() -> text(rowOf("示例银行"), R.id.tv_available).equals(lowered));
	}

	@Test
	public void loginPasswordCustomerConfirmsTheTradingPasswordFirst() {
		login(2, "880000000001", "111111");
		openTill();
		// After a login-password login, khmm is 0 and cash-out first asks for the trading password
		// through EtradeLoginActivity.
		EtradeLoginActivity etrade = cashOut("示例商业银行", EtradeLoginActivity.class);
		EditText pwd = (EditText) etrade.findViewById(R.id.et_pwd);
		pwd.setText("000000");
		etrade.findViewById(R.id.btn_login).performClick();
		waitForDialog("交易密码不正确");
		// A wrong trading password keeps the screen open and leaves khmm at 0.
		assertFalse(etrade.isFinishing());
		assertEquals("0", MainActivity.contactInfo.getKhmm());

		pwd.setText("222222");
		etrade.findViewById(R.id.btn_login).performClick();
		Backend.waitFor(etrade::isFinishing);
		// A correct trading password sets khmm to 1 and stores the password under the pwd
		// preference. The next cash-out then goes straight to the redemption screen.
		assertEquals("1", MainActivity.contactInfo.getKhmm());
		assertEquals("222222", etrade.getSharedPreferences("brinolio", 0).getString("pwd", null));

		TillRedeemActivity redeem = cashOut("示例商业银行", TillRedeemActivity.class);
		assertEquals("示例商业银行", text(redeem, R.id.et_bankname));
	}

	@Test
	public void redemptionChecksAmountAndShowsTheRefusal() {
		// logged in with the trading password but not saved: the redemption sends an empty password
		login(2, "880000000001", "222222", false);
		openTill();
		TillRedeemActivity redeem = cashOut("示例商业银行", TillRedeemActivity.class);
		// This till has 3000.00 available, which the amount checks below are measured against.
		assertEquals("3000.00", text(redeem, R.id.et_available));

		confirm(redeem, "");
		assertEquals("取现份额不能为空！", ShadowToast.getTextOfLatestToast());
		confirm(redeem, ".");
		assertEquals("取现份额须为数字！", ShadowToast.getTextOfLatestToast());
		// 2900.01 would leave 99.99, below the 100 units that must remain; 2900 leaves exactly 100
		// and passes the local checks.
		confirm(redeem, "2900.01");
		assertEquals("单个支付账户须至少保留100份！", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(redeem, R.id.et_subquty));

		confirm(redeem, "2900");
		// The backend refuses the request, and the screen stays open with the amount cleared,
		// ready for another try.
		waitForDialog("交易密码不正确");
		assertFalse(redeem.isFinishing());
		assertEquals("", text(redeem, R.id.et_subquty));
	}
}
