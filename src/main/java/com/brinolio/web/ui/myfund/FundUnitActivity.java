/*
 * Shows the logged-in customer's fund holdings in a pull-to-refresh list, fetched page by page
 * from the "crm.Account"/"jjfeQuery" service. requestTask loads the first page and
 * requestTaskForMore loads the next one. They are triggered by pull-to-refresh, a footer click or
 * scrolling to the end, and the AsyncTaskHanlder then calls OnTaskBegin, OnTaskComplete,
 * OnTaskCancle or OnTaskFailed. The shared fields offset and addMoreData tell those callbacks
 * whether to replace or append to fundUnitList and how to undo a failed page step. The adapter and
 * the long-press detail dialog both read fundUnitList, so replacing that list changes what they
 * show once notifyDataSetChanged runs.
 */
package com.brinolio.web.ui.myfund;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brinolio.web.http.model.MyFundHttpRequest;
import com.brinolio.web.model.FundUnit;
import com.brinolio.web.model.dao.FundUnitDao;
import com.brinolio.web.model.parser.FundUnitListParser;
import com.brinolio.web.ui.MainActivity;
import com.brinolio.web.ui.R;
import com.brinolio.web.util.MyDialog;
import com.brinolio.web.util.PullToRefreshListView;
import com.brinolio.web.util.asynctask.AsyncTaskCallback;
import com.brinolio.web.util.asynctask.AsyncTaskHanlder;
import com.brinolio.web.util.httputil.HttpTaskHelperImpl;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class FundUnitActivity extends Activity implements AsyncTaskCallback{
	private final String TAG = "FundUnitActivity";

	private ProgressBar pb_loading;
	private ProgressBar pb_add_more;
	private PullToRefreshListView lv_fundUnit;
	private View footer;
	
	private FundUnitDao fundUnitDao;
	private FundUnitListParser fundUnitListParser;
	private MyFundHttpRequest request;
	private AsyncTaskHanlder handler;
	private HttpTaskHelperImpl helperImpl;
	private MyFundActivity parent;
	private FundUnitListAdapter fundUnitListAdapter;
	private MyDialog dlg;	
	/**
	 * Computed in onScroll and compared with the adapter count in onScrollStateChanged to detect
	 * that the end of the data is on screen.
	 */
	private int lastItem;

	private List<FundUnit> fundUnitList = new ArrayList<FundUnit>();
	private FundUnit fundUnit;
	
	private DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance();
	private SimpleDateFormat sdf = new SimpleDateFormat("yy/MM/dd");
	/**
	 * Server paging offset; it starts at 0 and only ever moves in steps of 15.
	 */
	private int offset = 0;
	/**
	 * True while the latest request is a next-page load; the callbacks use it to append rather
	 * than replace, and to roll offset back when that load fails.
	 */
	private boolean addMoreData = false;
	/**
	 * Keeps the footer from being added to the list more than once.
	 */
	private boolean hasFooter = false;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_myfund_fund_unit_tab);
        // Assumes the activity is hosted inside a MyFundActivity, which also owns the progress bar
        // toggled in the callbacks.
        parent = (MyFundActivity)this.getParent();
        dlg = new MyDialog(parent); 
        fundUnitDao = new FundUnitDao(this);
        fundUnitListAdapter = new FundUnitListAdapter(this);
        // findViews must run before initFundUnitList, because setAdapter uses lv_fundUnit.
        findViews();
        initFundUnitList();
        helperImpl = new HttpTaskHelperImpl(this);
        fundUnitListParser = new FundUnitListParser();
        // The helper's task type is set before requestTask hands the helper to the first
        // AsyncTaskHanlder.
        helperImpl.setTaskType(HttpTaskHelperImpl.TYPE_FUND_UNIT);
        requestTask();
	}

    private void initFundUnitList() {
    	Log.i(TAG, "Show list again");
		if(fundUnitList != null) {
			setAdapter();
		}
    }
    
    public class ViewHolder{
    	public TextView tv_xsjgmc;
    	public TextView tv_name;
    	public TextView tv_balance;
    	public TextView tv_marketvalue;
    } 
    
    @Override
	public void requestTask() {
    	addMoreData = false;
    	offset = 0;
		handler = new AsyncTaskHanlder(this, this, helperImpl);
		request = new MyFundHttpRequest();
		request.setService("crm.Account");
		request.setMethod("jjfeQuery");
		request.setKhid(MainActivity.contactInfo.getKhid());
		request.setOffset(offset);
		handler.execute(request);
	}
    
    /**
     * Advances offset by one page of 15 before asking for it, e.g. from 0 to 15 on the first call.
     * Every failure path in the callbacks subtracts 15 again, so a retry asks for the same page.
     */
    public void requestTaskForMore() {
    	addMoreData = true;
    	offset = offset + 15;
		handler = new AsyncTaskHanlder(this, this, helperImpl);
		request = new MyFundHttpRequest();
		request.setService("crm.Account");
		request.setMethod("jjfeQuery");
		request.setKhid(MainActivity.contactInfo.getKhid());
		request.setOffset(offset);
		handler.execute(request);
    }

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (fundUnitDao != null) {
			fundUnitDao.release();
		}
		fundUnitDao = null;
		super.onDestroy();
	}

	public void findViews() {
		lv_fundUnit = (PullToRefreshListView) this.findViewById(R.id.listview_fundUnit);
		pb_loading = (ProgressBar) this.findViewById(R.id.pb_loading);
		// Inflated here but attached to the list only in onScroll, once the rows overflow the
		// screen.
		footer = getLayoutInflater().inflate(R.drawable.pull_to_refresh_listview_footer, null);
		pb_add_more = (ProgressBar) footer.findViewById(R.id.pb_add_more);

		footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	pb_add_more.setVisibility(View.VISIBLE);
                requestTaskForMore();
            }  
        });
		
		lv_fundUnit.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				requestTask();
			}
		});

        lv_fundUnit.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Asks for the next page when scrolling stops with the last data row reached.
				if (lastItem == fundUnitListAdapter.getCount()
						&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					pb_add_more.setVisibility(View.VISIBLE);
					requestTaskForMore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				lv_fundUnit.setFirstItemIndex(firstVisibleItem);
				// Two rows are not data: the leading row that the long-click handler skips with
				// position - 1, and the footer. With 15 items there are 17 rows; if
				// firstVisibleItem is 5 and 12 rows are visible, the footer is on screen and
				// lastItem = 5 - 2 + 12 = 15, equal to getCount().
				lastItem = (firstVisibleItem - 2 + visibleItemCount);
				if(!hasFooter) {
					// A list whose rows all fit on screen never gets the load-more footer.
					if(totalItemCount != visibleItemCount) {
						lv_fundUnit.addFooterView(footer);
						hasFooter = true;
					}
				}
			}
		});
	}

	private void setAdapter() {
		lv_fundUnit.setAdapter(fundUnitListAdapter);
		lv_fundUnit.setClickable(true);

		lv_fundUnit.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// Position 0 is the leading row, so positions 1 to size map to fundUnitList index
				// position - 1; other positions, such as the footer, are ignored.
				if (position > 0 && position <= fundUnitList.size()) {
					FundUnit fundUnit = fundUnitList.get(position - 1);
					// The net value is shown with four decimals and amounts with two, e.g. 1.23456
					// displays as 1.2346.
					DecimalFormat df1 = new DecimalFormat("#0.0000");
					DecimalFormat df2 = new DecimalFormat("#0.00");
			        StringBuffer stringbuf = new StringBuffer();
			        stringbuf.append("    基金帐号：").append(fundUnit.getFundAccount()).append("\n");
			        stringbuf.append("    交易帐号：").append(fundUnit.getDealAccount()).append("\n");
			        stringbuf.append("    销售机构：").append(fundUnit.getSaleOrganization()).append("\n");
			        stringbuf.append("    基金代码：").append(fundUnit.getFundId()).append("\n");
			        stringbuf.append("    基金名称：").append(fundUnit.getName()).append("\n");
			        stringbuf.append("    基金净值：").append(df1.format(fundUnit.getNetValue())).append("\n");
			        stringbuf.append("    净值日期：").append(sdf.format(fundUnit.getNetValueDate())).append("\n");
			        stringbuf.append("    基金份额：").append(df2.format(fundUnit.getBalance())).append("\n");
			        stringbuf.append("    基金市值：").append(df2.format(fundUnit.getMarketValue())).append("\n");
			        stringbuf.append("未结转收益：").append(df2.format(fundUnit.getNotArchivedIncome())).append("\n");
			        stringbuf.append("    分红方式：").append(fundUnit.getBonusPattern());
			        dlg.ShowDialog("基金份额明细", stringbuf.toString(), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dlg.CloseDialog();
						}
			        }, null);
				}
				// Returning false leaves the long press unconsumed.
				return false;
			}
        });
	}

	public class FundUnitListAdapter extends BaseAdapter {

		/**
		 * Overwritten on every getView call, so it only refers to the row currently being bound.
		 */
		public ViewHolder holder; 	//内部类对象
		private LayoutInflater mInflater;

		public FundUnitListAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return fundUnitList.size();
		}

		@Override
		public Object getItem(int position) {
			return fundUnitList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a new row is inflated and its views looked up once, and later
			// bindings reuse the ViewHolder stored in the row's tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.myfund_fundunit_listview, null);
				holder = new ViewHolder(); 
				holder.tv_xsjgmc = (TextView)convertView.findViewById(R.id.tv_xsjgmc);
				holder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
				holder.tv_balance = (TextView)convertView.findViewById(R.id.tv_balance);
				holder.tv_marketvalue = (TextView)convertView.findViewById(R.id.tv_marketvalue);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}

			fundUnit = fundUnitList.get(position);
			holder.tv_xsjgmc.setText(fundUnit.getSaleOrganization());
			holder.tv_name.setText(fundUnit.getName());
			// df is shared by the whole activity, so its pattern is reapplied on every bind; e.g.
			// 12.5 is shown as 12.50.
			df.applyPattern("#0.00");
			holder.tv_balance.setText(df.format(fundUnit.getBalance()));
			holder.tv_marketvalue.setText(df.format(fundUnit.getMarketValue()));
			return convertView;
		}
	}

	@Override
	public void OnTaskComplete(Object res) {
		// Every outcome first clears all loading indicators and ends the pull-to-refresh state.
		pb_loading.setVisibility(View.GONE);
		parent.showUpdateProgressbar(false);
		lv_fundUnit.onRefreshComplete();
		pb_add_more.setVisibility(View.GONE);
		// The helper reports transport problems as these marker strings instead of data. Each
		// error branch undoes a load-more page step so that offset stays in line with the data
		// already held.
		if (res.toString().equals("No Connection")) {
			Toast.makeText(this, "没有网络连接，请先开启您的网络连接", Toast.LENGTH_SHORT).show();
			if(addMoreData) offset = offset - 15;
		} else if (res.toString().equals("Server Error")) {
			Toast.makeText(this, "服务器故障，请稍后再试",Toast.LENGTH_SHORT).show();
			if(addMoreData) offset = offset - 15;
		} else if (fundUnitListParser.parse(res.toString()) == null) {
			Toast.makeText(this, "解析失败，请稍后再试",Toast.LENGTH_SHORT).show();
			if(addMoreData) offset = offset - 15;
		} else {
			List<FundUnit> result = (List<FundUnit>) fundUnitListParser.parse(res.toString());
			// On a load-more, an empty page means there is no more data, so the offset step is
			// undone. On a refresh, the empty result replaces the list and clears the rows shown.
			if(result.size() == 0) {
				Toast.makeText(this, "没有更多数据",Toast.LENGTH_SHORT).show();
				if(addMoreData) {
					offset = offset - 15;
				} else {
					fundUnitList = result;
					fundUnitListAdapter.notifyDataSetChanged();
				}
			} else {
				// Appends for a next page and replaces on refresh; the adapter reads fundUnitList
				// directly, so a new reference takes effect when notifyDataSetChanged runs.
				if(addMoreData){
					fundUnitList.addAll(result);
				}
				else {
					fundUnitList = result;
				}
				fundUnitListAdapter.notifyDataSetChanged();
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
		// Undoes the load-more offset step like the failure paths, but shows no message.
		if(addMoreData) offset = offset - 15;
		pb_loading.setVisibility(View.GONE);
		parent.showUpdateProgressbar(false);
		lv_fundUnit.onRefreshComplete();
		pb_add_more.setVisibility(View.GONE);
	}

	@Override
	public void OnTaskFailed() {
		if(addMoreData) offset = offset - 15;
		pb_loading.setVisibility(View.GONE);
		parent.showUpdateProgressbar(false);
		lv_fundUnit.onRefreshComplete();
		pb_add_more.setVisibility(View.GONE);
		Toast.makeText(this, "网络故障，请稍后再试", Toast.LENGTH_SHORT).show();
	}
}
