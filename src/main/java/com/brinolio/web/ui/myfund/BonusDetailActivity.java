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
import com.brinolio.web.model.BonusDetail;
import com.brinolio.web.model.dao.BonusDetailDao;
import com.brinolio.web.model.parser.BonusDetailListParser;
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

/**
 * Lists the signed-in user's fund dividend records, fetched from the crm.Account fhlsQuery service
 * in offset steps of 15. requestTask reloads from offset 0, on create and on pull-to-refresh.
 * requestTaskForMore advances the offset, on a footer click or when scrolling stops at the end.
 * Both set addMoreData before sending through AsyncTaskHanlder with this activity as the callback.
 * The On* callbacks use that flag to append or replace records and to roll the offset back on
 * failure. A long press shows one record in a dialog owned by the parent MyFundActivity.
 */
@SuppressWarnings("unchecked")
public class BonusDetailActivity extends Activity implements AsyncTaskCallback {
	
	private final String TAG = "BonusDetailActivity";
		
	private BonusDetailListAdapter bonusDetailListAdapter;
	private BonusDetailListParser bonusDetailListParser;
	private BonusDetailDao bonusDetailDao;
	
	private PullToRefreshListView lv_bonusDetail;
	private MyDialog dlg;
	private ProgressBar pb_loading;
	private ProgressBar pb_add_more;
	private MyFundActivity parent;
	/**
	 * Backing list for the adapter and the long-press handler. A refresh replaces the object,
	 * which works because both read this field on every call.
	 */
	private List<BonusDetail> bonusDetailList = new ArrayList<BonusDetail>();
	private BonusDetail bonusDetail;
	
	/**
	 * Shared by the list rows and the detail dialog, so each use first applies the #0.00 pattern.
	 */
	private DecimalFormat df = (DecimalFormat)DecimalFormat.getInstance();
	private SimpleDateFormat sdf = new SimpleDateFormat("yy/MM/dd");
	
    private HttpTaskHelperImpl helperImpl;
    private MyFundHttpRequest request;;
    private AsyncTaskHanlder handler;
	private View footer;
    
