/*
 * Shows a customer's fund transactions as a paged, pull-to-refresh list inside a MyFundActivity
 * tab. onCreate wires the views, the adapter and the HTTP helper, then requestTask fetches the
 * first page. requestTaskForMore fetches later pages when the footer is tapped or the list comes
 * to rest on its last row. Both send the same crm.Account / jjlsQuery request and differ only in
 * offset and the addMoreData flag. The AsyncTaskCallback methods read that flag to decide whether
 * to replace or append rows and whether to roll the offset back. A long press opens a dialog with
 * the full record.
 */
package com.brinolio.web.ui.myfund;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brinolio.web.http.model.MyFundHttpRequest;
import com.brinolio.web.model.TransactionDetail;
import com.brinolio.web.model.dao.TransactionDetailDao;
import com.brinolio.web.model.parser.TransactionDetailListParser;
import com.brinolio.web.ui.MainActivity;
import com.brinolio.web.ui.R;
import com.brinolio.web.util.MyDialog;
import com.brinolio.web.util.PullToRefreshListView;
import com.brinolio.web.util.PullToRefreshListView.OnRefreshListener;
import com.brinolio.web.util.asynctask.AsyncTaskCallback;
import com.brinolio.web.util.asynctask.AsyncTaskHanlder;
import com.brinolio.web.util.httputil.HttpTaskHelperImpl;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Passed as the callback to every AsyncTaskHanlder it creates, so the four On* methods below run
 * for each page request.
 */
