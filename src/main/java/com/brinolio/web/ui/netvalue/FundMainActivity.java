/*
 * Shows one fund's details as five tabs. Each tab runs its own activity through an Intent, and a
 * row of radio buttons takes the place of the tab bar. onCreate wires the buttons before it builds
 * the tabs, because initTabhost paints rb_fundTrend. Checking a button first resets every button's
 * top icon, then selects the tab with the matching tag and sets that button's icon again. The tab
 * activities read the static fund field in their onCreate, so it must be set before this activity
 * starts, and _isInit is true from onCreate until onDestroy.
 */
package com.brinolio.web.ui.netvalue;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.brinolio.web.model.Fund;
import com.brinolio.web.ui.R;

/**
 * 成员变量：
 * Fund fund,基金类
 * ManagerTab,基金经理Tab
 * ProfileTab,基金档案Tab
 * ProfitTab,收益Tab
 * SaleOrganizationTab，销售网点Tab
 * rb_fundTrend,走势 radioButton
 * rb_fundProfile,基金档案 radioButton
 * rb_fundManager,基金经理 radioButton
 * rb_fundProfit,收益 radioButton
 * TrendTab,走势Tab
 */
public class FundMainActivity extends TabActivity implements
		CompoundButton.OnCheckedChangeListener {
	
	/**
	 * Tab tags. onCheckedChanged selects tabs by these strings, so each one must match the tag
	 * given to its spec in initTabhost.
	 */
	private static final String TrendTab = "trendTab";
	private static final String ProfileTab = "profileTab";
	private static final String ManagerTab = "managerTab";
	private static final String ProfitTab = "profitTab";
	private static final String SaleOrganizationTab = "saleOrganizationTab";

	private RadioButton rb_fundTrend;
	private RadioButton rb_fundProfile;
	private RadioButton rb_fundManager;
	private RadioButton rb_fundProfit;
	/**
	 * Selects the SaleOrganizationTab tab in onCheckedChanged.
	 */
	private RadioButton rb_fundBonus;
	private TabHost tabHost;
	/**
	 * Shared through the class, not the instance: the tab activities call getName and getFundId on
	 * it, and it keeps whatever fund was last stored after this activity is destroyed.
	 */
	public static Fund fund;
	
	/**
	 * Lets other code tell whether this screen has been created and not yet destroyed.
	 */
	public static boolean _isInit = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 _isInit = true;
		// Clears the window background, so only the layout's own background is drawn.
		getWindow().setBackgroundDrawable(null);
		// requestFeature must come before setContentView, because Android throws if a window
		// feature is requested after content has been set.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_fund_main);
		// Buttons are assigned first, since initTabhost sets an icon on rb_fundTrend and would hit
		// a null field otherwise.
		initRadios();
		initTabhost();
	}
	@Override
	protected void onDestroy(){
		_isInit = false;
		super.onDestroy();
	}

	private void initRadios() {
		rb_fundTrend = (RadioButton) findViewById(R.id.rb_fundTrend);
		rb_fundProfile = (RadioButton) findViewById(R.id.rb_fundProfile);
		rb_fundManager = (RadioButton) findViewById(R.id.rb_fundManager);
		rb_fundProfit = (RadioButton) findViewById(R.id.rb_fundProfit);
		rb_fundBonus = (RadioButton) findViewById(R.id.rb_fundBonus);

		// This activity is the single listener for all five buttons, and onCheckedChanged tells
		// them apart by view id.
		rb_fundTrend.setOnCheckedChangeListener(this);
		rb_fundProfile.setOnCheckedChangeListener(this);
		rb_fundManager.setOnCheckedChangeListener(this);
		rb_fundProfit.setOnCheckedChangeListener(this);
		rb_fundBonus.setOnCheckedChangeListener(this);
		
		// Gives every button its default top icon before any selection is made.
		resetRationIcon();
	}

	private void initTabhost() {
		tabHost = getTabHost();

		// Each spec pairs a tag with a label, an icon and an Intent, and TabHost runs the target
		// activity as that tab's content.
		tabHost.addTab(tabHost
				.newTabSpec(TrendTab)
				.setIndicator(getResources().getText(R.string.fund_trend),
						getResources().getDrawable(R.drawable.icon_netvalue))
				.setContent(new Intent(this, FundTrendActivity.class))); // 走势

		tabHost.addTab(tabHost
				.newTabSpec(ProfileTab)
				.setIndicator(getResources().getText(R.string.fund_profile),
						getResources().getDrawable(R.drawable.icon_fundconcerned))
				.setContent(new Intent(this, FundProfileActivity.class))); // 档案

		tabHost.addTab(tabHost
				.newTabSpec(ManagerTab)
				.setIndicator(getResources().getText(R.string.fund_manager),
						getResources().getDrawable(R.drawable.icon_news))
				.setContent(new Intent(this, FundManagerActivity.class))); // 经理

		// The profit tab runs FundReportActivity under the fund_report label.
		tabHost.addTab(tabHost
				.newTabSpec(ProfitTab)
				.setIndicator(getResources().getText(R.string.fund_report),
						getResources().getDrawable(R.drawable.icon_more))
				.setContent(new Intent(this, FundReportActivity.class))); // 收益

		// Reached only through rb_fundBonus.
		tabHost.addTab(tabHost
				.newTabSpec(SaleOrganizationTab)
				.setIndicator(getResources().getText(R.string.fund_saleOrganization),
						getResources().getDrawable(R.drawable.icon_more))
				.setContent(new Intent(this, FundSaleOrganizationActivity.class))); // 销售网点
		
		// Trend is the first tab shown. Its button gets icon_netvalue here, and keeps it until the
		// first check change calls resetRationIcon.
		tabHost.setCurrentTabByTag(TrendTab);
		rb_fundTrend.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
				.getDrawable(R.drawable.icon_netvalue), null, null);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// A call with isChecked false, from a button losing its check, does nothing, so only the
		// newly checked button selects a tab.
		if (isChecked) {
			// Resets all five icons before the chosen button's icon is applied, so a button that
			// was checked earlier loses any icon set for it.
			resetRationIcon();
			switch (buttonView.getId()) {
			case R.id.rb_fundTrend:
				tabHost.setCurrentTabByTag(TrendTab);
				rb_fundTrend
						.setCompoundDrawablesWithIntrinsicBounds(
								null,
								getResources().getDrawable(R.drawable.icon_fund_trend),
								null, null);
				break;
			case R.id.rb_fundProfile:
				tabHost.setCurrentTabByTag(ProfileTab);
				rb_fundProfile
						.setCompoundDrawablesWithIntrinsicBounds(
								null,
								getResources().getDrawable(R.drawable.icon_fund_profile),
								null, null);
				break;
			case R.id.rb_fundManager:
				tabHost.setCurrentTabByTag(ManagerTab);
				rb_fundManager
						.setCompoundDrawablesWithIntrinsicBounds(
								null,
								getResources().getDrawable(R.drawable.icon_fund_manager),
								null, null);
				break;
			case R.id.rb_fundProfit:
				tabHost.setCurrentTabByTag(ProfitTab);
				rb_fundProfit
						.setCompoundDrawablesWithIntrinsicBounds(
								null,
								getResources().getDrawable(R.drawable.icon_fund_profit),
								null, null);
				break;
			// The bonus button opens the sales outlet tab.
			case R.id.rb_fundBonus:
				tabHost.setCurrentTabByTag(SaleOrganizationTab);
				rb_fundBonus
						.setCompoundDrawablesWithIntrinsicBounds(
								null,
								getResources().getDrawable(R.drawable.icon_fund_bonus),
								null, null);
				break;

			}
		}
	}

	// 重置所有选项的图标
	public void resetRationIcon() {
		// Touches all five buttons, so it must not run before initRadios has assigned them, or it
		// throws a NullPointerException.
		rb_fundTrend.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
				.getDrawable(R.drawable.icon_fund_trend), null, null);
		rb_fundProfile.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
				.getDrawable(R.drawable.icon_fund_profile), null, null);
		rb_fundManager.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
				.getDrawable(R.drawable.icon_fund_manager), null, null);
		rb_fundProfit.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
				.getDrawable(R.drawable.icon_fund_profit), null, null);
		rb_fundBonus.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
				.getDrawable(R.drawable.icon_fund_bonus), null, null);
	}
}
