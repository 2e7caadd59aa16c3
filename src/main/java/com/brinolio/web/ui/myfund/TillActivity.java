/*
 * Shows a pageable, pull-to-refresh list of till accounts fetched from the "crm.Account" service's
 * tillQuery method, and lets the user open a redemption screen for any row. Every onResume and
 * every pull-down calls requestTask, which resets offset to 0 so the reply replaces tillList.
 * Scrolling to the end or tapping the footer calls requestTaskForMore, which advances offset by 15
 * so the reply is appended. The addMoreData flag records which kind of request is in flight, and
 * every error, cancel or empty page subtracts 15 again so a retry asks for the same page. The
 * adapter reads tillList directly, so each swap or append is followed by notifyDataSetChanged.
 */
package com.brinolio.web.ui.myfund;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brinolio.web.http.model.MyFundHttpRequest;
import com.brinolio.web.model.Till;
import com.brinolio.web.model.dao.TillDao;
import com.brinolio.web.model.parser.TillListParser;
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

public class TillActivity extends Activity implements AsyncTaskCallback {

	private final String TAG = "TillActivity";
	private PullToRefreshListView lv_till;
	private ProgressBar pb_loading, pb_add_more;
	private TillListParser tillListParser;
	private TillListAdapter tillListAdapter;
	/**
	 * Starts as an empty list rather than null, so getCount returns 0 before the first reply
	 * arrives.
	 */
	private List<Till> tillList = new ArrayList<Till>();
	/**
	 * Holds whichever row getView bound last; it is shared by all rows and only meaningful within
	 * a single getView call.
	 */
	private Till till;
	/**
	 * Shared by getView and the redeem click handler; the handler relies on getView having already
	 * applied the "#0.00" pattern.
	 */
	private DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance();
	private SimpleDateFormat sdf = new SimpleDateFormat("yy/MM/dd");
	private View footer;
	private boolean hasFooter;
	/**
	 * lastItem is recomputed on every scroll event; offset is the server row offset of the page
	 * last requested and moves in steps of 15.
	 */
	private int lastItem, offset = 0;
	/**
	 * True while the in-flight request is a next-page fetch; the completion and failure callbacks
	 * use it to choose append or replace and whether to roll offset back.
	 */
	private boolean addMoreData = false;

