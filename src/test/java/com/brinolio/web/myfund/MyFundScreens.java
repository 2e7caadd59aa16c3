/*
 * Collects the Robolectric steps the My Fund tests share. These are logging in through the real
 * login screen, building MainActivity and starting its My Fund tab child by hand with the tab's
 * intent, and reading lists and dialogs. Asynchronous work is awaited through Backend.waitFor. The
 * main looper is idled before rows are read and after dialog clicks, so posted work has already
 * run. The list helpers assume a list wrapped in a HeaderViewListAdapter with one header at
 * position 0.
 */
package com.brinolio.web.myfund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.brinolio.web.Backend;
import com.brinolio.web.Tabs;
import com.brinolio.web.ui.MainActivity;
import com.brinolio.web.ui.R;
import com.brinolio.web.ui.myfund.LoginActivity;
import com.brinolio.web.ui.myfund.MyFundActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Steps shared by the My Fund tests: login screen, the My Fund host in MainActivity, its tab children, lists and dialogs. */
final class MyFundScreens {

	/**
	 * Only static helpers; the class is never instantiated.
	 */
	private MyFundScreens() {
	}

	/** Fills the login screen (type 1..3 as the spinner's position + 1) and clicks 登录. */
	static void fillAndClick(LoginActivity login, int logontype, String account, String pwd, boolean savePwd) {
		((Spinner) login.findViewById(R.id.spinner_type)).setSelection(logontype - 1);
		((EditText) login.findViewById(R.id.et_account)).setText(account);
		((EditText) login.findViewById(R.id.et_pwd)).setText(pwd);
		((CheckBox) login.findViewById(R.id.cb_savepwd)).setChecked(savePwd);
		login.findViewById(R.id.btn_login).performClick();
	}

	/** Logs in through LoginActivity as the user would and waits until it has finished. */
	static void login(int logontype, String account, String pwd) {
		// Saving the password is the default; TillTest passes false to get a login whose password
		// is not kept.
		login(logontype, account, pwd, true);
	}

	static void login(int logontype, String account, String pwd, boolean savePwd) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		fillAndClick(login, logontype, account, pwd, savePwd);
		// The login screen finishing marks the end of the exchange; only then is the static
		// isLogin flag checked.
		Backend.waitFor(login::isFinishing);
		assertTrue(MainActivity.isLogin);
	}

	/** MainActivity, then its My Fund tab started as the TabHost would, with the tab's own Intent. */
	static MyFundActivity myFund() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The tab's own intent is reused, so MyFundActivity receives whatever the tab spec put
		// into it.
		Intent i = shadowOf(shadowOf(main.getTabHost()).getSpecByTag("myFundtab")).getContentAsIntent();
		ActivityController<MyFundActivity> c = Robolectric.buildActivity(MyFundActivity.class, i);
		// The parent is set before setup, so the child already has MainActivity as its parent
		// while it is created, as it would inside a TabHost.
		shadowOf(c.get()).setParent(main);
		c.setup();
		shadowOf(main).setCurrentActivity(c.get());
		return c.get();
	}

	/** Clicks the host's radio and starts the child of the tab it selects. */
	static <T extends Activity> T openTab(MyFundActivity host, int radio, Class<T> type) {
		host.findViewById(radio).performClick();
		return Tabs.currentTab(host, type);
	}

	/** Number of data rows in a PullToRefreshListView (without its header and footer). */
	static int rows(ListView list) {
		// getCount of the wrapped adapter leaves out the header and footer that
		// HeaderViewListAdapter adds; list.getCount would include them.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** Waits for the first page of a list that is loading. */
	static void waitForRows(ListView list) {
		Backend.waitFor(() -> rows(list) > 0);
	}

	/** The laid-out row view of data row n (0-based); the header takes list position 0. */
	static View row(ListView list, int n) {
		// Idling the main looper runs posted work such as adapter updates before any child view is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		// Converts the data index to a child index: +1 skips the header, and the first visible
		// position is subtracted because getChildAt only covers laid-out views. For example, n = 2
		// with the list at position 0 gives child 3.
		return list.getChildAt(n + 1 - list.getFirstVisiblePosition());
	}

	static String text(Activity parent, int id) {
		return text(parent.getWindow().getDecorView(), id);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The footer ("加载更多") that the list's onScroll added, as the adapter holds it. */
	static View footer(ListView list) {
		HeaderViewListAdapter a = (HeaderViewListAdapter) list.getAdapter();
		assertEquals("footer added", 1, a.getFootersCount());
		// The footer is the last adapter position, hence getCount() - 1.
		return a.getView(a.getCount() - 1, null, list);
	}

	/** The shown AlertDialog whose message contains the text, or null. */
	static AlertDialog dialog(String message) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// getShownDialogs can still list dialogs that were dismissed, hence the isShowing
			// check; the message is matched as a substring.
			if (d instanceof AlertDialog && d.isShowing()
					&& String.valueOf(((ShadowAlertDialog) shadowOf(d)).getMessage()).contains(message)) {
				return (AlertDialog) d;
			}
		}
		return null;
	}

	static void waitForDialog(String message) {
		Backend.waitFor(() -> dialog(message) != null);
	}

	/** Clicks the dialog's 确定 and lets the main looper run what the click posted. */
	static void ok(AlertDialog d) {
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs what the click posted, such as a tab switch, before the caller's next
		// assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String message(AlertDialog d) {
		return String.valueOf(((ShadowAlertDialog) shadowOf(d)).getMessage());
	}

	static ViewGroup content(Activity a) {
		return (ViewGroup) a.findViewById(android.R.id.content);
	}
}
