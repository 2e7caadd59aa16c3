/*
 * Drives the My Fund host screen under Robolectric for a customer who logs in by account number.
 * It checks the title, which radio tab starts checked, and how each radio switches the tab host's
 * child screen. The test resets the fake backend and MainActivity's static login state, logs in
 * through MyFundScreens.login and builds the host with myFund. The host therefore reads the login
 * state the test just set.
 */
package com.brinolio.web.myfund;

import static com.brinolio.web.myfund.MyFundScreens.dialog;
import static com.brinolio.web.myfund.MyFundScreens.login;
import static com.brinolio.web.myfund.MyFundScreens.myFund;
import static com.brinolio.web.myfund.MyFundScreens.ok;
import static com.brinolio.web.myfund.MyFundScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.RadioButton;

import com.brinolio.web.Backend;
import com.brinolio.web.Tabs;
import com.brinolio.web.ui.MainActivity;
import com.brinolio.web.ui.R;
import com.brinolio.web.ui.myfund.BonusDetailActivity;
import com.brinolio.web.ui.myfund.ContactInfoActivity;
import com.brinolio.web.ui.myfund.FundUnitActivity;
import com.brinolio.web.ui.myfund.MyFundActivity;
import com.brinolio.web.ui.myfund.ProfitLossSituationActivity;
import com.brinolio.web.ui.myfund.TransactionDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** MyFundActivity's title, its radio tabs and the account-opening dialog of a customer of khlx "0". */
@RunWith(RobolectricTestRunner.class)
public class MyFundHostTest {

	/**
	 * Matched as a substring of the dialog message by MyFundScreens.dialog, so the dialog may
	 * carry more text around it.
	 */
	private static final String OPEN_ACCOUNT = "请到示例理财直销网上交易开户";

	@Before
	public void setUp() {
		// MainActivity keeps its login state in static fields, which survive between tests in one
		// run; clearing them here keeps one test's login from leaking into the next.
		Backend.server();
		MainActivity.isLogin = false;
		MainActivity.contactInfo = null;
	}

	@Test
	public void customerWithoutTillOpensOnFundUnitsWithAccountOpeningDialog() {
		login(2, "880000000002", "123456");
		MyFundActivity host = myFund();
		assertEquals("我的基金(李四)", text(host, R.id.tv_myFund));
		assertTrue(((RadioButton) host.findViewById(R.id.rb_fund_unit)).isChecked());
		Tabs.currentTab(host, FundUnitActivity.class);
		AlertDialog d = dialog(OPEN_ACCOUNT);
		assertNotNull(d);
		// The dialog is dismissed before the loop, so the assertNull that follows it holds only if
		// switching among the other tabs raises no new dialog.
		ok(d);

		// radios and screens are paired by index: clicking radios[i] must make the tab host's
		// current spec point at screens[i].
		int[] radios = { R.id.rb_transaction_detail, R.id.rb_bonus_detail, R.id.rb_profit_loss_situation, R.id.rb_contact_info };
		Class<?>[] screens = { TransactionDetailActivity.class, BonusDetailActivity.class, ProfitLossSituationActivity.class,
				ContactInfoActivity.class };
		for (int i = 0; i < radios.length; i++) {
			host.findViewById(radios[i]).performClick();
			// Reads the class from the current tab spec's intent rather than starting the child,
			// so only the tab switch itself is checked.
			assertEquals(screens[i].getName(),
					shadowOf(shadowOf(host.getTabHost()).getCurrentTabSpec()).getContentAsIntent().getComponent().getClassName());
		}

		// choosing the till tab shows the dialog again; its OK goes to fund units
		assertNull(dialog(OPEN_ACCOUNT));
		host.findViewById(R.id.rb_till).performClick();
		ok(dialog(OPEN_ACCOUNT));
		// After OK the host has moved off the till radio, so the till child is never shown to a
		// customer without one.
		assertTrue(((RadioButton) host.findViewById(R.id.rb_fund_unit)).isChecked());
		Tabs.currentTab(host, FundUnitActivity.class);
	}
}
