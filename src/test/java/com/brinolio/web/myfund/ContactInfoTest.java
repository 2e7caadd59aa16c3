/*
 * Logs in, opens the contact tab of My Fund, and checks the fields filled from the login answer.
 * It changes the mobile number through jbxxMod, then clears the field and refreshes so that
 * jbxxQuery fills it back from the stub. A callback fed a failing answer directly must show the
 * failure toast.
 */
package com.brinolio.web.myfund;

import static com.brinolio.web.myfund.MyFundScreens.login;
import static com.brinolio.web.myfund.MyFundScreens.myFund;
import static com.brinolio.web.myfund.MyFundScreens.openTab;
import static com.brinolio.web.myfund.MyFundScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.brinolio.web.Backend;
import com.brinolio.web.ui.MainActivity;
import com.brinolio.web.ui.R;
import com.brinolio.web.ui.myfund.ContactInfoActivity;
import com.brinolio.web.ui.myfund.MyFundActivity;
import com.brinolio.web.util.asynctask.ModifyContactInfoAsyncTaskCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The contact tab of 李四, filled from the login answer, changed (jbxxMod) and queried again (jbxxQuery). */
@RunWith(RobolectricTestRunner.class)
public class ContactInfoTest {

	@Before
	public void setUp() {
		// Starts the stub and clears MainActivity's static login state left by other tests.
		Backend.server();
		MainActivity.isLogin = false;
		MainActivity.contactInfo = null;
	}

	@Test
	public void contactInfoFromLoginIsModifiedAndQueriedAgain() {
		login(3, "G12345678", "123456");
		MyFundActivity host = myFund();
		ContactInfoActivity a = openTab(host, R.id.rb_contact_info, ContactInfoActivity.class);
		assertEquals("上海市浦东新区示例大道2号", text(a, R.id.et_contactinfoAddress));
		assertEquals("200120", text(a, R.id.et_contactinfoPostal));
		assertEquals("lisi@example.com", text(a, R.id.et_contactinfoEmail));
		assertEquals("021-50000002", text(a, R.id.et_contactinfoWorkPhone));
		// The login answer leaves the home phone empty.
		assertEquals("", text(a, R.id.et_contactinfoHomePhone));

		EditText phone = (EditText) a.findViewById(R.id.et_contactinfoPhone);
		assertEquals("13900000002", phone.getText().toString());
		phone.setText("13900000099");
		a.findViewById(R.id.btn_modify).performClick();
		// showedToast looks at every toast shown so far, so the wait ends once the success toast
		// has appeared at any point.
		Backend.waitFor(() -> ShadowToast.showedToast("修改成功"));

		// the refresh button asks jbxxQuery, which answers the kept change
		phone.setText("");
		// The field was cleared first, so the wait below passes only once the query answer refills
		// it.
		host.findViewById(R.id.ib_myfund_update).performClick();
		Backend.waitFor(() -> phone.getText().toString().equals("13900000099"));
		// A field that was not changed comes back unchanged.
		assertEquals("021-50000002", text(a, R.id.et_contactinfoWorkPhone));

		// an answer other than fhdm 0000 is a failed change
		new ModifyContactInfoAsyncTaskCallback(a, host).OnTaskComplete("{\"fhdm\":\"9999\"}");
		assertTrue(ShadowToast.showedToast("修改失败"));
	}
}
