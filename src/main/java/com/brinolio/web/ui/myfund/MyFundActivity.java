/*
 * Hosts six tab pages, each an embedded activity started from an Intent, and switches between them
 * from a set of radio buttons rather than the TabHost's own indicators. onCreate wires the radios
 * before building the tabs, because the tab setup checks a radio to choose the starting page. The
 * client-type code in MainActivity.contactInfo decides the start: "0" opens the fund-unit tab and
 * shows an account-opening prompt, and any other value opens the till tab. The refresh button
 * forwards to whichever child activity is current through AsyncTaskCallback, and children call
 * showUpdateProgressbar to swap that button for a progress bar while they load.
 */
package com.brinolio.web.ui.myfund;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.brinolio.web.ui.MainActivity;
import com.brinolio.web.ui.R;
import com.brinolio.web.util.asynctask.AsyncTaskCallback;

public class MyFundActivity extends TabActivity implements CompoundButton.OnCheckedChangeListener {
	
	/**
	 * Tab tags: initTabhost registers each tab under one of these, and setCurrentTabByTag in both
	 * initTabhost and onCheckedChanged finds tabs by the same strings, so each must stay unique.
	 */
	private static final String TillTab = "tillTab";
	private static final String FundUnitTab = "fundUnitTab";
	private static final String TransactionDetailTab = "transactionDetail";
	private static final String BonusDetailTab = "bonusDetailTab";
	private static final String ProfitLossSituationTab = "newsInfotab";
	private static final String ContactInfoTab = "contactInfoTab";

	private TextView tv_myFund;
	
	private RadioButton rb_till;
	private RadioButton rb_fundUnit;
	private RadioButton rb_transactionDetail;
	private RadioButton rb_bonusDetail;
	private RadioButton rb_profitLossSituation;
	private RadioButton rb_contactInfo;
	
	private ImageButton ib_myfundUpdate;
	
