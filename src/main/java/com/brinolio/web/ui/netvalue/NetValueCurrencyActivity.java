/*
 * Shows a list of funds of one type, read from the "type" intent extra, with each fund's
 * per-ten-thousand profit, date, annualized rate and a follow star. The cached list from FundDao
 * is shown first, then a remote request runs through AsyncTaskHanlder, which reports back through
 * the AsyncTaskCallback methods. Those callbacks show and hide both this screen's progress bar and
 * the parent NetValueActivity's. On a parsed result the new list replaces fundList, the adapter is
 * refreshed and the list is saved under the same type. Tapping a star adds or removes the fund in
 * ConcernedFundDao, and tapping a row opens FundMainActivity with that fund.
 */
package com.brinolio.web.ui.netvalue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import java.util.List;

public class NetValueCurrencyActivity extends Activity implements AsyncTaskCallback {
	private final String TAG = "NetValueCurrencyActivity";
	
	private HttpTaskHelperImpl helperImpl;
	private FundDao fundDao;
	private ConcernedFundDao concernedFundDao;
	private NetValueListParser netValueListParser;
	/**
	 * The adapter and the click listeners read this field on each call, so assigning a new list
	 * takes effect once notifyDataSetChanged runs.
	 */
	private List<Fund> fundList = new ArrayList<Fund>(); // 自己的基金列表

	// view:
	private ListView lv_netvalue;//基金目录容器
	private ProgressBar pb_loading;
	/**
	 * Scratch slot overwritten by getView for every row bound, so after binding it holds only the
	 * last bound row's fund.
	 */
	private Fund fund;
	private String type;

