/*
 * Shows one till account's details passed in the launching intent, checks a redemption amount
 * typed by the user, and sends it to the "etrade.Trade" service's rtselltill method. onCreate
 * copies the extras into text fields and private strings; the confirm button runs the checks, and
 * requestTask builds the request from those strings, the stored password and the typed amount.
 * OnTaskComplete reads the parsed map: a "fhdm" of "0000" shows a success dialog that returns
 * RESULT_OK and closes the screen, while any other code shows the "fhxx" message and clears the
 * input.
 */
package com.brinolio.web.ui.myfund;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.brinolio.web.http.model.TillRTRedeemHttpRequest;
import com.brinolio.web.model.parser.TillRTRedeemParser;
import com.brinolio.web.ui.R;
import com.brinolio.web.util.asynctask.AsyncTaskCallback;
import com.brinolio.web.util.asynctask.AsyncTaskHanlder;
import com.brinolio.web.util.httputil.HttpTaskHelperImpl;

import java.util.HashMap;

public class TillRedeemActivity extends Activity implements AsyncTaskCallback {

	private static final String TAG = "TillRedeemActivity";
	private Button btn_till_redeem_confirm, btn_till_redeem_cancle;
	private EditText et_bankname, et_balance, et_available, et_subquty;
	private ProgressBar pb_loading;
	/**
	 * Filled only from the intent extras and sent back unchanged in the request.
	 */
	private String fundacct, bankno, fundid, chargtp;
	private TillRTRedeemParser tillrtredeemparser;
	private AsyncTaskHanlder handler;
	private HttpTaskHelperImpl helperImpl;
	private TillRTRedeemHttpRequest request;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requesting the no-title feature has to come before setContentView, or Android throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_myfund_till_redeem);
		findViews();
		// getStringExtra returns null for a missing key, so an absent extra leaves the field
		// empty.
		et_bankname.setText(getIntent().getStringExtra("bankname"));
		et_balance.setText(getIntent().getStringExtra("balance"));
		et_available.setText(getIntent().getStringExtra("available"));
		fundacct = getIntent().getStringExtra("fundacct");
		bankno = getIntent().getStringExtra("bankno");
		fundid = getIntent().getStringExtra("fundid");
		chargtp = getIntent().getStringExtra("chargtp");
		setListener();
		helperImpl = new HttpTaskHelperImpl(this);
		tillrtredeemparser = new TillRTRedeemParser();
		helperImpl.setTaskType(HttpTaskHelperImpl.TYPE_TILL_RTREDEEM);
	}

	public void findViews() {
		btn_till_redeem_confirm = (Button) findViewById(R.id.btn_till_redeem_confirm);
		btn_till_redeem_cancle = (Button) findViewById(R.id.btn_till_redeem_cancle);
		et_bankname = (EditText) findViewById(R.id.et_bankname);
		et_balance = (EditText) findViewById(R.id.et_balance);
		et_available = (EditText) findViewById(R.id.et_available);
		et_subquty = (EditText) findViewById(R.id.et_subquty);
		pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
	}

	public void setListener() {
		btn_till_redeem_confirm.setOnClickListener(new ButtonListener());
		btn_till_redeem_cancle.setOnClickListener(new ButtonListener());
	}

	private final class ButtonListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_till_redeem_confirm:
				// The checks run in order and stop at the first failure; the request is sent only
				// when all of them pass.
				String subquty = et_subquty.getText().toString().trim();
				String available = et_available.getText().toString().trim();
				if (subquty.length() == 0) {
					Toast.makeText(TillRedeemActivity.this, "取现份额不能为空！", Toast.LENGTH_SHORT).show();
				} else if (!subquty.matches("\\d+\\.?\\d*|\\.\\d+")) {
					Toast.makeText(TillRedeemActivity.this, "取现份额须为数字！", Toast.LENGTH_SHORT).show();
					et_subquty.setText("");
				} else if (Double.parseDouble(subquty) > Double.parseDouble(available)) {
					Toast.makeText(TillRedeemActivity.this, "可用份额为:" + available + "份，取现份额不能高于可用份额！", Toast.LENGTH_SHORT).show();
					et_subquty.setText("");
				} else if (Double.parseDouble(subquty) > (Double.parseDouble(available) - 100)) {
					// at least 100 shares must remain in the account
					Toast.makeText(TillRedeemActivity.this, "单个支付账户须至少保留100份！", Toast.LENGTH_SHORT).show();
					et_subquty.setText("");
				} else {
					requestTask();
				}
				break;
			case R.id.btn_till_redeem_cancle:
				// Closes without setting a result.
				TillRedeemActivity.this.finish();
				break;
			}
		}
	}

	@Override
	public void OnTaskComplete(Object res) {
		pb_loading.setVisibility(View.GONE);
		// The same marker strings as on the list screen stand for connection and server errors.
		if (res.toString().equals("No Connection")) {
			Toast.makeText(this, "没有网络连接，请先开启您的网络连接", Toast.LENGTH_SHORT).show();
		} else if (res.toString().equals("Server Error")) {
			Toast.makeText(this, "服务器故障，请稍后再试", Toast.LENGTH_SHORT).show();
		} else if (tillrtredeemparser.parse(res.toString()) == null) {
			Toast.makeText(this, "提交意见失败，请检查您的网络设置！", Toast.LENGTH_SHORT).show();
		} else {
			// The parser result is treated as a map carrying the code under "fhdm" and the message
			// under "fhxx".
			HashMap<String, Object> hm_tillrtreddem = (HashMap<String, Object>) tillrtredeemparser.parse(res.toString());
			if (hm_tillrtreddem.get("fhdm").equals("0000")) {
				android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(TillRedeemActivity.this);
				builder.setTitle("示例基金");
				builder.setIcon(getResources().getDrawable(R.drawable.brinolio_logo_small));
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Returns RESULT_OK with the launching intent before closing.
						setResult(Activity.RESULT_OK, getIntent());
						finish();
					}
				});
				// The amount shown is still the submitted one, because only the rejection branch
				// clears the field.
				builder.setMessage("尊敬的客户，您实时赎回的示例货币" + et_subquty.getText().toString().trim() + "份申请已提交，我们正为您做资金划出。咨询热线4000000000。");
				builder.create().show();
			} else {
				android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(TillRedeemActivity.this);
				builder.setTitle("示例基金");
				builder.setIcon(getResources().getDrawable(R.drawable.brinolio_logo_small));
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.setMessage(hm_tillrtreddem.get("fhxx").toString().trim());
				builder.create().show();
				// Cleared only after a rejected request, so the user must type the amount again.
				et_subquty.setText("");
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
		Toast.makeText(this, "提交意见失败，请检查您的网络设置！", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void requestTask() {
		handler = new AsyncTaskHanlder(this, this, helperImpl);
		// Read from the "brinolio" preferences under "pwd"; an empty string is used when no value
		// is stored.
		String passwd = getSharedPreferences("brinolio", Activity.MODE_PRIVATE).getString("pwd", "");
		request = new TillRTRedeemHttpRequest();
		request.setService("etrade.Trade");
		request.setMethod("rtselltill");
		request.setFundacct(fundacct);
		request.setBankno(bankno);
		request.setPasswd(passwd);
		request.setFundid(fundid);
		// The amount is read again at send time and trimmed the same way as in the checks.
		request.setSubquty(et_subquty.getText().toString().trim());
		request.setChargtp(chargtp);
		handler.execute(request);
	}
}
