/*
 * Shows the funds of one type, taken from the "type" intent extra. It first shows a locally cached
 * list from FundDao, then sends a network request, and a parsed result replaces the list and is
 * written back to the cache. It runs inside a NetValueActivity, whose update progress bar it shows
 * and hides along with its own. FundListAdapter reads the activity's fundList field on every call,
 * so the display changes by reassigning or reversing that field and then calling
 * notifyDataSetChanged. A header toggle reverses the order, tapping a row opens FundMainActivity,
 * and each row's star adds the fund to ConcernedFundDao or removes it.
 */
package com.brinolio.web.ui.netvalue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brinolio.web.http.model.NetValueHttpRequest;
import com.brinolio.web.model.ConcernedFund;
import com.brinolio.web.model.Fund;
import com.brinolio.web.model.dao.ConcernedFundDao;
import com.brinolio.web.model.dao.FundDao;
import com.brinolio.web.model.parser.NetValueListParser;
import com.brinolio.web.ui.R;
import com.brinolio.web.util.asynctask.AsyncTaskCallback;
import com.brinolio.web.util.asynctask.AsyncTaskHanlder;
import com.brinolio.web.util.httputil.HttpTaskHelperImpl;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NetValueOpenActivity extends Activity implements
		AsyncTaskCallback {

	private final String TAG = "NetValueOpenActivity";

	/**
	 * Shared with FundListAdapter, which reads this field on every call. A refresh reassigns it
	 * and the order toggle reverses it in place. It is not null after initFundList.
	 */
	private List<Fund> fundList = new ArrayList<Fund>();

	private HttpTaskHelperImpl helperImpl;

	private AsyncTaskHanlder handler;

	private NetValueHttpRequest request;

	private NetValueListParser netValueListParser;

	private LinearLayout linear_upDown;

	private ListView lv_netvalue;

	private ProgressBar pb_loading;

	private FundListAdapter fundListAdapter;

	/**
	 * Holds the fund of the row getView is binding and is overwritten for each row.
	 */
	private Fund fund;

	/**
	 * One formatter for all rows. getView switches its pattern between fixed-point and percent, so
	 * each format call must come after the matching applyPattern.
	 */
	private DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance();
	private SimpleDateFormat sdf = new SimpleDateFormat("yy/MM/dd");

	private ConcernedFundDao concernedFundDao;

	private FundDao fundDao;

	private String type;

	private ImageView image_upDown;

	/**
	 * True while the list is in the order it was loaded or parsed, shown by the down icon. Each
	 * toggle flips it and reverses the list.
	 */
	private boolean isDown = true;

	private NetValueActivity parent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_netvalue_open_tab);

		type = getIntent().getStringExtra("type");

		// The cast assumes this activity is hosted in a NetValueActivity, and all four task
		// callbacks call into it.
		parent = (NetValueActivity) getParent();

		concernedFundDao = new ConcernedFundDao(this);
		fundDao = new FundDao(this);
		fundListAdapter = new FundListAdapter(this);
		findViews();

		// The cached list is shown before the network request. This needs fundDao and the views
		// from findViews, because setAdapter uses lv_netvalue.
		initFundList();

		helperImpl = new HttpTaskHelperImpl(this);
		netValueListParser = new NetValueListParser();

		// helperImpl is typed before requestTask, which passes it to the new handler.
		helperImpl.setTaskType(HttpTaskHelperImpl.TYPE_NETVALUE);

		requestTask();
	}

	private void initFundList() {

		Log.i(TAG, "Show list again");
		fundList = fundDao.selectByType(type);

		// Falls back to an empty list so the adapter's size() calls work before any data exists.
		if (fundList == null) {
			fundList = new ArrayList<Fund>();
		}
		setAdapter();

	}

	@Override
	public void requestTask() {

		// A new handler is built on each call, and onDestroy cancels only the latest one.
		handler = new AsyncTaskHanlder(this, this, helperImpl);

		request = new NetValueHttpRequest();
		request.setService("crm.FundNav");
		request.setMethod("getKfsFundNav");
		// jjlx gets the same type the cache is keyed by, so saveList in OnTaskComplete stores the
		// result under the matching key.
		request.setJjlx(type);

		handler.execute(request);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {

		// The pending request is cancelled before the DAOs are released and nulled, because the
		// completion callback writes through fundDao and getView reads concernedFundDao.
		if (handler != null) {
			handler.cancel(true);
		}

		if (concernedFundDao != null) {
			concernedFundDao.release();
		}

		concernedFundDao = null;

		if (fundDao != null) {
			fundDao.release();
		}
		fundDao = null;

		super.onDestroy();
	}

	public void findViews() {

		lv_netvalue = (ListView) findViewById(R.id.listview_netvalue);
		pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
		image_upDown = (ImageView) findViewById(R.id.image_upDown);
		linear_upDown = (LinearLayout) findViewById(R.id.linear_upDown);

		linear_upDown.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (isDown == true) {
					image_upDown.setImageResource(R.drawable.up);
					isDown = false;
				} else {
					image_upDown.setImageResource(R.drawable.down);
					isDown = true;
				}

				// This reverses the list rather than sorting it, so the icon and the list stay in
				// step only because both flip together on each click.
				Collections.reverse(fundList);
				fundListAdapter.notifyDataSetChanged();

			}
		});
	}

	private void setAdapter() {

		lv_netvalue.setAdapter(fundListAdapter);
		lv_netvalue.setClickable(true);

		lv_netvalue.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The selected fund reaches FundMainActivity through that class's static field,
				// not through intent extras.
				FundMainActivity.fund = fundList.get(position);
				Intent it = new Intent();
				it.setClass(NetValueOpenActivity.this, FundMainActivity.class);
				startActivity(it);

			}
		});

	}

	@Override
	public void OnTaskComplete(Object res) {

		pb_loading.setVisibility(View.GONE);
		parent.showUpdateProgressbar(false);

		// The handler reports connectivity and server failures as these literal strings, and
		// anything else is treated as the response body. The toasts say there is no network
		// connection, or that the server failed and the user should try later.
		if (res.toString().equals("No Connection")) {
			Toast.makeText(this, "没有网络连接，请先开启您的网络连接", Toast.LENGTH_SHORT).show();
		} else if (res.toString().equals("Server Error")) {
			Toast.makeText(this, "服务器故障，请稍后再试", Toast.LENGTH_SHORT).show();
		} else {

			// A null from the parser means the body could not be parsed, and the toast says so.
			// When parsing succeeds, the body is parsed a second time to get the list.
			if (netValueListParser.parse(res.toString()) == null) {

				Toast.makeText(this, "解析失败，请稍后再试", Toast.LENGTH_SHORT).show();

			} else {

				fundList = (List<Fund>) netValueListParser.parse(res.toString());

				// The new list comes in server order, so the icon is reset to down and isDown to
				// true to match. notifyDataSetChanged makes the adapter read the reassigned field,
				// and the list is then cached under type for the next initFundList.
				if (fundList != null) {
					// show all data

					image_upDown.setImageResource(R.drawable.down);
					isDown = true;

					fundListAdapter.notifyDataSetChanged();

					fundDao.saveList(fundList, type);

				}
			}

		}

	}

	@Override
	public void OnTaskBegin() {

		parent.showUpdateProgressbar(true);
		pb_loading.setVisibility(View.VISIBLE);
	}

	@Override
	public void OnTaskCancle() {
		pb_loading.setVisibility(View.GONE);
		parent.showUpdateProgressbar(false);
	}

	@Override
	public void OnTaskFailed() {

		pb_loading.setVisibility(View.GONE);
		parent.showUpdateProgressbar(false);
		// The toast reports a network failure and asks the user to try later.
		Toast.makeText(this, "网络故障，请稍后再试", Toast.LENGTH_SHORT).show();
	}

	public class FundListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public FundListAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {

			// Both branches return the size, so an empty list gives zero rows.
			if (fundList.size() == 0) {
				return 0;
			} else {
				return fundList.size();
			}

		}

		@Override
		public Object getItem(int position) {
			return fundList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0. The item click handler uses the position instead.
			return 0;
		}

		public ViewHolder holder;

		@Override
		public View getView(final int flag, View convertView, ViewGroup parent) {

			// Rows are recycled. A row is inflated only when there is no convertView, and its
			// child views are cached in a ViewHolder through the tag.
			if (convertView == null) {

				convertView = mInflater.inflate(R.layout.netvalue_open_listview,
						null);
				holder = new ViewHolder();
				holder._name = (TextView) convertView.findViewById(R.id.name);
				holder._fundId = (TextView) convertView.findViewById(R.id.fundId);
				holder._netValue = (TextView) convertView
						.findViewById(R.id.netValue);
				holder._date = (TextView) convertView.findViewById(R.id.date);
				holder._addUp = (TextView) convertView.findViewById(R.id.addUp);
				holder._upDown = (TextView) convertView
						.findViewById(R.id.upDown);
				holder._concern = (Button) convertView
						.findViewById(R.id.concern);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			fund = fundList.get(flag);

			holder._name.setText(fund.getName());
			holder._fundId.setText(String.valueOf(fund.getFundId()));
			// For example, a net value of 1.23456 shows as "1.2346". addUp uses the same pattern,
			// so it must be formatted before the switch below.
			df.applyPattern("#0.0000");
			holder._netValue.setText(df.format(fund.getNetValue()));
			if (fund.getDate() != null) {
				holder._date.setText(sdf.format(fund.getDate()));
			} else {
				holder._date.setText("");
			}
			holder._addUp.setText(df.format(fund.getAddUp()));
			df.applyPattern("#0.00%");
			// upDown is held in percentage points and divided by 100 because the percent pattern
			// multiplies by 100: 1.5 becomes 0.015, which shows as "1.50%".
			holder._upDown.setText(df.format(fund.getUpDown() / 100.0));

			// Zero counts as a rise and shows red. Negative values show forest green.
			if (fund.getUpDown() >= 0) {
				holder._upDown.setTextColor(Color.RED);
			} else if (fund.getUpDown() < 0) {
				holder._upDown.setTextColor(Color.rgb(34, 139, 34));
			}

			// The star is lit only when selectById returns exactly 1.
			if (concernedFundDao.selectById(String.valueOf(fund.getFundId())) == 1) {
				holder._concern.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.star_on));
			} else {
				holder._concern.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.star_off));
			}

			// The listener is replaced on every bind because views are recycled. It captures the
			// position and reads the fund from fundList when the click happens.
			holder._concern.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Any result other than -1 is treated as already followed and the fund is
					// removed. The toast reports whether unfollowing succeeded or failed, and the
					// star changes only on success.
					if (concernedFundDao.selectById(String.valueOf(fundList
							.get(flag).getFundId())) != -1) {

						if (concernedFundDao.deleteById(String.valueOf(fundList
								.get(flag).getFundId())) != -1) {
							Toast.makeText(NetValueOpenActivity.this,
									"取消关注成功", Toast.LENGTH_SHORT).show();
							v.setBackgroundDrawable(getResources().getDrawable(
									R.drawable.star_off));
						} else {
							Toast.makeText(NetValueOpenActivity.this,
									"取消关注失败", Toast.LENGTH_SHORT).show();
						}

					} else {
						// save to database

						ConcernedFund concernedFund = new ConcernedFund();

						// Copies a snapshot of the fund's current fields into the followed record.
						concernedFund.setFundId(fundList.get(flag).getFundId());
						concernedFund.setName(fundList.get(flag).getName());
						concernedFund.setEstablishedTime(fundList.get(flag).getEstablishedTime());
						concernedFund.setType(fundList.get(flag).getType());
						concernedFund.setNetValue(fundList.get(flag).getNetValue());
						concernedFund.setUpDown(fundList.get(flag).getUpDown());
						concernedFund.setAddUp(fundList.get(flag).getAddUp());
						concernedFund.setDate(fundList.get(flag).getDate());

						// A -1 from create means failure. The toast reports whether following
						// succeeded or failed, and the star lights only on success.
						if (concernedFundDao.create(concernedFund) != -1) {
							Toast.makeText(NetValueOpenActivity.this, "关注成功",
									Toast.LENGTH_SHORT).show();
							v.setBackgroundDrawable(getResources().getDrawable(
									R.drawable.star_on));

						} else {
							Toast.makeText(NetValueOpenActivity.this, "关注失败",
									Toast.LENGTH_SHORT).show();
						}

					}
				}
			});
			return convertView;
		}
	}

	/**
	 * Caches a row's child views so a recycled row skips findViewById.
	 */
	public class ViewHolder {
		public TextView _name;
		public TextView _fundId;
		public TextView _netValue;
		public TextView _date;
		public TextView _addUp;
		public TextView _upDown;
		public Button _concern;
	}

}