public class TransactionDetailActivity extends Activity implements
		AsyncTaskCallback {

	private final String TAG = "TransactionDetailActivity";

	private PullToRefreshListView lv_transactionDetail;
	private ProgressBar pb_loading;
	private TransactionDetail transactionDetail;
	/**
	 * Starts empty and is replaced on a refresh or grown on a load-more; the adapter and the
	 * long-press listener read this field on each call, so a new reference shows after
	 * notifyDataSetChanged.
	 */
	private List<TransactionDetail> transactionDetailList = new ArrayList<TransactionDetail>();
	private TransactionDetailListAdapter transactionDetailListAdapter;
	private TransactionDetailListParser transactionDetailListParser;
	private TransactionDetailDao transactionDetailDao;
	private AsyncTaskHanlder handler;
	private HttpTaskHelperImpl helperImpl;
	private MyFundHttpRequest request;
	private MyFundActivity parent;
	private MyDialog dlg;
	/**
	 * Shared by every row; getView sets its pattern before each use.
	 */
	private DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance();
	private SimpleDateFormat sdf = new SimpleDateFormat("yy/MM/dd");
	/**
	 * Row offset of the page last requested, kept at a multiple of 15 by the rollbacks in the
	 * callbacks.
	 */
	private int offset = 0;
	private boolean addMoreData = false;
	/**
	 * Keeps the footer from being added to the list more than once.
	 */
	private boolean hasFooter = false;
	private View footer;
	private ProgressBar pb_add_more;
	/**
	 * Set by onScroll and compared with the adapter count when scrolling stops.
	 */
	private int lastItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_myfund_transaction_detail_tab);
		// The activity must be embedded in a MyFundActivity, or this cast throws; parent owns the
		// shared progress bar and hosts the dialog.
		parent = (MyFundActivity) this.getParent();
		dlg = new MyDialog(parent);
		transactionDetailDao = new TransactionDetailDao(this);
		transactionDetailListAdapter = new TransactionDetailListAdapter(this);
		// Must run before initFundList, because setAdapter uses the list view found here.
		findViews();
		initFundList();

		helperImpl = new HttpTaskHelperImpl(this);
		transactionDetailListParser = new TransactionDetailListParser();
		// The task type is set before requestTask hands helperImpl to a new handler.
		helperImpl.setTaskType(HttpTaskHelperImpl.TYPE_TRANSACTION_DETAIL);

		requestTask();
	}

	private void initFundList() {
		Log.i(TAG, "Show list again");
		if (transactionDetailList != null) {
			setAdapter();

		}
	}

	/**
	 * A refresh always restarts at offset 0 and clears the load-more flag, so the reply replaces
	 * the rows shown.
	 */
	public void requestTask() {
		addMoreData = false;
		offset = 0;
		handler = new AsyncTaskHanlder(this, this, helperImpl);
		request = new MyFundHttpRequest();
		request.setService("crm.Account");
		request.setMethod("jjlsQuery");
		// Reads the static MainActivity.contactInfo, which must already be set when this tab
		// opens.
		request.setKhid(MainActivity.contactInfo.getKhid());
		request.setOffset(offset);
		handler.execute(request);
	}

	/**
	 * 加载更多信息
	 * */
	public void requestTaskForMore() {
		// The callbacks read this flag to append rows instead of replacing them and to undo the
		// offset step on failure.
		addMoreData = true;
		// Each page holds 15 rows. The offset moves before the reply arrives; it moves back if the
		// page turns out empty or the request fails.
		offset += 15;
		handler = new AsyncTaskHanlder(this, this, helperImpl);
		request = new MyFundHttpRequest();
		request.setService("crm.Account");
		request.setMethod("jjlsQuery");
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
		// The DAO is released and nulled before the framework tears the activity down.
		if (transactionDetailDao != null)
			transactionDetailDao.release();
		transactionDetailDao = null;
		super.onDestroy();
	}

	public void findViews() {
		lv_transactionDetail = (PullToRefreshListView) findViewById(R.id.listview_transactionDetail);
		pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
		footer = this.getLayoutInflater().inflate(
				R.drawable.pull_to_refresh_listview_footer, null);
		pb_add_more = (ProgressBar) footer.findViewById(R.id.pb_add_more);
		// Tapping the footer loads the next page, the same as scrolling to the end.
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pb_add_more.setVisibility(View.VISIBLE);
				requestTaskForMore();
			}
		});

		lv_transactionDetail.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				requestTask();
			}
		});
		lv_transactionDetail.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads more only once scrolling has stopped with the last counted row equal to
				// the adapter's row count.
				if (lastItem == transactionDetailListAdapter.getCount()
						&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					pb_add_more.setVisibility(View.VISIBLE);
					requestTaskForMore();
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lv_transactionDetail.setFirstItemIndex(firstVisibleItem);
				// Example: firstVisibleItem 5 and visibleItemCount 12 give lastItem 15, so with 15
				// rows in the adapter an idle scroll asks for the page at offset 15.
				lastItem = firstVisibleItem - 2 + visibleItemCount;
				// The footer appears only once the rows run past the screen, that is, when not
				// every item is visible.
				if (!hasFooter && totalItemCount != visibleItemCount) {
					lv_transactionDetail.addFooterView(footer);
					hasFooter = true;
				}
			}

		});

	}

	private void setAdapter() {
		lv_transactionDetail.setAdapter(transactionDetailListAdapter);
		lv_transactionDetail.setClickable(true);
		lv_transactionDetail
				.setOnItemLongClickListener(new OnItemLongClickListener() {
					public boolean onItemLongClick(AdapterView<?> adapterView,
							View view, int position, long id) {
						// Positions are shifted by one, so position 1 shows list index 0; position
						// 0 and positions past the list size open no dialog.
						if ((position > 0)
								&& (position <= transactionDetailList.size())) {
							TransactionDetail transactionDetail = transactionDetailList
									.get(position - 1);
							// Net value gets four decimals and units and amounts two, so 1.2 shows
							// as "1.2000" or "1.20"; the apply amount is appended unformatted.
							DecimalFormat df1 = new DecimalFormat("#0.0000");
							DecimalFormat df2 = new DecimalFormat("#0.00");
							StringBuffer stringbuf = new StringBuffer();
							stringbuf.append("基金帐号：").append(
									transactionDetail.getAccount()).append("\n");
							stringbuf.append("销售机构：").append(
									transactionDetail.getSaleOrganization())
									.append("\n");
							stringbuf.append("业务名称：").append(
									transactionDetail.getBusinessName())
									.append("\n");
							stringbuf.append("申请日期：").append(
									sdf.format(transactionDetail.getApplyDate()))
									.append("\n");
							stringbuf.append("确认日期：").append(
									sdf.format(transactionDetail
											.getConfirmDate())).append("\n");
							stringbuf.append("基金名称：").append(
									transactionDetail.getFundName())
									.append("\n");
							stringbuf.append("对方基金：").append(
									transactionDetail.getOppositeFundName())
									.append("\n");
							stringbuf.append("基金净值：").append(
									df1.format(transactionDetail.getNetValue()))
									.append("\n");
							stringbuf.append("申请份额：").append(
									df2.format(transactionDetail.getApplyUnit()))
									.append("\n");
							stringbuf.append("申请金额：").append(
									transactionDetail.getApplyAmount()).append(
									"\n");
							stringbuf.append("确认份额：").append(
									df2.format(transactionDetail
											.getConfirmUnit())).append("\n");
							stringbuf.append("确认金额：").append(
									df2.format(transactionDetail
											.getConfirmAmount())).append("\n");
							stringbuf.append("    手续费：").append(
									df2.format(transactionDetail.getFee()))
									.append("\n");
							dlg.ShowDialog("基金交易明细", stringbuf.toString(),
									new OnClickListener() {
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

	/**
	 * Caches one row's four text views in the row's tag, so a recycled row skips the findViewById
	 * lookups.
	 */
	public class ViewHolder {
		public TextView tv_confirmDate;
		public TextView tv_businessName;
		public TextView tv_fundName;
		public TextView tv_qrje;
	}

	public class TransactionDetailListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		public TransactionDetailActivity.ViewHolder holder;

		public TransactionDetailListAdapter(Context context) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return transactionDetailList.size();
		}

		public Object getItem(int position) {
			return transactionDetailList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a row only when the list has none to recycle; otherwise it reuses the holder
		 * stored in the recycled view's tag.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.myfund_transactiondetail_listview, null);
				holder = new TransactionDetailActivity.ViewHolder();
				holder.tv_confirmDate = (TextView) convertView
						.findViewById(R.id.tv_confirmDate);
				holder.tv_businessName = (TextView) convertView
						.findViewById(R.id.tv_businessName);
				holder.tv_fundName = (TextView) convertView
						.findViewById(R.id.tv_fundName);
				holder.tv_qrje = (TextView) convertView
						.findViewById(R.id.tv_qrje);
				convertView.setTag(holder);
			} else {
				holder = (TransactionDetailActivity.ViewHolder) convertView
						.getTag();
			}
			// Writes the activity's transactionDetail field, which holds the row drawn last.
			transactionDetail = transactionDetailList.get(position);

			holder.tv_confirmDate.setText(sdf.format(transactionDetail
					.getConfirmDate()));
			holder.tv_businessName.setText(transactionDetail.getBusinessName());
			holder.tv_fundName.setText(transactionDetail.getFundName());
			// The pattern is set again on each call because df is a shared field.
			df.applyPattern("#0.00");
			holder.tv_qrje.setText(df.format(transactionDetail
					.getConfirmAmount()));
			return convertView;
		}
	}

	/**
	 * Whatever the outcome, it first hides all three progress indicators and ends the
	 * pull-to-refresh state. On any failure during a load-more it undoes the offset step: a failed
	 * request for offset 45 sets it back to 30.
	 */
	@Override
	public void OnTaskComplete(Object res) {
		pb_loading.setVisibility(View.GONE);
		parent.showUpdateProgressbar(false);
		lv_transactionDetail.onRefreshComplete();
		pb_add_more.setVisibility(View.GONE);
		// The helper reports transport problems as these fixed strings rather than a payload.
		if (res.toString().equals("No Connection")) {
			Toast.makeText(this, "没有网络连接，请先开启您的网络连接",
					Toast.LENGTH_SHORT).show();
			if (addMoreData) offset -= 15;

		} else if (res.toString().equals("Server Error")) {
			Toast.makeText(this, "服务器故障，请稍后再试", Toast.LENGTH_SHORT)
					.show();
			if (addMoreData) offset -= 15;

		} else {
			// 解析获取的数据
			if (transactionDetailListParser.parse(res.toString()) == null) {
				// A null from the parser means the reply could not be read; the shown rows are
				// kept.
				Toast.makeText(this, "解析失败，请稍后再试",
						Toast.LENGTH_SHORT).show();
				if (addMoreData) offset -= 15;
			} else {
				List<TransactionDetail> list = (List<TransactionDetail>) transactionDetailListParser
						.parse(res.toString());
				// On a refresh, an empty result clears the rows shown.
				if (list.size() == 0) {
					Toast.makeText(this, "没有更多数据", Toast.LENGTH_SHORT).show();
					if (addMoreData) {
						offset -= 15;
					} else {
						transactionDetailList = list;
						transactionDetailListAdapter.notifyDataSetChanged();
					}
				} else {
					if (addMoreData) {
						// New pages go after the rows already shown.
						transactionDetailList.addAll(list);
					} else {
						transactionDetailList = list;
					}
					transactionDetailListAdapter.notifyDataSetChanged();
				}

			}
		}

	}

	@Override
	public void OnTaskBegin() {
		// Turns on both the tab's own spinner and the parent's shared progress bar.
		parent.showUpdateProgressbar(true);
		pb_loading.setVisibility(View.VISIBLE);
	}

	@Override
	public void OnTaskCancle() {
		// Undoes a load-more offset step the same way a failure does, but shows no message.
		if (addMoreData) offset -= 15;
		pb_loading.setVisibility(View.GONE);
		parent.showUpdateProgressbar(false);
		lv_transactionDetail.onRefreshComplete();
		pb_add_more.setVisibility(View.GONE);
	}

	@Override
	public void OnTaskFailed() {
		// Same cleanup as a cancel, plus a network-error toast.
		if (addMoreData) offset -= 15;
		pb_loading.setVisibility(View.GONE);
		parent.showUpdateProgressbar(false);
		lv_transactionDetail.onRefreshComplete();
		pb_add_more.setVisibility(View.GONE);
		Toast.makeText(this, "网络故障，请稍后再试",
				Toast.LENGTH_SHORT).show();

	}
}