	private TabHost _tabHost;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(null);
		// requestFeature has to run before setContentView, or Android rejects the request.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.act_myfund);
		// initRadios must come first: initTabhost calls setChecked on the radio fields, which
		// would be null otherwise.
		initRadios();
		initTabhost();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void initRadios() {
		rb_till = (RadioButton) findViewById(R.id.rb_till);
		rb_fundUnit = (RadioButton) findViewById(R.id.rb_fund_unit);
		rb_transactionDetail = (RadioButton) findViewById(R.id.rb_transaction_detail);
		rb_bonusDetail = (RadioButton) findViewById(R.id.rb_bonus_detail);
		rb_profitLossSituation = (RadioButton) findViewById(R.id.rb_profit_loss_situation);
		rb_contactInfo = (RadioButton) findViewById(R.id.rb_contact_info);
		
		rb_till.setOnCheckedChangeListener(this);
		rb_fundUnit.setOnCheckedChangeListener(this);
		rb_transactionDetail.setOnCheckedChangeListener(this);
		rb_bonusDetail.setOnCheckedChangeListener(this);
		rb_profitLossSituation.setOnCheckedChangeListener(this);
		rb_contactInfo.setOnCheckedChangeListener(this);
		
		ib_myfundUpdate = (ImageButton) findViewById(R.id.ib_myfund_update);
		ib_myfundUpdate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The cast requires the current tab's activity to implement AsyncTaskCallback;
				// ProfitLossSituationActivity does, and its requestTask reloads from offset 0.
				AsyncTaskCallback child = (AsyncTaskCallback)getCurrentActivity();
				child.requestTask();
			}
		});
		
		tv_myFund = (TextView) findViewById(R.id.tv_myFund);
		// For a logged-in user the contact's name is appended in parentheses to the layout's title
		// text.
		if (MainActivity.isLogin) {
			tv_myFund.setText(tv_myFund.getText() + "(" + MainActivity.contactInfo.getName() + ")");
		}
	}
	
	private void initTabhost() {
		_tabHost = getTabHost();

		// Tabs are added in this order, so the till tab is index 0 and the default current tab
		// until a tag is chosen below.
		_tabHost.addTab(_tabHost
				.newTabSpec(TillTab)
				.setIndicator(
						getResources()
								.getText(R.string.myfund_till))
				.setContent(new Intent(this, TillActivity.class)));

		_tabHost.addTab(_tabHost
				.newTabSpec(FundUnitTab)
				.setIndicator(
						getResources().getText(R.string.myfund_fund_unit))
				.setContent(new Intent(this, FundUnitActivity.class)));

		_tabHost.addTab(_tabHost
				.newTabSpec(TransactionDetailTab)
				.setIndicator(
						getResources().getText(R.string.myfund_transaction_detail))
				.setContent(new Intent(this, TransactionDetailActivity.class)));

		_tabHost.addTab(_tabHost
				.newTabSpec(BonusDetailTab)
				.setIndicator(
						getResources().getText(R.string.myfund_bonus_detail))
				.setContent(new Intent(this, BonusDetailActivity.class)));

		_tabHost.addTab(_tabHost
				.newTabSpec(ProfitLossSituationTab)
				.setIndicator(
						getResources().getText(R.string.myfund_profit_loss_situation))
				.setContent(new Intent(this, ProfitLossSituationActivity.class)));

		_tabHost.addTab(_tabHost
				.newTabSpec(ContactInfoTab)
				.setIndicator(
						getResources()
								.getText(R.string.myfund_contact_info))
				.setContent(new Intent(this, ContactInfoActivity.class)));
		//客户类型0：跳转到份额页并提示开户
		if (MainActivity.contactInfo.getKhlx().equals("0")) {			
			// setChecked fires onCheckedChanged, whose fund-unit branch already selects this tab;
			// the explicit call below repeats that choice.
			rb_fundUnit.setChecked(true);
			_tabHost.setCurrentTabByTag(FundUnitTab);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this); 
			builder.setTitle("示例理财");
			builder.setIcon(getResources().getDrawable(R.drawable.brinolio_logo_small));
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
					arg0.dismiss();
				}
			});
			builder.setMessage("请到示例理财直销网上交易开户，购买示例理财货币后即可做实时取现，咨询热线4000000000。");			
			builder.create().show();
		}
		//现金宝用户跳转到现金宝
		else if (MainActivity.contactInfo.getKhlx().equals("1")) {
			// Checking rb_till runs the rb_till branch of onCheckedChanged, which for this type
			// only selects the till tab and shows no dialog.
			rb_till.setChecked(true);
			_tabHost.setCurrentTabByTag(TillTab);
		}
		//其他用户跳转到现金宝
		else {
			rb_till.setChecked(true);
			_tabHost.setCurrentTabByTag(TillTab);
		}
	}
	
	/**
	 * The view is looked up on each call; true hides the refresh button and shows the progress
	 * bar, false reverses it, so exactly one of the two is visible.
	 */
	public void showUpdateProgressbar(boolean show) {
		ProgressBar pbar_myfund_update = (ProgressBar) findViewById(R.id.pbar_myfund_update);
		if (show) {
			ib_myfundUpdate.setVisibility(View.GONE);
			pbar_myfund_update.setVisibility(View.VISIBLE);
		} else {
			pbar_myfund_update.setVisibility(View.GONE);
			ib_myfundUpdate.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The listener also fires when a button becomes unchecked; this guard ignores those calls
		// so only the newly checked button changes the tab.
		if(isChecked) {
			switch(buttonView.getId()) {
				case R.id.rb_till :
					//客户类型0：提示开户后跳转到份额页
					if (MainActivity.contactInfo.getKhlx().equals("0")) {							
						// For client type "0" the till tab is not opened: the dialog shows, and
						// only when its button is pressed does it check the fund-unit radio and
						// show that tab.
						AlertDialog.Builder builder = new AlertDialog.Builder(this); 
						builder.setTitle("示例理财");
						builder.setIcon(getResources().getDrawable(R.drawable.brinolio_logo_small));
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								arg0.dismiss();
								rb_fundUnit.setChecked(true);
								_tabHost.setCurrentTabByTag(FundUnitTab);
							}
						});
						builder.setMessage("请到示例理财直销网上交易开户，购买示例理财货币后即可做实时取现，咨询热线4000000000。");			
						builder.create().show();
					}
					//现金宝用户跳转到现金宝
					else if (MainActivity.contactInfo.getKhlx().equals("1")) {
						_tabHost.setCurrentTabByTag(TillTab);
					}
					//其他用户跳转到现金宝
					else {
						_tabHost.setCurrentTabByTag(TillTab);
					}
					break;
				case R.id.rb_fund_unit	:
					_tabHost.setCurrentTabByTag(FundUnitTab);
					break;
				case R.id.rb_transaction_detail	:
					_tabHost.setCurrentTabByTag(TransactionDetailTab);
					break;
				case R.id.rb_bonus_detail	:
					_tabHost.setCurrentTabByTag(BonusDetailTab);
					break;
				case R.id.rb_profit_loss_situation	:
					_tabHost.setCurrentTabByTag(ProfitLossSituationTab);
					break;
				case R.id.rb_contact_info	:
					_tabHost.setCurrentTabByTag(ContactInfoTab);
					break;
			}
		}
	}
}
