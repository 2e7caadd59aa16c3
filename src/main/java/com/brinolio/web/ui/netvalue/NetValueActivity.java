/*
 * Holds seven fund-type tabs, each an embedded child activity started with a "type" extra. Seven
 * radio buttons pick the tab through onCheckedChanged, matching each button id to a tab tag. The
 * refresh button calls requestTask on whichever child is current. showUpdateProgressbar swaps that
 * button with a progress bar.
 */
package com.brinolio.web.ui.netvalue;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.brinolio.web.ui.R;
import com.brinolio.web.util.asynctask.AsyncTaskCallback;

public class NetValueActivity extends TabActivity implements CompoundButton.OnCheckedChangeListener {
	private TabHost tabHost;
	private Intent intent;
	public static boolean _isInit = false;
	private RadioButton rb_stock, rb_mix, rb_bond, rb_index, rb_guarantee, rb_close, rb_currency;
	private ImageButton ib_netvalue_update;

	/**
	 * Tag strings shared by initTabhost and onCheckedChanged; a tab is only reachable if both use
	 * the same tag.
	 */
	private static final String StockTab = "stockTab";
	private static final String MixTab = "mixTab";
	private static final String BondTab = "bondTab";
	private static final String IndexTab = "indexTab";
	private static final String CloseTab = "closeTab";
	private static final String CurrencyTab = "currencyTab";
	private static final String GuaranteeTab = "guaranteeTab";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_netvalue);
		initButtons();
		initTabhost();
	}

	private void initButtons() {
		rb_stock = (RadioButton) findViewById(R.id.rb_stock);
		rb_mix = (RadioButton) findViewById(R.id.rb_mix);
		rb_bond = (RadioButton) findViewById(R.id.rb_bond);
		rb_index = (RadioButton) findViewById(R.id.rb_index);
		rb_guarantee = (RadioButton) findViewById(R.id.rb_guarantee);
		rb_close = (RadioButton) findViewById(R.id.rb_close);
		rb_currency = (RadioButton) findViewById(R.id.rb_currency);

		rb_stock.setOnCheckedChangeListener(this);
		rb_mix.setOnCheckedChangeListener(this);
		rb_bond.setOnCheckedChangeListener(this);
		rb_index.setOnCheckedChangeListener(this);
		rb_guarantee.setOnCheckedChangeListener(this);
		rb_close.setOnCheckedChangeListener(this);
		rb_currency.setOnCheckedChangeListener(this);

		ib_netvalue_update = (ImageButton) findViewById(R.id.ib_netvalue_update);
		// Refreshes only the visible tab, by calling requestTask on the current child activity.
		ib_netvalue_update.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Every child activity added in initTabhost must implement AsyncTaskCallback, or
				// this cast throws ClassCastException.
				AsyncTaskCallback child = (AsyncTaskCallback) getCurrentActivity();
				child.requestTask();
			}
		});
	}

	/**
	 * 根据当前task状态，设置refresh button以及progressbar的visibility
	 * 
	 * @param show
	 *            当前子activity的task依然执行时，显示progressbar，同时将refresh button隐藏
	 *            当前子activity的task执行完后，将progressbar隐藏，refresh button显示出来
	 */
	public void showUpdateProgressbar(boolean show) {
		// The progress bar is looked up on each call instead of being kept in a field. show=true
		// hides the refresh button and shows the bar, and false reverses this.
		ProgressBar pbar = (ProgressBar) findViewById(R.id.pbar_netvalue_update);

		if (show) {
			ib_netvalue_update.setVisibility(View.GONE);
			pbar.setVisibility(ProgressBar.VISIBLE);
		} else {
			pbar.setVisibility(ProgressBar.GONE);
			ib_netvalue_update.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Each tab gets its own new Intent. Types "06" and "05" open dedicated close and currency
	 * activities, and the other five types share NetValueOpenActivity.
	 */
	private void initTabhost() {
		tabHost = getTabHost();
		// 股票型基金
		intent = new Intent();
		intent.putExtra("type", "01");
		intent.setClass(this, NetValueOpenActivity.class);
		tabHost.addTab(tabHost.newTabSpec(StockTab).setIndicator(getResources().getText(R.string.netvalue_stock)).setContent(intent));
		// 混合型基金
		intent = new Intent();
		intent.putExtra("type", "03");
		intent.setClass(this, NetValueOpenActivity.class);
		tabHost.addTab(tabHost.newTabSpec(MixTab).setIndicator(getResources().getText(R.string.netvalue_mix)).setContent(intent));
		// 债券型基金
		intent = new Intent();
		intent.putExtra("type", "04");
		intent.setClass(this, NetValueOpenActivity.class);
		tabHost.addTab(tabHost.newTabSpec(BondTab).setIndicator(getResources().getText(R.string.netvalue_bond)).setContent(intent));
		// 指数型基金
		intent = new Intent();
		intent.putExtra("type", "02");
		intent.setClass(this, NetValueOpenActivity.class);
		tabHost.addTab(tabHost.newTabSpec(IndexTab).setIndicator(getResources().getText(R.string.netvalue_index)).setContent(intent));
		// 封闭式基金
		intent = new Intent();
		intent.putExtra("type", "06");
		intent.setClass(this, NetValueCloseActivity.class);
		tabHost.addTab(tabHost.newTabSpec(CloseTab).setIndicator(getResources().getText(R.string.netvalue_close)).setContent(intent));
		// 货币型基金
		intent = new Intent();
		intent.putExtra("type", "05");
		intent.setClass(this, NetValueCurrencyActivity.class);
		tabHost.addTab(tabHost.newTabSpec(CurrencyTab).setIndicator(getResources().getText(R.string.netvalue_currency)).setContent(intent));
		// 保本型基金
		intent = new Intent();
		intent.putExtra("type", "07");
		intent.setClass(this, NetValueOpenActivity.class);
		tabHost.addTab(tabHost.newTabSpec(GuaranteeTab).setIndicator(getResources().getText(R.string.netvalue_guaranteed)).setContent(intent));

		// The stock tab is shown first; the radio buttons' checked state is not set here.
		tabHost.setCurrentTabByTag(StockTab);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The listener also fires when a button is unchecked. Acting only on isChecked means each
		// change switches tabs once, for the newly checked button; an unknown id does nothing.
		if (isChecked) {
			switch (buttonView.getId()) {
				case R.id.rb_stock:
					tabHost.setCurrentTabByTag(StockTab);
					break;
				case R.id.rb_mix:
					tabHost.setCurrentTabByTag(MixTab);
					break;
				case R.id.rb_bond:
					tabHost.setCurrentTabByTag(BondTab);
					break;
				case R.id.rb_index:
					tabHost.setCurrentTabByTag(IndexTab);
					break;
				case R.id.rb_close:
					tabHost.setCurrentTabByTag(CloseTab);
					break;
				case R.id.rb_currency:
					tabHost.setCurrentTabByTag(CurrencyTab);
					break;
				case R.id.rb_guarantee:
					tabHost.setCurrentTabByTag(GuaranteeTab);
					break;
				default:
					break;
			}
		}
	}
}