	/**
	 * Shared by both number columns; getView applies a pattern before each format because the two
	 * columns use different patterns.
	 */
	private DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance();
	private SimpleDateFormat sdf = new SimpleDateFormat("yy/MM/dd");// 日期格式
	private FundListAdapter fundListAdapter;
	private NetValueActivity parent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_netvalue_currency_tab);
		// The type picks which funds load from the database, is sent as the request's jjlx and
		// keys the saved list.
		type = getIntent().getStringExtra("type");
		
		// The cast requires this activity to be hosted by a NetValueActivity; the task callbacks
		// use parent to drive its progress bar.
		parent = (NetValueActivity) getParent();
		concernedFundDao = new ConcernedFundDao(this);
		fundDao = new FundDao(this);
		fundListAdapter = new FundListAdapter(this);
		// Must run before initFundList, because setAdapter uses lv_netvalue.
		findViews(); // 获取界面相关元素
		initFundList();
		
		helperImpl = new HttpTaskHelperImpl(this);
		netValueListParser = new NetValueListParser();
		// The task type must be set before requestTask hands helperImpl to the handler.
		helperImpl.setTaskType(HttpTaskHelperImpl.TYPE_NETVALUE);// 被动更新
		requestTask(); // 基金净值列表更新
	}
	
	/**
	 * 刷新基金列表
	 */
	private void initFundList() {
		Log.i(TAG, "Show list again");
		// A null result becomes an empty list, so the adapter and row clicks always have a list to
		// index.
		fundList = fundDao.selectByType(this.type);
		if (fundList == null) {
			fundList = new ArrayList<Fund>();
		}
		setAdapter();
	}

	/**
	 * 请求更新基金净值列表
	 */
	@Override
	public void requestTask() {
		AsyncTaskHanlder handler = new AsyncTaskHanlder(this, this, helperImpl);
		NetValueHttpRequest request = new NetValueHttpRequest();
		// Service and method name the remote call; jjlx carries the fund type chosen for this
		// screen.
		request.setService("crm.FundNav");
		request.setMethod("getKfsFundNav");
		request.setJjlx(type);
		handler.execute(request);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy () {
		// Released and nulled here, so rows must not be bound after destruction, since getView
		// queries this DAO.
		if (concernedFundDao != null) {
			concernedFundDao.release();
		}
		concernedFundDao = null;
		super.onDestroy();
	}

	/**
	 * 查找相关组件
	 */
	public void findViews() {
		lv_netvalue = (ListView) findViewById(R.id.listview_netvalue);
		pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
	}

	/**
	 * 填充基金项信息
	 */
	private void setAdapter() {
		// 基金列表
		lv_netvalue.setAdapter(fundListAdapter);
		lv_netvalue.setClickable(true);
		lv_netvalue.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The fund goes to the next screen through a static field, not the intent; arg2
				// indexes the current fundList.
				FundMainActivity.fund = fundList.get(arg2);
				Intent it = new Intent();
				it.setClass(NetValueCurrencyActivity.this, FundMainActivity.class);
				startActivity(it);
			}
		});
	}

	/**
	 * 任务结束处理
	 */
	@Override
	public void OnTaskComplete(Object res) {
		// 处理服务器未连接成功，无网络等情况
		pb_loading.setVisibility(View.GONE);
		parent.showUpdateProgressbar(false);
		// The result is first checked against the two marker strings; any other text is parsed,
		// and a null parse is reported as a parse failure.
		if (res.toString().equals("No Connection")) {
			Toast.makeText(this, "没有网络连接，请先开启您的网络连接", Toast.LENGTH_SHORT).show();
		} else if (res.toString().equals("Server Error")) {
			Toast.makeText(this, "服务器故障，请稍后再试", Toast.LENGTH_SHORT).show();
		} else if (netValueListParser.parse(res.toString()) == null)
			Toast.makeText(this, "解析失败，请稍后再试", Toast.LENGTH_SHORT).show();
		else {// 处理正常结果
			fundList = (List<Fund>) netValueListParser.parse(res.toString());
			if (fundList != null) {
				fundListAdapter.notifyDataSetChanged();
				// Saved under the type, so the next initFundList shows this list before the
				// network answers.
				fundDao.saveList(fundList, type);
			}
		}
	}

	/**
	 * 任务开始处理
	 */
	@Override
	public void OnTaskBegin() {
		// Each end callback (complete, cancel, failed) hides both bars again.
		pb_loading.setVisibility(View.VISIBLE);
		parent.showUpdateProgressbar(true);
	}

	/**
	 * 任务取消处理
	 */
	@Override
	public void OnTaskCancle() {
		pb_loading.setVisibility(View.GONE);
		parent.showUpdateProgressbar(false);
	}

	/**
	 * 任务失败处理
	 */
	@Override
	public void OnTaskFailed() {
		pb_loading.setVisibility(View.GONE);
		parent.showUpdateProgressbar(false);
		Toast.makeText(this, "网络故障，请稍后再试", Toast.LENGTH_SHORT).show();
	}

	/**
	 * 基金列表的适配器类
	 */
	public class FundListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		/**
		 * One holder field shared by all rows; it points to whichever row getView bound last.
		 */
		public ViewHolder holder;

		public FundListAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {

			// fundList must not be null while the adapter is attached; initFundList starts it
			// empty when the lookup returned no list.
			return fundList.size() == 0 ? 0 : fundList.size();
		}

		@Override
		public Object getItem(int position) {
			return fundList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; ids play no part here.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// The click listener captures this position, so a tap acts on the fund that was at
			// this index when the row was bound.
			final int flag = position;
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.netvalue_currency_listview, null);
				holder = new ViewHolder();
				holder._name = (TextView) convertView
						.findViewById(R.id.name);
				holder._fundId = (TextView) convertView
						.findViewById(R.id.fundId);
				holder._tenThousandProfit = (TextView) convertView
						.findViewById(R.id.tenThousandProfit);
				holder._date = (TextView) convertView.findViewById(R.id.date);
				holder._annualizedRate = (TextView) convertView
						.findViewById(R.id.annualizedRate);
				holder._concern = (Button) convertView
						.findViewById(R.id.concern);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			fund = fundList.get(position);
			holder._name.setText(fund.getName());
			holder._fundId.setText(String.valueOf(fund.getFundId()));

			// Five decimals, e.g. 1.2345678 shows as "1.23457".
			df.applyPattern("#0.00000");// 数字格式
			holder._tenThousandProfit.setText(df.format(fund
					.getTenThousandProfit()));

			if (fund.getDate() != null)
				holder._date.setText(sdf.format(fund.getDate()));
			else
				holder._date.setText("");

			// The stored rate is a percent number; dividing by 100 offsets the % pattern's
			// multiply, e.g. 3.25 becomes 0.0325 and shows as "3.250%".
			df.applyPattern("#0.000%");// 数字格式
			holder._annualizedRate.setText(df.format(fund.getAnnualizedRate()
					/ 100.0));

			// 查询数据库，显示关注状态
			if (concernedFundDao.selectById(String.valueOf(fund.getFundId())) == 1) {
				holder._concern.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.star_on));
			}
			else{
				holder._concern.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.star_off));
			}

			holder._concern.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//如果当前基金已被关注，则取消关注
					if(concernedFundDao.selectById(String.valueOf(fundList.get(flag).getFundId())) != -1){
						if(concernedFundDao.deleteById(String.valueOf(fundList.get(flag).getFundId())) != -1){
							Toast.makeText(NetValueCurrencyActivity.this, "取消关注成功", Toast.LENGTH_SHORT).show();
							v.setBackgroundDrawable(getResources().getDrawable(
									R.drawable.star_off));
						}
						else{
							Toast.makeText(NetValueCurrencyActivity.this, "取消关注失败", Toast.LENGTH_SHORT).show();
						}
					}
					//否则，添加到关注列表
					else{
							// Copies the row's fund fields into a new ConcernedFund so the
							// followed entry carries name, type, rates and date.
							ConcernedFund concernedFund = new ConcernedFund();
							concernedFund.setFundId(fundList.get(flag).getFundId());
							concernedFund.setName(fundList.get(flag).getName());
							concernedFund.setEstablishedTime(fundList.get(flag).getEstablishedTime());
							concernedFund.setType(fundList.get(flag).getType());
							concernedFund.setAnnualizedRate(fundList.get(flag).getAnnualizedRate());
							concernedFund.setTenThousandProfit(fundList.get(flag).getTenThousandProfit());
							concernedFund.setDate(fundList.get(flag).getDate());

							// A -1 from create means failure; the star changes only on success, so
							// it stays in step with the database.
							if(concernedFundDao.create(concernedFund) != -1){
								Toast.makeText(NetValueCurrencyActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
								v.setBackgroundDrawable(getResources().getDrawable(
										R.drawable.star_on));
							}
							else{
								Toast.makeText(NetValueCurrencyActivity.this, "关注失败", Toast.LENGTH_SHORT).show();
							}
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * Stored in each row view's tag so a recycled row reuses its child views instead of looking
	 * them up again.
	 */
	public class ViewHolder {
		public TextView _name;
		public TextView _fundId;
		public TextView _tenThousandProfit;
		public TextView _date;
		public TextView _annualizedRate;
		public Button _concern;
	}
}
