/*
 * Shows the logged-in client's profit-and-loss rows in a pull-to-refresh list, fetched in pages
 * from the "crm.Account" service method "ykzkQuery". requestTask, run on create, on a pull-down or
 * from the parent's refresh button, loads from offset 0 and replaces the list; requestTaskForMore,
 * run from a footer tap or from reaching the end while idle, moves the offset on by 15 and
 * appends. The async handler calls OnTaskBegin and then one of OnTaskComplete, OnTaskCancle or
 * OnTaskFailed; after a load-more, every outcome but a non-empty page moves the offset back by 15,
 * so the next attempt asks for the same page. The adapter reads profitLossSituationList directly,
 * so changing that field and calling notifyDataSetChanged is how the list redraws.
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
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brinolio.web.http.model.MyFundHttpRequest;
import com.brinolio.web.model.ProfitLossSituation;
import com.brinolio.web.model.dao.ProfitLossSituationDao;
import com.brinolio.web.model.parser.ProfitLossSituationListParser;
import com.brinolio.web.ui.MainActivity;
import com.brinolio.web.ui.R;
import com.brinolio.web.util.PullToRefreshListView;
import com.brinolio.web.util.asynctask.AsyncTaskCallback;
import com.brinolio.web.util.asynctask.AsyncTaskHanlder;
import com.brinolio.web.util.httputil.HttpTaskHelperImpl;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ProfitLossSituationActivity extends Activity implements AsyncTaskCallback {

	/**
	 * Set from getParent(), so this activity has to run as a tab inside MyFundActivity; callbacks
	 * use it to toggle the parent's refresh progress bar.
	 */
	private MyFundActivity parent;
	private final String TAG = "ProfitLossSituationActivity";
	
	/* 持久层控制类 */
	private ProfitLossSituationDao profitLossSituationDao;
	
	private ProfitLossSituationListAdapter profitLossSituationListAdapter;

	private ProfitLossSituationListParser profitLossSituationListParser;

	private HttpTaskHelperImpl helperImpl;
	private AsyncTaskHanlder handler;
	private MyFundHttpRequest request;
	
	/* 对象模型 */
	private List<ProfitLossSituation> profitLossSituationList = new ArrayList<ProfitLossSituation>();
	/**
	 * Scratch field that getView overwrites with the row being drawn.
	 */
	private ProfitLossSituation profitLossSituation;
	
	/* UI */
	private PullToRefreshListView lv_profitLossSituation;
	private View footer;
	private ProgressBar pb_loading, pb_add_more;
	
	/**
	 * Shared by all rows; getView applies "#,##0.00" before formatting, so with comma grouping
	 * 1234.5 prints as 1,234.50.
	 */
	private DecimalFormat df = (DecimalFormat)DecimalFormat.getInstance(); 	
	private SimpleDateFormat sdf = new SimpleDateFormat("yy/MM/dd");
	
	/* 用来判断是否滚动到底部 */
	private int lastItem;
	/**
	 * Row offset of the last page requested, moved in steps of 15: refresh asks for 0, then
	 * load-more asks for 15, then 30; a failed load-more at 30 returns it to 15.
	 */
	private int offset = 0;
	/**
	 * True while the request in flight is a load-more; callbacks read it to choose append or
	 * replace and whether to roll the offset back.
	 */
	private boolean addMoreData = false;
	/**
	 * Keeps the footer from being added more than once.
	 */
	private boolean hasFooter = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_myfund_profit_loss_situation_tab);
		parent = (MyFundActivity) getParent();
		profitLossSituationDao = new ProfitLossSituationDao(this);
		profitLossSituationListAdapter = new ProfitLossSituationListAdapter(this);
		findViews();
		initFundList();
		// helperImpl and its task type must be set before requestTask, which passes helperImpl to
		// the new handler.
		helperImpl = new HttpTaskHelperImpl(this);
		profitLossSituationListParser = new ProfitLossSituationListParser(); 
		helperImpl.setTaskType(HttpTaskHelperImpl.TYPE_PROFIT_LOSS_SITUATION);
		
		requestTask();
	}

	private void initFundList() {
		Log.i(TAG, "Show list again");
		if ( profitLossSituationList != null ) {// 显示列表
			setAdapter();
		}
	}
		
	/** 获取盈亏状况 */
	@Override
	public void requestTask() {
		addMoreData = false;
		offset = 0;
		// Each call builds a fresh handler and request; resetting offset and addMoreData first
		// makes the callbacks treat the result as a full replacement.
		handler = new AsyncTaskHanlder(this, this, helperImpl);
		request = new MyFundHttpRequest();
		request.setService("crm.Account");
		request.setMethod("ykzkQuery");
		request.setKhid(MainActivity.contactInfo.getKhid());
		request.setOffset(offset);
		handler.execute(request);
    }
	
	public void requestTaskForMore() {
		addMoreData = true;
		offset += 15;
		handler = new AsyncTaskHanlder(this, this, helperImpl);
		request = new MyFundHttpRequest();
		request.setService("crm.Account");
		request.setMethod("ykzkQuery");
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
		if (profitLossSituationDao != null) {
			profitLossSituationDao.release();
		}
		profitLossSituationDao = null;
		super.onDestroy();
	}
	
	public void findViews() {
		lv_profitLossSituation = (PullToRefreshListView) findViewById(R.id.listview_profitLossSituation);
		pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
		// The footer is the list's "load more" row; tapping it shows its spinner and requests the
		// next page.
		footer = getLayoutInflater().inflate(R.drawable.pull_to_refresh_listview_footer, null); 
		pb_add_more = (ProgressBar) footer.findViewById(R.id.pb_add_more);
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pb_add_more.setVisibility(View.VISIBLE);
				requestTaskForMore();
			}
		});
		
		lv_profitLossSituation.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				requestTask();
			}
		});
		
		lv_profitLossSituation.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads the next page only once scrolling has stopped with the computed last item
				// equal to the number of loaded rows.
				if (lastItem == profitLossSituationListAdapter.getCount() && scrollState == SCROLL_STATE_IDLE) {
					pb_add_more.setVisibility(View.VISIBLE);
					requestTaskForMore();
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				/* 设置当前第一个可见的位置，用来判断List是否是下拉刷新状态，以决定是否下拉刷新 */
				lv_profitLossSituation.setFirstItemIndex(firstVisibleItem);
				// For example, firstVisibleItem 10 and visibleItemCount 7 give 15, which matches
				// an adapter holding 15 rows and triggers load-more once idle.
				lastItem = (firstVisibleItem - 2) + visibleItemCount;
				// The footer is added the first time the list reports more rows than fit on
				// screen, so short lists never show it.
				if (hasFooter == false && totalItemCount != visibleItemCount) {
					lv_profitLossSituation.addFooterView(footer);
					hasFooter = true;
				}
			}
		});
	}

	private void setAdapter() {
		lv_profitLossSituation.setAdapter(profitLossSituationListAdapter);
	}
	
	@Override
	public void OnTaskComplete(Object res) {
		// Every completion first clears all loading indicators, whatever the result.
		pb_loading.setVisibility(View.GONE);
		parent.showUpdateProgressbar(false);
		lv_profitLossSituation.onRefreshComplete();
		pb_add_more.setVisibility(View.GONE);
		
		// The result is compared as text with the handler's sentinel strings; anything else is
		// treated as a response body to parse.
		if (res.toString().equals("No Connection")) {
			Toast.makeText(ProfitLossSituationActivity.this, "没有网络连接，请先开启您的网络连接", Toast.LENGTH_SHORT).show();
			if (addMoreData) offset -= 15;
		}
		else if (res.toString().equals("Server Error")) {
			Toast.makeText(ProfitLossSituationActivity.this, "服务器故障，请稍后再试", Toast.LENGTH_SHORT).show();
			if (addMoreData) offset -= 15;
		}
		else {
			// A null from the parser means the body could not be parsed.
			if (profitLossSituationListParser.parse(res.toString()) == null) {
				Toast.makeText(ProfitLossSituationActivity.this, "解析失败，请稍后再试", Toast.LENGTH_SHORT).show();
				if (addMoreData) offset -= 15;
			}
			else {
				List<ProfitLossSituation> tempProfitLossSituationList = (List<ProfitLossSituation>) profitLossSituationListParser.parse(res.toString());
				int itemCount = tempProfitLossSituationList.size();
				// An empty page shows a notice. After a load-more it steps the offset back by 15,
				// after a refresh it clears the list.
				if (itemCount == 0) {
					Toast.makeText(ProfitLossSituationActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
					/* 恢复偏移量 */
					if (addMoreData) {
						offset -= 15;
					}
					else {
						profitLossSituationList = tempProfitLossSituationList;
						profitLossSituationListAdapter.notifyDataSetChanged();
					}
				}
				else {
					if (addMoreData) {
						// Load-more keeps the existing rows: 15 loaded plus a page of 15 gives 30.
						profitLossSituationList.addAll(tempProfitLossSituationList);
					}
					else {
						// Refresh swaps in the new list object; the adapter reads the field on
						// each call, so it sees the new list after notifyDataSetChanged.
						profitLossSituationList = tempProfitLossSituationList;
					}
					profitLossSituationListAdapter.notifyDataSetChanged();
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
		// A cancelled load-more returns the offset to the last page that was loaded.
		if (addMoreData) offset -= 15;
		pb_loading.setVisibility(View.GONE);
		parent.showUpdateProgressbar(false);
		lv_profitLossSituation.onRefreshComplete();
		pb_add_more.setVisibility(View.GONE);
	}

	@Override
	public void OnTaskFailed() {
		if (addMoreData) offset -= 15;
		pb_loading.setVisibility(View.GONE);
		parent.showUpdateProgressbar(false);
		lv_profitLossSituation.onRefreshComplete();
		pb_add_more.setVisibility(View.GONE);
		Toast.makeText(ProfitLossSituationActivity.this, "网络故障，请稍后再试", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Holds no copy of the data: getCount, getItem and getView all read the activity's current
	 * profitLossSituationList.
	 */
	public class ProfitLossSituationListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		public ViewHolder holder;

		public ProfitLossSituationListAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return profitLossSituationList.size();
		}

		@Override
		public Object getItem(int position) {
			return profitLossSituationList.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated only when none is recycled; its TextViews are cached in a
			// ViewHolder on the view's tag so reused rows skip findViewById.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.myfund_profitlosssituation_listview,null);
				holder = new ViewHolder();
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_cost = (TextView) convertView.findViewById(R.id.tv_cost);
				holder.tv_marketValue = (TextView) convertView.findViewById(R.id.tv_marketValue);
				holder.tv_profitLoss = (TextView) convertView.findViewById(R.id.tv_profitLoss);
				holder.tv_fee = (TextView) convertView.findViewById(R.id.tv_fee);
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Every row sets all five fields, so a recycled view never keeps values from its
			// previous row.
			profitLossSituation = profitLossSituationList.get(position);
			holder.tv_name.setText(profitLossSituation.getName());
			df.applyPattern("#,##0.00");
			holder.tv_cost.setText(df.format(profitLossSituation.getCost()));
			holder.tv_marketValue.setText(df.format(profitLossSituation.getMarketValue()));
			holder.tv_profitLoss.setText(df.format(profitLossSituation.getProfit_loss()));
			holder.tv_fee.setText(df.format(profitLossSituation.getFee()));
			return convertView;
		}
	}
	
	/**
	 * Caches one list row's text views; getView stores it as the row view's tag.
	 */
	public class ViewHolder {
		public TextView tv_name;
		public TextView tv_cost;
		public TextView tv_marketValue;
		public TextView tv_profitLoss;
		public TextView tv_fee;
	}
}