	private MyFundActivity parent;
	private MyDialog dlg;
	private TillDao tillDao;
	private AsyncTaskHanlder handler;
	private HttpTaskHelperImpl helperImpl;
	private MyFundHttpRequest request;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_myfund_till_tab);
		// The cast assumes the host is a MyFundActivity; parent is used in every task callback to
		// show or hide its update progress bar.
		parent = (MyFundActivity) getParent();
		dlg = new MyDialog(parent);
		tillDao = new TillDao(this);
		tillListAdapter = new TillListAdapter(this);
		// Must run before initTillList, because setAdapter needs lv_till.
		findViews();
		initTillList();
		// No request is sent here; the first fetch happens in onResume, after the helper and
		// parser exist.
		helperImpl = new HttpTaskHelperImpl(this);
		tillListParser = new TillListParser();
		helperImpl.setTaskType(HttpTaskHelperImpl.TYPE_TILL);
	}

	private void initTillList() {
		Log.i(TAG, "Show list again");
		if (tillList != null) {
			setAdapter();
		}
	}

	@Override
	public void requestTask() {
		// A full reload: clearing addMoreData and resetting offset makes OnTaskComplete replace
		// tillList instead of appending to it.
		addMoreData = false;
		offset = 0;
		handler = new AsyncTaskHanlder(this, this, helperImpl);
		request = new MyFundHttpRequest();
		request.setService("crm.Account");
		request.setMethod("tillQuery");
		request.setInvcode(MainActivity.contactInfo.getInvcode());
		request.setOffset(offset);
		handler.execute(request);
	}

	public void requestTaskForMore() {
		addMoreData = true;
		// Offset advances before sending, so after the first page (offset 0) this asks for 15,
		// then 30; the callbacks subtract 15 again if the fetch fails.
		offset += 15;
		handler = new AsyncTaskHanlder(this, this, helperImpl);
		request = new MyFundHttpRequest();
		request.setService("crm.Account");
		request.setMethod("tillQuery");
		request.setInvcode(MainActivity.contactInfo.getInvcode());
		request.setOffset(offset);
		handler.execute(request);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the foreground reloads the first page, dropping pages appended earlier.
		requestTask();
	}

	@Override
	protected void onDestroy() {
		if (tillDao != null) {
			tillDao.release();
		}
		tillDao = null;
		super.onDestroy();
	}

	public void findViews() {
		lv_till = (PullToRefreshListView) findViewById(R.id.listview_till);
		pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
		// Inflated once here, but only attached to the list in onScroll once the rows overflow the
		// screen.
		footer = getLayoutInflater().inflate(R.drawable.pull_to_refresh_listview_footer, null);
		pb_add_more = (ProgressBar) footer.findViewById(R.id.pb_add_more);
		footer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pb_add_more.setVisibility(View.VISIBLE);
				requestTaskForMore();
			}
		});
		lv_till.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				requestTask();
			}
		});
		lv_till.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires only when scrolling has stopped with the computed last item equal to the
				// row count, so the next page is requested at the bottom of the list.
				if (lastItem == tillListAdapter.getCount() && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					pb_add_more.setVisibility(View.VISIBLE);
					requestTaskForMore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				lv_till.setFirstItemIndex(firstVisibleItem);
				// Example: firstVisibleItem 5 and visibleItemCount 12 give lastItem 15, which
				// matches getCount once 15 rows are loaded.
				lastItem = firstVisibleItem - 2 + visibleItemCount;
				// Added at most once, and only when the visible count differs from the total, so a
				// list that fits on screen never shows the footer.
				if (!hasFooter && totalItemCount != visibleItemCount) {
					lv_till.addFooterView(footer);
					hasFooter = true;
				}
			}
		});
	}

	private void setAdapter() {
		lv_till.setAdapter(tillListAdapter);
	}

	@Override
	public void OnTaskComplete(Object res) {
		// All loading indicators and the refresh state are cleared first, whatever the outcome.
		pb_loading.setVisibility(View.GONE);
		parent.showUpdateProgressbar(false);
		lv_till.onRefreshComplete();
		pb_add_more.setVisibility(View.GONE);
		// The helper reports connection and server problems as marker strings instead of data;
		// page fetches roll offset back so the same page is asked for next time.
		if (res.toString().equals("No Connection")) {
			Toast.makeText(this, "没有网络连接，请先开启您的网络连接", Toast.LENGTH_SHORT).show();
			if (addMoreData) offset -= 15;
		} else if (res.toString().equals("Server Error")) {
			Toast.makeText(this, "服务器故障，请稍后再试", Toast.LENGTH_SHORT).show();
			if (addMoreData) offset -= 15;
		} else if (tillListParser.parse(res.toString()) == null) {
			Toast.makeText(this, "解析失败，请稍后再试", Toast.LENGTH_SHORT).show();
			if (addMoreData) offset -= 15;
		} else {
			List<Till> result = (List<Till>) tillListParser.parse(res.toString());
			// For a page fetch the current rows stay and offset rolls back; for a full reload the
			// empty result replaces the list so stale rows disappear.
			if (result.size() == 0) {
				Toast.makeText(this, "没有更多数据", Toast.LENGTH_SHORT).show();
				if (addMoreData) {
					offset -= 15;
				} else {
					tillList = result;
					tillListAdapter.notifyDataSetChanged();
				}
			} else {
				if (addMoreData) {
					tillList.addAll(result);
				} else {
					tillList = result;
				}
				tillListAdapter.notifyDataSetChanged();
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
		// Cancel and failure undo the page advance exactly as the error replies in OnTaskComplete
		// do.
		if (addMoreData) offset -= 15;
		pb_loading.setVisibility(View.GONE);
		parent.showUpdateProgressbar(false);
		lv_till.onRefreshComplete();
		pb_add_more.setVisibility(View.GONE);
	}

	@Override
	public void OnTaskFailed() {
		if (addMoreData) offset -= 15;
		pb_loading.setVisibility(View.GONE);
		parent.showUpdateProgressbar(false);
		lv_till.onRefreshComplete();
		pb_add_more.setVisibility(View.GONE);
		Toast.makeText(this, "网络故障，请稍后再试", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Caches a row's child views in the row's tag so recycled rows skip findViewById.
	 */
	public class ViewHolder {
		public TextView tv_bankname;
		public TextView tv_balance;
		public TextView tv_available;
		public Button btn_till_redeem;
	}

	public class TillListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		public ViewHolder holder;

		public TillListAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return tillList.size();
		}

		@Override
		public Object getItem(int position) {
			return tillList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A null convertView means no recycled row exists, so one is inflated and its holder
			// stored; otherwise the stored holder is reused.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.myfund_till_listview, null);
				holder = new ViewHolder();
				holder.tv_bankname = (TextView) convertView.findViewById(R.id.tv_bankname);
				holder.tv_balance = (TextView) convertView.findViewById(R.id.tv_balance);
				holder.tv_available = (TextView) convertView.findViewById(R.id.tv_available);
				holder.btn_till_redeem = (Button) convertView.findViewById(R.id.btn_till_redeem);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			till = tillList.get(position);
			holder.tv_bankname.setText(till.getBankname());
			df.applyPattern("#0.00");
			holder.tv_balance.setText(df.format(till.getBalance()));
			holder.tv_available.setText(df.format(till.getAvailable()));
			// A new listener is attached on every bind; it captures the final position and reads
			// tillList when clicked.
			holder.btn_till_redeem.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// A khmm of "0" opens EtradeLoginActivity with an empty bundle, "1" opens
					// TillRedeemActivity with this row's fields, and any other value does nothing.
					if (MainActivity.contactInfo.getKhmm().equals("0")) {
						Intent intent = new Intent();
						Bundle mBundle = new Bundle();
						intent.putExtras(mBundle);
						intent.setClass(TillActivity.this, EtradeLoginActivity.class);
						startActivity(intent);
					} else if (MainActivity.contactInfo.getKhmm().equals("1")) {
						Intent intent = new Intent();
						Bundle mBundle = new Bundle();
						mBundle.putString("bankname", tillList.get(position).getBankname());
						// Balance and available are passed as formatted strings;
						// TillRedeemActivity parses available back with Double.parseDouble for its
						// checks.
						mBundle.putString("balance", df.format(tillList.get(position).getBalance()));
						mBundle.putString("available", df.format(tillList.get(position).getAvailable()));
						mBundle.putString("fundacct", tillList.get(position).getFundacct());
						mBundle.putString("bankno", tillList.get(position).getBankno());
						mBundle.putString("fundid", tillList.get(position).getFundid());
						mBundle.putString("chargtp", tillList.get(position).getChargtp());
						intent.putExtras(mBundle);
						intent.setClass(TillActivity.this, TillRedeemActivity.class);
						startActivity(intent);
					}
				}
			});
			return convertView;
		}
	}
}
