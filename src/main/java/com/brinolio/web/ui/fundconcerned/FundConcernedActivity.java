/*
 * Shows the user's watched funds in two lists, ordinary funds and currency funds (type code "05"),
 * filled first from the local ConcernedFundDao and then refreshed from the server. onCreate builds
 * the DAO, the adapters and the views. findViews ends in setAdapter, which loads both lists from
 * the DAO, and requestTask then sends the held fund ids through AsyncTaskHanlder. The handler
 * reports back through the AsyncTaskCallback methods, where OnTaskComplete splits the parsed reply
 * by type, redraws both adapters and writes the reply to the DAO. The inner adapters read fundList
 * and currencyFundList directly, so replacing or mutating those fields changes what the rows show,
 * and onResume reloads both from the DAO.
 */
package com.brinolio.web.ui.fundconcerned;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinolio.web.http.model.NetValueHttpRequest;
import com.brinolio.web.model.ConcernedFund;
import com.brinolio.web.model.Fund;
import com.brinolio.web.model.dao.ConcernedFundDao;
import com.brinolio.web.model.parser.ConcernedNetValueListParser;
import com.brinolio.web.ui.R;
import com.brinolio.web.ui.netvalue.FundMainActivity;
import com.brinolio.web.util.asynctask.AsyncTaskCallback;
import com.brinolio.web.util.asynctask.AsyncTaskHanlder;
import com.brinolio.web.util.httputil.HttpTaskHelperImpl;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * @ClassName: FundConcernedActivity
 * @Description: 基金关注
 * 
 */
