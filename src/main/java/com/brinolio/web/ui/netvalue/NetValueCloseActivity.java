/*
 * Shows the net-value list for one fund type, as a child screen of NetValueActivity whose progress
 * bar it also drives. On creation it fills the list from the funds cached for that type, then
 * sends a request to the crm.FundNav service. The result arrives in OnTaskComplete, where it is
 * parsed, shown and saved back to the cache under the same type. A header toggle reverses the list
 * in place, a row tap opens the fund's detail screen, and each row's star button adds the fund to
 * or removes it from the concerned-fund store.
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

/**
 * 净值公告Activity,显示指定类型基金的净值信息列表
 */
public class NetValueCloseActivity extends Activity implements AsyncTaskCallback
{
	private final String		TAG			= "NetValueCloseActivity";										//用于打印
	private LinearLayout		linear_upDown;
	private ListView			lv_netvalue; 																				//净值列表
	private ProgressBar			pb_loading; 																				//进度条
	private ImageView 			image_upDown;
	/**
	 * Host activity of this screen; it shows a second progress indicator that is switched together
	 * with pb_loading.
	 */
	private NetValueActivity    parent;
	/**
	 * Read by the adapter, the order toggle and both click listeners, so assigning a new list and
	 * notifying the adapter is enough to redraw the rows.
	 */
	private List<Fund>			fundList	 	= new ArrayList<Fund>();
	/**
	 * One formatter shared by every row; getView switches its pattern between four decimals and
	 * percent for each row it binds.
	 */
	private DecimalFormat		df 				= (DecimalFormat) DecimalFormat.getInstance();
	private SimpleDateFormat	sdf 			= new SimpleDateFormat("yy/MM/dd");								// 时间转换

