/*
 * Displays the customer's contact details in editable fields and sends changes back to the server,
 * running inside a MyFundActivity host. The fields are first filled from the session-wide
 * MainActivity.contactInfo, so that object must already be set when this activity is created.
 * requestTask queries fresh details with this activity as its callback, and OnTaskComplete parses
 * the reply into the fields. The modify button builds a separate modify request whose completion
 * goes to ModifyContactInfoAsyncTaskCallback. The begin, cancel and fail callbacks keep this
 * activity's spinner and the parent's update progress bar in step.
 */
package com.brinolio.web.ui.myfund;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.brinolio.web.http.model.ContactInfoHttpRequest;
import com.brinolio.web.http.model.ModifyContactInfoHttpRequest;
import com.brinolio.web.model.ContactInfo;
import com.brinolio.web.model.parser.ContactInfoParser;
import com.brinolio.web.ui.MainActivity;
import com.brinolio.web.ui.R;
import com.brinolio.web.util.asynctask.AsyncTaskCallback;
import com.brinolio.web.util.asynctask.AsyncTaskHanlder;
import com.brinolio.web.util.asynctask.ModifyContactInfoAsyncTaskCallback;
import com.brinolio.web.util.httputil.HttpTaskHelperImpl;

import java.text.SimpleDateFormat;

/**
 * Shows and edits the logged-in customer's contact information.
 */