public class FundConcernedActivity extends Activity implements
		AsyncTaskCallback {
	private final String TAG = "FundConcernedActivity";
	private ListView lv_concernedFund;
	private ListView lv_concernedFund_currency;
	private ImageButton ib_concerned_update;
	/**
	 * Scratch field that both adapters' getView overwrite with the row being drawn; it has no
	 * meaning outside a getView call.
	 */
	private ConcernedFund concernedFund;
	private ConcernedFundListAdapter fundListAdapter;
	private ConcernedFundCurrencyListAdapter currencyFundListAdapter;
	/**
	 * Ordinary funds shown in lv_concernedFund; setAdapter replaces the reference with the DAO
	 * result, OnTaskComplete clears and refills it, and the up/down toggle reverses it in place.
	 */
	private List<ConcernedFund> fundList = new ArrayList<ConcernedFund>();
	private List<ConcernedFund> currencyFundList = new ArrayList<ConcernedFund>();
	private ConcernedFundDao concernedFundDao;
	private NetValueHttpRequest request;
	/**
	 * Reassigned by every requestTask, so onDestroy cancels only the most recent request.
	 */
	private AsyncTaskHanlder handler;
	private HttpTaskHelperImpl helperImpl;
	private ConcernedNetValueListParser concernedNetValueListParser;
	/**
	 * Shared by both adapters, which set a pattern before each format call because the other
	 * adapter may have left a different one.
	 */
	private DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance();
	private SimpleDateFormat sdf = new SimpleDateFormat("yy/MM/dd");
	/**
	 * Maps two-digit type codes to display names; "05" is the currency type, the code setAdapter
	 * and OnTaskComplete use to tell the two lists apart.
	 */
	private static Map<String, String> fundTypeMap = new HashMap<String, String>() {
		{
			put("01", "股票型");
			put("02", "指数型");
			put("03", "混合型");
			put("04", "债券型");
			put("05", "货币型");
			put("06", "封闭型");
		}

	};

	private RelativeLayout relativeLayout1;
	private RelativeLayout relativeLayout2;
	private ProgressBar pb_loading;
	/**
	 * True while the arrow shows "down". Each reload resets it together with the list order, and
	 * each tap flips it and reverses fundList.
	 */
	private boolean isDown = true;
	private LinearLayout linear_upDown;
	private ImageView image_upDown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.act_fund_concerned);
		// The DAO and both adapters must exist before findViews, because findViews ends in
		// setAdapter, which queries the DAO and attaches the adapters.
		concernedFundDao = new ConcernedFundDao(this);
		fundListAdapter = new ConcernedFundListAdapter(this);
		currencyFundListAdapter = new ConcernedFundCurrencyListAdapter(this);
		findViews();
		helperImpl = new HttpTaskHelperImpl(this);
		concernedNetValueListParser = new ConcernedNetValueListParser();
		helperImpl.setTaskType(HttpTaskHelperImpl.TYPE_NETVALUE);
		// Runs after the lists are loaded, so the first request carries the stored fund ids, or
		// "0" when nothing is stored.
		requestTask();
	}

	@Override
	public void onResume() {
		// Reloads both lists from the DAO every time the screen returns to the foreground, which
		// also resets the arrow and section visibility.
		setAdapter();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// A request still running is cancelled, so its result cannot reach the DAO released here.
		if (handler != null)
			handler.cancel(true);
		if (concernedFundDao != null)
			concernedFundDao.release();
		concernedFundDao = null;
		super.onDestroy();
	}

	/**
	 * 加载控件
	 */
	public void findViews() {
		// layout
		relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
		relativeLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout2);
		// pb
		pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
		// listview
		lv_concernedFund = (ListView) findViewById(R.id.listview_concernedFund);
		lv_concernedFund_currency = (ListView) findViewById(R.id.listview_concernedFund_currency);
		// button
		ib_concerned_update = (ImageButton) findViewById(R.id.ib_concerned_update);
		ib_concerned_update.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				requestTask();
			}
		});
		image_upDown = (ImageView) findViewById(R.id.image_upDown);
		linear_upDown = (LinearLayout) findViewById(R.id.linear_upDown);
		linear_upDown.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isDown) {
					image_upDown.setImageResource(R.drawable.up);
					isDown = false;
				} else {
					image_upDown.setImageResource(R.drawable.down);
					isDown = true;
				}
				// Only the ordinary list is reversed. The item listener reads fundList at click
				// time, so taps still match the rows as displayed.
				Collections.reverse(fundList);
				fundListAdapter.notifyDataSetChanged();

			}
		});

		setAdapter();
	}

	/** 设置更新时对应的布局 */
	public void showUpdateProgressbar(boolean show) {
		// The refresh button and its spinner take turns in the same place, so only one is visible
		// at a time.
		final ProgressBar progressBar = (ProgressBar) findViewById(R.id.pbar_concerned_update);
		if (show) {
			ib_concerned_update.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.GONE);
			ib_concerned_update.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置ListView的Adapter
	 */
	private void setAdapter() {
		// The false flag loads the ordinary list and the true flag below loads the currency list.
		fundList = concernedFundDao.selectByType("05", false);
		// An empty list hides the whole section, and the adapter and click listener are attached
		// only when there are rows.
		if (fundList == null || fundList.size() == 0) {
			relativeLayout1.setVisibility(View.GONE);
		} else {
			// A fresh load is in DAO order, so the arrow goes back to "down".
			image_upDown.setImageResource(R.drawable.down);
			isDown = true;
			relativeLayout1.setVisibility(View.VISIBLE);
			lv_concernedFund.setAdapter(fundListAdapter);
			lv_concernedFund.setClickable(true);
			lv_concernedFund.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// 打开基金详情
					Fund temp = new Fund();
					// The tapped row is copied into a new Fund and handed to FundMainActivity
					// through its static field; the Intent's bundle is empty.
					temp.setFundId(fundList.get(position).getFundId());
					temp.setName(fundList.get(position).getName());
					temp.setEstablishedTime(fundList.get(position)
							.getEstablishedTime());
					temp.setNetValue(fundList.get(position).getNetValue());
					temp.setType(fundList.get(position).getType());
					temp.setUpDown(fundList.get(position).getUpDown());
					temp.setAnnualizedRate(fundList.get(position)
							.getAnnualizedRate());
					temp.setTenThousandProfit(fundList.get(position)
							.getTenThousandProfit());
					temp.setDate(fundList.get(position).getDate());

					FundMainActivity.fund = temp;
					Intent it = new Intent();
					Bundle mBundle = new Bundle();
					it.putExtras(mBundle);
					it.setClass(FundConcernedActivity.this,
							FundMainActivity.class);
					startActivity(it);
				}
			});
		}
		currencyFundList = concernedFundDao.selectByType("05", true);
		if (currencyFundList == null || currencyFundList.size() == 0) {
			relativeLayout2.setVisibility(View.GONE);
		} else {
			relativeLayout2.setVisibility(View.VISIBLE);
			lv_concernedFund_currency.setAdapter(currencyFundListAdapter);
			lv_concernedFund_currency.setClickable(true);
			lv_concernedFund_currency
					.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// 打开基金详情
							Fund temp = new Fund();
							// Same hand-off for a currency fund, copying only the fields set
							// below.
							temp.setFundId(currencyFundList.get(position)
									.getFundId());
							temp.setName(currencyFundList.get(position)
									.getName());
							temp.setEstablishedTime(currencyFundList.get(
									position).getEstablishedTime());
							temp.setType(currencyFundList.get(position)
									.getType());
							temp.setUpDown(currencyFundList.get(position)
									.getUpDown());
							temp.setAnnualizedRate(currencyFundList.get(
									position).getAnnualizedRate());
							temp.setTenThousandProfit(currencyFundList.get(
									position).getTenThousandProfit());
							temp.setDate(currencyFundList.get(position)
									.getDate());

							FundMainActivity.fund = temp;
							Intent it = new Intent();
							Bundle mBundle = new Bundle();
							it.putExtras(mBundle);
							it.setClass(FundConcernedActivity.this,
									FundMainActivity.class);
							startActivity(it);
						}

					});
		}
	}

	@Override
	public void OnTaskComplete(Object res) {
		// Both loading indicators are hidden first, whatever the outcome.
		pb_loading.setVisibility(View.GONE);
		showUpdateProgressbar(false);

		// The handler reports failures as the text "No Connection" or "Server Error", and anything
		// else is treated as a reply to parse. The toString calls mean res must not be null.
		if (res.toString().equals("No Connection")) {
			Toast.makeText(this, "没有网络连接，请先开启您的网络连接",
					Toast.LENGTH_SHORT).show();
		} else if (res.toString().equals("Server Error")) {
			Toast.makeText(this, "服务器故障，请稍后再试",
					Toast.LENGTH_SHORT).show();
		} else if (concernedNetValueListParser.parse(res.toString()) == null) {
			Toast.makeText(this, "解析失败，请稍后再试",
					Toast.LENGTH_SHORT).show();
		} else {
			List<ConcernedFund> result = (List<ConcernedFund>) concernedNetValueListParser
					.parse(res.toString());
			// An empty reply leaves the current lists and the DAO unchanged.
			if (result.size() == 0) {
				return;
			} else {
				// 更新表
				currencyFundList.clear();
				fundList.clear();
				for (ConcernedFund f : result) {
					if (f.getType().equals("05")) {
						currencyFundList.add(f);
					} else {
						fundList.add(f);
					}
				}
				image_upDown.setImageResource(R.drawable.down);
				isDown = true;
				// Section visibility and adapter attachment are decided only in setAdapter, so a
				// section hidden before this reply stays hidden until the next onResume.
				fundListAdapter.notifyDataSetChanged();
				currencyFundListAdapter.notifyDataSetChanged();
				// The DAO receives the whole reply, both types together.
				concernedFundDao.updateList(result);
			}
		}
	}

	@Override
	public void OnTaskBegin() {
		showUpdateProgressbar(true);
		pb_loading.setVisibility(View.VISIBLE);
	}

	@Override
	public void OnTaskCancle() {
		pb_loading.setVisibility(View.GONE);
		showUpdateProgressbar(false);
	}

	@Override
	public void OnTaskFailed() {
		pb_loading.setVisibility(View.GONE);
		showUpdateProgressbar(false);
		Toast.makeText(this, "网络故障，请稍后再试", Toast.LENGTH_SHORT).show();
	}

	public class ConcernedFundListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public ConcernedFundListAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Both branches return the list size.
			return fundList.size() == 0 ? 0 : fundList.size();
		}

		@Override
		public Object getItem(int position) {
			return fundList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		public ViewHolder holder;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new holder is made on each call and then replaced by the tagged one when the view
			// is recycled.
			holder = new ViewHolder();
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.concernedfund_listview, null);
				holder.tv_name = (TextView) convertView.findViewById(R.id.name);
				holder.tv_fundId = (TextView) convertView
						.findViewById(R.id.concernedFundId);
				holder.tv_addUp = (TextView) convertView
						.findViewById(R.id.addUp);
				holder.tv_netValue = (TextView) convertView
						.findViewById(R.id.netValue);
				holder.tv_date = (TextView) convertView.findViewById(R.id.date);
				holder.tv_upDown = (TextView) convertView
						.findViewById(R.id.upDown);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			concernedFund = fundList.get(position);
			holder.tv_name.setText(concernedFund.getName());
			holder.tv_fundId.setText(String.valueOf(concernedFund.getFundId()));
			// A missing date clears the date text of a recycled row.
			if (concernedFund.getDate() != null)
				holder.tv_date.setText(sdf.format(concernedFund.getDate()));
			else
				holder.tv_date.setText("");
			// Four decimals: a net value of 1.23456 shows as "1.2346".
			df.applyPattern("#0.0000");
			holder.tv_netValue.setText(df
					.format(concernedFund.getNetValue()));
			holder.tv_addUp.setText(df.format(concernedFund.getAddUp()));
			df.applyPattern("#0.00%");
			// upDown holds a percent number, so 1.5 becomes 0.015 and shows as "1.50%", and -0.2
			// shows as "-0.20%".
			holder.tv_upDown.setText(df.format((concernedFund.getUpDown() / 100.0)));
			// Zero counts as a rise and is drawn red; only negative values are green.
			if (concernedFund.getUpDown() >= 0) {
				holder.tv_upDown.setTextColor(Color.RED);
			} else if (concernedFund.getUpDown() < 0) {
				holder.tv_upDown.setTextColor(Color.GREEN);
			}
			return convertView;
		}

	}

	public class ConcernedFundCurrencyListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public ConcernedFundCurrencyListAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return currencyFundList.size() == 0 ? 0 : currencyFundList.size();
		}

		@Override
		public Object getItem(int position) {
			return currencyFundList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public ViewHolderForCurrency holder;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			holder = new ViewHolderForCurrency();
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.concernedfund_currency_listview, null);
				holder.tv_name = (TextView) convertView.findViewById(R.id.name);
				holder.tv_fundId = (TextView) convertView
						.findViewById(R.id.concernedFundId);
				holder.tv_annualizedRate = (TextView) convertView
						.findViewById(R.id.annualizedRate);
				holder.tv_date = (TextView) convertView.findViewById(R.id.date);
				holder.tv_tenThousandProfit = (TextView) convertView
						.findViewById(R.id.tenThousandProfit);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolderForCurrency) convertView.getTag();
			}
			concernedFund = currencyFundList.get(position);
			holder.tv_name.setText(concernedFund.getName());
			holder.tv_fundId.setText(String.valueOf(concernedFund.getFundId()));
			if (concernedFund.getDate() != null)
				holder.tv_date.setText(sdf.format(concernedFund.getDate()));
			else
				holder.tv_date.setText("");
			// Five decimals: a ten-thousand profit of 0.8 shows as "0.80000".
			df.applyPattern("#0.00000");
			holder.tv_tenThousandProfit.setText(df.format(concernedFund
					.getTenThousandProfit()));
			// annualizedRate is also a percent number: 2.345 becomes 0.02345 and shows as
			// "2.345%".
			df.applyPattern("#0.000%");
			holder.tv_annualizedRate.setText(df.format((concernedFund
					.getAnnualizedRate() / 100.0)));

			return convertView;
		}

	}

	/**
	 * Caches one ordinary-fund row's TextViews on the row view through setTag, so recycled rows
	 * skip findViewById.
	 */
	public class ViewHolder {
		public TextView tv_addUp;
		public TextView tv_fundId;
		public TextView tv_name;
		public TextView tv_netValue;
		public TextView tv_upDown;
		public TextView tv_date;
	}

	/**
	 * The same cache for currency-fund rows, which show profit and rate fields in place of net
	 * value and change.
	 */
	public class ViewHolderForCurrency {
		public TextView tv_fundId;
		public TextView tv_name;
		public TextView tv_tenThousandProfit;
		public TextView tv_annualizedRate;
		public TextView tv_date;
	}

	@Override
	public void requestTask() {
		request = new NetValueHttpRequest();
		// Collects the ids of both lists, ordinary funds first, into one string for the request.
		StringBuffer fundSb = new StringBuffer();
		if ((fundList == null || fundList.size() == 0)
				&& (currencyFundList == null || currencyFundList.size() == 0)) {
			// With no stored funds the request carries "0" and a length of 0.
			fundSb.append(0);
			request.setLength(0);
		} else {
			// 基金
			for (ConcernedFund obj : fundList) {
				// Each id is followed by a comma, so ids 1 and 2 give "1,2," with length 2.
				fundSb.append(obj.getFundId()).append(",");
			}
			// 货币基金
			for (ConcernedFund obj : currencyFundList) {
				fundSb.append(obj.getFundId()).append(",");
			}
			request.setLength(fundList.size() + currencyFundList.size());
		}
		// 异步请求
		handler = new AsyncTaskHanlder(this, this, helperImpl);
		// Fixed service and method names on the server that return net values for the listed ids.
		request.setService("crm.FundNav");
		request.setMethod("getFundNav");
		request.setJjdms(fundSb.toString());

		handler.execute(request);
	}

}