	//适配列表显示的最后项，用来加载更多
	private int lastItem;
	private int offset = 0;
	//标记是否加载更多数据
	private boolean addMoreData = false;
	/**
	 * Set once the footer is attached, so onScroll adds it at most once.
	 */
	private boolean hasFooter = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.act_myfund_bonus_detail_tab);
		
		// Must run inside a MyFundActivity; the parent shows the update progress bar and supplies
		// the dialog's context.
		parent = (MyFundActivity)this.getParent();
		dlg = new MyDialog(parent);
		bonusDetailDao = new BonusDetailDao(this);
		bonusDetailListAdapter = new BonusDetailListAdapter(this);
		// Views must be found before initFundList, which sets the adapter on the list.
		findViews();
		//显示基金分红明细列表
		initFundList();
		
		//启动任务，获取基金分红明细列表数据
        helperImpl = new HttpTaskHelperImpl(this);
        bonusDetailListParser = new BonusDetailListParser();
        helperImpl.setTaskType(HttpTaskHelperImpl.TYPE_BONUS_DETAIL);
        requestTask();
	}
	
	private void initFundList() {		
		Log.i(TAG, "Show list again");
		if (bonusDetailList != null) {
			setAdapter();
		}
	}
	
	public void requestTask() {
		this.addMoreData = false;
		// Reset before the request so that a later load-more counts on from the first block again.
		offset = 0;
		handler = new AsyncTaskHanlder(BonusDetailActivity.this, BonusDetailActivity.this, helperImpl);
		
        request = new MyFundHttpRequest();
    	request.setService("crm.Account");
    	request.setMethod("fhlsQuery");
    	// contactInfo must be non-null here, that is, a user must be signed in.
    	request.setKhid(MainActivity.contactInfo.getKhid());
    	request.setOffset(offset);
        
		handler.execute(request);
	}
	
	public void requestTaskForMore() {
		this.addMoreData = true;
		// The offset moves forward before the request: 0, 15, 30 and so on. An empty result or a
		// failed request moves it back 15.
		offset += 15;
		handler = new AsyncTaskHanlder(BonusDetailActivity.this, BonusDetailActivity.this, helperImpl);
		
        request = new MyFundHttpRequest();
    	request.setService("crm.Account");
    	request.setMethod("fhlsQuery");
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
		// 释放资源
		if (bonusDetailDao != null)
			bonusDetailDao.release();
		bonusDetailDao = null;

		super.onDestroy();
	}

	public void findViews() {
		lv_bonusDetail = (PullToRefreshListView)this.findViewById(R.id.listview_bonusDetail);
		pb_loading = (ProgressBar)this.findViewById(R.id.pb_loading);
		// The footer is made here but is attached to the list only from onScroll.
		footer = getLayoutInflater().inflate(R.drawable.pull_to_refresh_listview_footer, null);
		pb_add_more = (ProgressBar)footer.findViewById(R.id.pb_add_more);
		
		footer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pb_add_more.setVisibility(View.VISIBLE);
				requestTaskForMore();
			}
		});
		
		lv_bonusDetail.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				requestTask();
			}
		});
		
		lv_bonusDetail.setOnScrollListener(new AbsListView.OnScrollListener() {
			// Example: the header sits at position 0, 15 records at 1 to 15 and the footer at 16.
			// A view showing positions 5 to 16 gives lastItem 5 - 2 + 12 = 15, which equals the
			// count, so scrolling that stops there loads more.
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 加载更多中...
				if (lastItem == bonusDetailListAdapter.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					pb_add_more.setVisibility(View.VISIBLE);
					requestTaskForMore();	
				}				
			}
			
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 通过firstVisibleItem来判断到达顶部
				lv_bonusDetail.setFirstItemIndex(firstVisibleItem);
				
				// 列表超出一屏时，添加加载更多的页脚
				lastItem = firstVisibleItem - 2 + visibleItemCount;
				// Attached when the list holds more items than are visible, that is, once it no
				// longer fits on one screen.
				if (!hasFooter && totalItemCount != visibleItemCount) {
					lv_bonusDetail.addFooterView(footer);
					hasFooter = true;
				}
			}
        });
	}
	
	private void setAdapter() {
		//将获取到的数据显示在列表	
		lv_bonusDetail.setAdapter(bonusDetailListAdapter);
		lv_bonusDetail.setClickable(true);
		lv_bonusDetail.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				
				// Position 0 is the pull-to-refresh header and size + 1 is the footer, so only
				// positions 1 to size map to records, at index arg2 - 1.
				if(arg2 > 0 && arg2 <= bonusDetailList.size()) {
					BonusDetail bonusDetail = bonusDetailList.get(arg2 - 1);

					//金额两位小数点
					df.applyPattern("#0.00");
					
					StringBuffer stringbuf = new StringBuffer();
					stringbuf.append("分红日期：").append(sdf.format(bonusDetail.getDate())).append("\n");
					stringbuf.append("基金帐号：").append(bonusDetail.getAccount()).append("\n");
					stringbuf.append("交易帐号：").append(bonusDetail.getDealAccount()).append("\n");
					stringbuf.append("销售机构：").append(bonusDetail.getSaleOrganization()).append("\n");
					stringbuf.append("基金名称：").append(bonusDetail.getFundName()).append("\n");
					stringbuf.append("基金代码：").append(bonusDetail.getFundId()).append("\n");
					stringbuf.append("分红方式：").append(bonusDetail.getBonusPattern()).append("\n");
					stringbuf.append("确认份额：").append(df.format(bonusDetail.getUnit())).append("\n");
					stringbuf.append("确认金额：").append(df.format(bonusDetail.getAmount())).append("\n");

					dlg.ShowDialog("基金分红明细", stringbuf.toString(), new View.OnClickListener() {
						public void onClick(View v) {
							dlg.CloseDialog();
						}
					}, null);
				}
				
				// Returning false reports the long press to the list as not handled.
				return false;
			}
		});
	}
	
	public class BonusDetailListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        public ViewHolder holder;
        public BonusDetailListAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        /**
         * Reads the field each time, so a list replaced in OnTaskComplete is picked up by
         * notifyDataSetChanged.
         */
        public int getCount() {
            return bonusDetailList.size();
        }

        
        public Object getItem(int position) {
            return bonusDetailList.get(position);
        }

        
        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            
            // 优化ListView性能，减少对View的调用及实例化
            if (convertView == null) {
                // Inflated only when no recycled view is offered; recycled rows carry their
                // ViewHolder in the tag.
                convertView = mInflater.inflate(R.layout.myfund_bonusdetail_listview, null);
                holder = new ViewHolder();
                holder._date = (TextView)convertView.findViewById(R.id.tv_date);                
                holder._name = (TextView)convertView.findViewById(R.id.tv_name);
                holder._unit = (TextView)convertView.findViewById(R.id.tv_unit);
                holder._amount = (TextView)convertView.findViewById(R.id.tv_amount);               
                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder)convertView.getTag();
            }
            // Overwrites the activity's bonusDetail field for each row drawn; the long-press
            // handler uses its own local instead.
            bonusDetail = bonusDetailList.get(position);
            		
			// 分红日期
			holder._date.setText(sdf.format(bonusDetail.getDate()));
			// 基金名称
			holder._name.setText(bonusDetail.getFundName());
			// 确认份额
			df.applyPattern("#0.00");
			holder._unit.setText(df.format(bonusDetail.getUnit()));
			// 确认金额
			holder._amount.setText(df.format(bonusDetail.getAmount()));
			
            return convertView;
        }
        
    }
	
	public class ViewHolder {
		public TextView _date;
		public TextView _name;
		public TextView _unit;
		public TextView _amount;	
    }
	
	/**
	 * Progress indicators are cleared first, whatever the outcome. res must be non-null. The
	 * strings No Connection and Server Error mark failures, and parse runs twice: once to test for
	 * null and again to take the list.
	 */
	public void OnTaskComplete(Object res) {
		pb_loading.setVisibility(View.GONE);
		parent.showUpdateProgressbar(false);
		lv_bonusDetail.onRefreshComplete();
		pb_add_more.setVisibility(View.GONE);
		
		if (res.toString().equals("No Connection")) {
			Toast.makeText(this, "没有网络连接，请先开启您的网络连接", Toast.LENGTH_SHORT).show();		
			if (addMoreData) offset -= 15;
		} else if(res.toString().equals("Server Error")) {
			Toast.makeText(this, "服务器故障，请稍后再试", Toast.LENGTH_SHORT).show();
			if (addMoreData) offset -= 15;
		} else if(bonusDetailListParser.parse(res.toString()) == null) {
			Toast.makeText(this, "解析失败，请稍后再试", Toast.LENGTH_SHORT).show();
			if (addMoreData) offset -= 15;
		} else {			
			List<BonusDetail> result = (List<BonusDetail>) bonusDetailListParser.parse(res.toString());
			if (result.size() == 0 ) {
				Toast.makeText(this, "没有更多数据", Toast.LENGTH_SHORT).show();
				// After an empty load-more, the next load-more asks for the same offset again.
				// An empty refresh clears the records shown.
				if (addMoreData) {
					offset -= 15;
				} else {
					bonusDetailList = result;
					bonusDetailListAdapter.notifyDataSetChanged();
				}
			} else {				
				if (addMoreData) {					
					// Load-more results go after the records already shown.
					bonusDetailList.addAll(result);
				} else {				
					bonusDetailList = result;
				}
				bonusDetailListAdapter.notifyDataSetChanged();
			}	
		}
	}
	
	/**
	 * Runs for both refresh and load-more, so the main loading bar also shows while more rows
	 * load.
	 */
	public void OnTaskBegin() {
		parent.showUpdateProgressbar(true);
		pb_loading.setVisibility(View.VISIBLE);
	}
	
	/**
	 * A cancelled load-more rolls the offset back 15, so the same block is asked for next time.
	 */
	public void OnTaskCancle() {
		if (addMoreData) offset -= 15;
		pb_loading.setVisibility(View.GONE);
		parent.showUpdateProgressbar(false);
		lv_bonusDetail.onRefreshComplete();
		pb_add_more.setVisibility(View.GONE);
	}
	
	/**
	 * Same rollback and cleanup as a cancel, plus a network error message.
	 */
	public void OnTaskFailed() {
		if (addMoreData) offset -= 15;
		pb_loading.setVisibility(View.GONE);
		parent.showUpdateProgressbar(false);
		lv_bonusDetail.onRefreshComplete();
		pb_add_more.setVisibility(View.GONE);
		Toast.makeText(this, "网络故障，请稍后再试", Toast.LENGTH_SHORT).show();
	}
}