	/**
	 * Scratch field holding the fund of the row currently being bound in getView.
	 */
	private Fund  				fund; 																					// 基金
	private AsyncTaskHanlder 	handler; 																				// 异步控制任务
	private HttpTaskHelperImpl 	helperImpl; 																			// http异步查询
	private NetValueHttpRequest request; 																				// 网络请求
	private NetValueListParser  netValueListParser;       																// 净值列表解析器
	private ConcernedFundDao    concernedFundDao;  
	private FundDao 			fundDao;
	private FundListAdapter     fundListAdapter;  
	/**
	 * True while the arrow shows down, meaning the list is in the order it was loaded or received
	 * in.
	 */
	private boolean				isDown		 = true;
	/**
	 * Fund type from the launching intent; it selects the cached rows, the request's fund type and
	 * the key the result is saved under.
	 */
	private String				type;
 
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_netvalue_open_tab);
		
		type = this.getIntent().getStringExtra("type");
		// The cast assumes this activity is hosted inside NetValueActivity; the task callbacks
		// call parent without a null check.
		parent = (NetValueActivity) this.getParent();
		concernedFundDao = new ConcernedFundDao(this);
		fundDao = new FundDao(this);
		fundListAdapter = new FundListAdapter(this);
		
		// Views must be found before initFundList, because setAdapter attaches the adapter to
		// lv_netvalue.
		findViews(); 
		initFundList();
		// The helper must exist before requestTask, which hands it to the task handler.
		helperImpl = new HttpTaskHelperImpl(this);
		netValueListParser  = new NetValueListParser(); 
		helperImpl.setTaskType(HttpTaskHelperImpl.TYPE_NETVALUE);
		requestTask();
	}
	
	/**
	 * If the DAO returns null, the list starts empty, so the adapter is attached all the same.
	 */
	private void initFundList(){
		Log.i(TAG, "Show list again");
		// Cached rows are shown at once, so the screen is not empty while the network request
		// runs.
		fundList = fundDao.selectByType(type);
		if (fundList == null)
			fundList = new ArrayList<Fund>();
		setAdapter();
	}
	 
	@Override
	public void requestTask(){
		// A new handler is built on every call, so each request runs on its own task object.
		handler = new AsyncTaskHanlder(this, this, helperImpl);
		request = new NetValueHttpRequest();
		request.setService("crm.FundNav");
		request.setMethod("getFbsFundNav");
		request.setJjlx(type);
		handler.execute(request);
	}
		
	@Override
	protected void onResume()
	{  
		super.onResume();
		 
	}
 

	@Override
	protected void onDestroy(){
		if ( concernedFundDao!=null ) {
			concernedFundDao.release();
		}
		concernedFundDao = null; 
		super.onDestroy();
	}
	
	public void findViews()
	{
		lv_netvalue = (ListView) findViewById(R.id.listview_netvalue);
		pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
		image_upDown = (ImageView) findViewById(R.id.image_upDown);
		linear_upDown = (LinearLayout)findViewById(R.id.linear_upDown);
		linear_upDown.setOnClickListener(new View.OnClickListener(){ 
			@Override
			public void onClick(View v)
			{
				if (isDown){
					image_upDown.setImageResource(R.drawable.up);
					isDown = false;
				}else{
					image_upDown.setImageResource(R.drawable.down);
					isDown = true;
				}
				// The list is reversed in place rather than sorted, so two clicks restore the
				// original order.
				Collections.reverse(fundList);
				fundListAdapter.notifyDataSetChanged();
			}			
		});
	} 
	
	private void setAdapter(){
		lv_netvalue.setAdapter(fundListAdapter);
		lv_netvalue.setClickable(true);
		lv_netvalue.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				 // The selected fund is handed over through a static field of FundMainActivity,
				 // not through the intent; the position indexes fundList in its current, possibly
				 // reversed, order.
				 FundMainActivity.fund=fundList.get(arg2);
				 Intent it = new Intent();
				 it.setClass(NetValueCloseActivity.this, FundMainActivity.class);
				 startActivity(it);
			} 		
		});
	}
		
	@Override
	public void OnTaskComplete(Object res){	// 任务成功的时候,解析净值列表并保存
		// Both progress indicators are hidden first, whatever the outcome.
		pb_loading.setVisibility(View.GONE);
		parent.showUpdateProgressbar(false);
		if (res.toString().equals("No Connection"))
		{
			Toast.makeText(this, "没有网络连接，请先开启您的网络连接", Toast.LENGTH_SHORT).show();
		}
		else if (res.toString().equals("Server Error"))
		{
			Toast.makeText(this, "服务器故障，请稍后再试", Toast.LENGTH_SHORT).show();
		}
		else if (netValueListParser.parse(res.toString()) == null)
		{
			Toast.makeText(this, "解析失败，请稍后再试", Toast.LENGTH_SHORT).show();
		}
		else
		{	 
			// The new list replaces the cached one; the adapter reads the outer field, so the next
			// notify shows the server rows.
			fundList = (List<Fund>) netValueListParser.parse(res.toString());
			if(fundList != null){
				// Fresh data comes in server order, so the arrow and isDown are reset to the down
				// state.
				image_upDown.setImageResource(R.drawable.down);
				isDown = true;
				fundListAdapter.notifyDataSetChanged();
				// Saving by type makes these rows the cache that initFundList loads next time.
				fundDao.saveList(fundList,type);
			}
		}
	}

	@Override
	public void OnTaskBegin(){
		pb_loading.setVisibility(View.VISIBLE); // 显示加载进度条
		parent.showUpdateProgressbar(true);
	}

	@Override
	public void OnTaskCancle(){
		pb_loading.setVisibility(View.GONE); // 取消进度条
		parent.showUpdateProgressbar(false);
	}

	@Override
	public void OnTaskFailed(){
		pb_loading.setVisibility(View.GONE); // 取消进度条
		parent.showUpdateProgressbar(false);
		Toast.makeText(this, "网络故障，请稍后再试", Toast.LENGTH_SHORT).show();
	}

	// 列表信息
	public class FundListAdapter extends BaseAdapter
	{		
		public ViewHolder holder;
		private LayoutInflater mInflater;
		
		public FundListAdapter(Context context)
		{
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount()
		{
			// Both branches give the list size, so an empty list yields zero rows.
			return fundList.size() == 0 ? 0 : fundList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return fundList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// Every row reports id 0; the click handlers work from the position instead.
			return 0;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
		    final int flag = position;
			if(convertView==null)
			{
				convertView = mInflater.inflate(R.layout.netvalue_open_listview, null);
				holder = new ViewHolder();
				holder._name = (TextView) convertView.findViewById(R.id.name);
				holder._fundId = (TextView) convertView.findViewById(R.id.fundId);
				holder._netValue = (TextView) convertView.findViewById(R.id.netValue);
				holder._date = (TextView) convertView.findViewById(R.id.date);
				holder._addUp = (TextView) convertView.findViewById(R.id.addUp);
				holder._upDown = (TextView) convertView.findViewById(R.id.upDown);
				holder._concern = (Button) convertView.findViewById(R.id.concern);
				convertView.setTag(holder);
			}
			else 
			{
				holder = (ViewHolder)convertView.getTag();
			} 
			// The row is rebuilt from fundList on each call, because a recycled convertView still
			// holds another row's values.
			fund = fundList.get(position); 
			holder._name.setText(fund.getName());
			holder._fundId.setText(String.valueOf(fund.getFundId()));
			// Example: net value 1.23456 shows as 1.2346; the accumulated value below uses the
			// same pattern, so it must be set before the percent pattern.
			df.applyPattern("#0.0000");
			holder._netValue.setText(df.format(fund.getNetValue()));
			if (fund.getDate() != null)
				holder._date.setText(sdf.format(fund.getDate()));
			else
				holder._date.setText("");
			holder._addUp.setText(df.format(fund.getAddUp()));
			df.applyPattern("#0.00%");
			// The stored rise or fall is divided by 100 because the percent pattern multiplies by
			// 100; 1.5 becomes 0.015 and shows as 1.50%.
			holder._upDown.setText(df.format(fund.getUpDown()/100.0));
			// Zero and rises are shown in red, falls in green.
			if (fund.getUpDown() >= 0)
				holder._upDown.setTextColor(Color.RED);
			else if (fund.getUpDown() < 0)
				holder._upDown.setTextColor(Color.rgb(34, 139, 34));
			
			// The star is lit only when the store returns exactly 1 for this fund id.
			if (concernedFundDao.selectById(String.valueOf(fund.getFundId())) == 1) // 如果已经关注，图标显示点亮
				holder._concern.setBackgroundDrawable(getResources().getDrawable(R.drawable.star_on));
			else
				holder._concern.setBackgroundDrawable(getResources().getDrawable(R.drawable.star_off));
			
			// 关注、取消关注
			holder._concern.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					// flag captures this row's position, so the click acts on the fund at that
					// position when clicked; any result other than -1 is treated as already
					// concerned.
					if (concernedFundDao.selectById(String.valueOf(fundList.get(flag).getFundId())) != -1) //如果已经关注，点击则取消关注
					{
						if (concernedFundDao.deleteById(String.valueOf(fundList.get(flag).getFundId())) != -1) // 取消关注成功
						{
							Toast.makeText(NetValueCloseActivity.this, "取消关注成功", Toast.LENGTH_SHORT).show();
							v.setBackgroundDrawable(getResources().getDrawable(R.drawable.star_off));
						}
						else
							Toast.makeText(NetValueCloseActivity.this, "取消关注失败", Toast.LENGTH_SHORT).show();
					}
					else // 如果未关注，点击则添加关注
					{
						// A concerned-fund record is copied field by field from the list entry, so
						// it keeps the values current at the moment of the click.
						ConcernedFund concernedFund = new ConcernedFund();
						concernedFund.setFundId(fundList.get(flag).getFundId());
						concernedFund.setName(fundList.get(flag).getName());
						concernedFund.setEstablishedTime(fundList.get(flag).getEstablishedTime());
						concernedFund.setType(fundList.get(flag).getType());
						concernedFund.setNetValue(fundList.get(flag).getNetValue());
						concernedFund.setUpDown(fundList.get(flag).getUpDown());
						concernedFund.setAddUp(fundList.get(flag).getAddUp());
						concernedFund.setDate(fundList.get(flag).getDate());
						if (concernedFundDao.create(concernedFund) != -1){ // 关注成功
							Toast.makeText(NetValueCloseActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
							v.setBackgroundDrawable(getResources().getDrawable(R.drawable.star_on));
						}
						else
							Toast.makeText(NetValueCloseActivity.this, "关注失败", Toast.LENGTH_SHORT).show();
					}
				}
			});
			return convertView;
		}	
	}
	
	/**
	 * Caches a row's child views in the row's tag, so a recycled row skips the findViewById
	 * lookups.
	 */
	public class ViewHolder{
		public TextView  _name;
		public TextView  _fundId;
		public TextView  _netValue;
		public TextView  _date;
		public TextView  _addUp;
		public TextView  _upDown;
		public Button    _concern;
	}
}
