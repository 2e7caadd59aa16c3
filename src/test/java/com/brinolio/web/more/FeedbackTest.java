/*
 * Logs in through LoginActivity, opens feedback from the More tab's first row, and checks that
 * name, phone and email are filled from the login's contact data. An empty suggestion and a bad
 * email are refused with a dialog before any request, and a valid submit reaches the stub as one
 * message with the user's fields. Utils.isEmailValidate is also checked by itself.
 */
package com.brinolio.web.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.brinolio.web.Backend;
import com.brinolio.web.ui.MainActivity;
import com.brinolio.web.ui.R;
import com.brinolio.web.ui.more.FeedbackActivity;
import com.brinolio.web.ui.more.MoreActivity;
import com.brinolio.web.ui.myfund.LoginActivity;
import com.brinolio.web.util.Utils;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Feedback from the More tab, with its checks, to web.Message/insertMessage. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

	@After
	public void logout() {
		// MainActivity keeps login state in static fields, which outlive a test in the same JVM,
		// so they are reset.
		MainActivity.isLogin = false;
		MainActivity.contactInfo = null;
	}

	private static String lastMessage() {
		// Validation failures show an AlertDialog, and its message is what the test compares.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void loggedInUserSendsFeedback() {
		MoreActivity more = MoreTest.openMoreTab();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((Spinner) login.findViewById(R.id.spinner_type)).setSelection(1);	// 基金账号
		((EditText) login.findViewById(R.id.et_account)).setText("880000000001");
		((EditText) login.findViewById(R.id.et_pwd)).setText("111111");
		login.findViewById(R.id.btn_login).performClick();
		// Login completes on a background task, so the looper is driven until the static flag
		// flips.
		Backend.waitFor(() -> MainActivity.isLogin);

		// The first child of the More container is the first row group, and its row 0 starts
		// FeedbackActivity.
		ListView rows = (ListView) ((android.view.ViewGroup) more.findViewById(R.id.more)).getChildAt(0);
		rows.performItemClick(rows.getChildAt(0), 0, 0);	// 用户反馈
		FeedbackActivity f = Robolectric.buildActivity(FeedbackActivity.class, shadowOf(more.getApplication()).getNextStartedActivity()).setup().get();
		EditText email = f.findViewById(R.id.et_email), suggestion = f.findViewById(R.id.et_suggestion);
		// These come from MainActivity.contactInfo, set by the login answer.
		assertEquals("张三", ((EditText) f.findViewById(R.id.et_name)).getText().toString());
		assertEquals("13800000001", ((EditText) f.findViewById(R.id.et_phoneNumber)).getText().toString());
		assertEquals("zhangsan@example.com", email.getText().toString());

		int before = Backend.server().messages().size();
		f.findViewById(R.id.btn_submitSuggestion).performClick();
		assertEquals("反馈意见不能为空，请重新输入！", lastMessage());
		suggestion.setText("希望增加基金定投提醒");
		email.setText("zhangsan@");
		f.findViewById(R.id.btn_submitSuggestion).performClick();
		assertEquals("您输入的Email不合法，请重新输入！", lastMessage());
		// The stub's message count is unchanged, so both refusals happen before any request.
		assertEquals(before, Backend.server().messages().size());

		email.setText("zhangsan@example.com");
		f.findViewById(R.id.btn_submitSuggestion).performClick();
		Backend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("提交意见成功，非常感谢您的反馈！", ShadowToast.getTextOfLatestToast());
		// A successful submit clears the suggestion field.
		assertEquals("", suggestion.getText().toString());
		assertEquals(before + 1, Backend.server().messages().size());
		// The recorded message carries the khid from the login answer and the contact fields as
		// sent.
		assertEquals(Map.of("khid", "100001", "name", "张三", "phone", "13800000001", "email", "zhangsan@example.com",
				"content", "希望增加基金定投提醒"), Backend.server().messages().get(before));
	}

	@Test
	public void emailCheck() {
		assertTrue(Utils.isEmailValidate("zhang.san+fund@mail.example.com"));
		// Each is refused: the empty string has no local part, a space is not in \w, and
		// "zhangsan@example" lacks the dot-separated part the pattern requires after the domain.
		for (String bad : new String[] { "", "zhangsan", "zhangsan@", "@example.com", "zhang san@example.com", "zhangsan@example" }) {
			assertFalse(bad, Utils.isEmailValidate(bad));
		}
	}
}