public class ContactInfoActivity extends Activity implements AsyncTaskCallback {
	private final String TAG = "ContactInfoActivity";
	private HttpTaskHelperImpl helperImpl;
	private ContactInfoParser contactInfoParser;
	private AsyncTaskHanlder handler;
	private ProgressBar pb_loading;
	private SimpleDateFormat sdf = new SimpleDateFormat("yy/MM/dd");
	/**
	 * Host activity from getParent(); the callbacks use it to show or hide its update progress
	 * bar, and it is also handed to the modify callback.
	 */
	private MyFundActivity parent;
	private EditText et_contactinfoAddress,et_contactinfoPostal,et_contactinfoPhone,et_contactinfoEmail,et_contactinfoHomePhone,et_contactinfoWorkPhone,et_contactinfoFaxPhone;
	private Button btn_modify;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_myfund_contact_info_tab);
		// getParent() is non-null only when this activity is embedded in another, and the cast
		// requires that host to be a MyFundActivity.
		parent = (MyFundActivity)getParent();
		pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
		findViews();
	}
	public void findViews(){
		et_contactinfoAddress = (EditText) findViewById(R.id.et_contactinfoAddress);
		et_contactinfoPostal = (EditText) findViewById(R.id.et_contactinfoPostal);
		et_contactinfoPhone = (EditText) findViewById(R.id.et_contactinfoPhone);
		et_contactinfoEmail = (EditText) findViewById(R.id.et_contactinfoEmail);
		et_contactinfoHomePhone = (EditText) findViewById(R.id.et_contactinfoHomePhone);
		et_contactinfoWorkPhone = (EditText) findViewById(R.id.et_contactinfoWorkPhone);
		et_contactinfoFaxPhone = (EditText) findViewById(R.id.et_contactinfoFaxPhone);
		btn_modify = (Button) findViewById(R.id.btn_modify);
		
		// Initial values come from the copy stored at login, not from a server query, so they can
		// be stale until requestTask refreshes them.
		et_contactinfoAddress.setText(MainActivity.contactInfo.getAddress());
		et_contactinfoPostal.setText(MainActivity.contactInfo.getPostal());
		et_contactinfoPhone.setText(MainActivity.contactInfo.getPhone());
		et_contactinfoEmail.setText(MainActivity.contactInfo.getEmail());
		et_contactinfoHomePhone.setText(MainActivity.contactInfo.getHomePhone());
		et_contactinfoWorkPhone.setText(MainActivity.contactInfo.getWorkPhone());
		et_contactinfoFaxPhone.setText(MainActivity.contactInfo.getFaxPhone());
		// A click sends whatever is currently in the fields; nothing is validated here before the
		// request is built.
		btn_modify.setOnClickListener(new Button.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				requestTaskForModify();
			}
		});
	}
	@Override
	public void requestTask() {
		// The helper and parser are rebuilt on every request, and OnTaskComplete relies on
		// contactInfoParser having been assigned by one of the request methods before a result
		// arrives.
		helperImpl = new HttpTaskHelperImpl(this);
		contactInfoParser = new ContactInfoParser();
		helperImpl.setTaskType(HttpTaskHelperImpl.TYPE_CONTACT_INFO);
		handler = new AsyncTaskHanlder(this, this, helperImpl);
		ContactInfoHttpRequest request = new ContactInfoHttpRequest();
		request.setService("crm.Account");
		request.setMethod("jbxxQuery");
		request.setKhid(MainActivity.contactInfo.getKhid());
		handler.execute(request);
	}
	
	public void requestTaskForModify() {
		helperImpl = new HttpTaskHelperImpl(this);
		contactInfoParser = new ContactInfoParser();
		helperImpl.setTaskType(HttpTaskHelperImpl.TYPE_MODIFY_CONTACT_INFO);
		// Unlike requestTask, completion is routed to ModifyContactInfoAsyncTaskCallback, so this
		// class's OnTaskComplete does not handle the modify reply.
		handler = new AsyncTaskHanlder(this, new ModifyContactInfoAsyncTaskCallback(this, parent), helperImpl);
		ModifyContactInfoHttpRequest request = new ModifyContactInfoHttpRequest();
		request.setService("crm.Account");
		request.setMethod("jbxxMod");
		request.setKhid(MainActivity.contactInfo.getKhid());
		// Each field's text is copied as is, empty strings included: postal goes to setYzbm,
		// address to setTxdz, home phone to setKhzzdhhm and work phone to setKhdwdhhm.
		request.setYzbm(et_contactinfoPostal.getText().toString());
		request.setTxdz(et_contactinfoAddress.getText().toString());
		request.setKhsjhm(et_contactinfoPhone.getText().toString());
		request.setKhdwdhhm(et_contactinfoWorkPhone.getText().toString());
		request.setKhzzdhhm(et_contactinfoHomePhone.getText().toString());
		request.setKhczhm(et_contactinfoFaxPhone.getText().toString());
		request.setKhemail(et_contactinfoEmail.getText().toString());
		handler.execute(request);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void OnTaskComplete(Object res) {
		// Both progress indicators are hidden before the result is inspected, so they clear on
		// every outcome, errors included.
		pb_loading.setVisibility(View.GONE);
		parent.showUpdateProgressbar(false);
		// A result equal to "No Connection" or "Server Error" is shown as a toast; any other text
		// is treated as a response body.
		if(res.toString().equals("No Connection")){
			Toast.makeText(ContactInfoActivity.this, "没有网络连接，请先开启您的网络连接", Toast.LENGTH_SHORT).show();
		}else if(res.toString().equals("Server Error")){
			Toast.makeText(ContactInfoActivity.this, "服务器故障，请稍后再试", Toast.LENGTH_SHORT).show();
		}else{
			// The body is parsed twice, once for the null test and once for the cast. A null means
			// the reply could not be turned into a ContactInfo, and a failure toast is shown
			// instead.
			if(contactInfoParser.parse(res.toString()) != null){
				ContactInfo contactInfo = (ContactInfo) contactInfoParser.parse(res.toString());
				// Only the fields are refreshed; MainActivity.contactInfo keeps its earlier
				// values.
				et_contactinfoAddress.setText(contactInfo.getAddress());
				et_contactinfoPostal.setText(contactInfo.getPostal());
				et_contactinfoPhone.setText(contactInfo.getPhone());
				et_contactinfoEmail.setText(contactInfo.getEmail());
				et_contactinfoHomePhone.setText(contactInfo.getHomePhone());
				et_contactinfoWorkPhone.setText(contactInfo.getWorkPhone());
				et_contactinfoFaxPhone.setText(contactInfo.getFaxPhone());
			}else{
				Toast.makeText(ContactInfoActivity.this, "解析失败，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		}
	}
	@Override
	public void OnTaskBegin() {
		parent.showUpdateProgressbar(true);
		pb_loading.setVisibility(View.VISIBLE);
	}
	/**
	 * Cancellation only clears the progress indicators, while OnTaskFailed also shows a toast.
	 */
	@Override
	public void OnTaskCancle() {
		pb_loading.setVisibility(View.GONE);
		parent.showUpdateProgressbar(false);
	}
	@Override
	public void OnTaskFailed() {
		pb_loading.setVisibility(View.GONE);
		parent.showUpdateProgressbar(false);
		Toast.makeText(ContactInfoActivity.this, "网络故障，请稍后再试", Toast.LENGTH_SHORT).show();
	}
}
