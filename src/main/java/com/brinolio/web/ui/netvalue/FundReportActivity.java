/*
 * Shows a paged list of report entries for the fund held in FundMainActivity.fund, fetched with
 * the getFundinf call and lx 4. requestTask loads the first page and also serves pull-to-refresh.
 * requestTaskForMore fetches the next 15-row page when the footer is tapped or the list comes to
 * rest on the footer. AsyncTaskHanlder reports back through the four On* callbacks, which read
 * addMoreData to decide whether to append or replace rows and whether to roll offset back. Tapping
 * a row opens a detail screen for content type 2, or else a download prompt when external storage
 * is mounted.
 */
package com.brinolio.web.ui.netvalue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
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

import com.brinolio.web.http.model.FundInfoHttpRequest;
import com.brinolio.web.model.FundInfo;
import com.brinolio.web.model.Report;
import com.brinolio.web.model.parser.ReportListParser;
import com.brinolio.web.ui.R;
import com.brinolio.web.ui.newsinfo.NewsInfoDetailActivity;
import com.brinolio.web.util.PullToRefreshListView;
import com.brinolio.web.util.UpdateManager;
import com.brinolio.web.util.asynctask.AsyncTaskCallback;
import com.brinolio.web.util.asynctask.AsyncTaskHanlder;
import com.brinolio.web.util.httputil.HttpTaskHelperImpl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 基金定期报告
 */
public class FundReportActivity extends Activity implements AsyncTaskCallback{
	private static final String TAG = "FundReportActivity";
	private ProgressBar pb_loading;
	private TextView tv_name;
	private AsyncTaskHanlder handler;
	private HttpTaskHelperImpl helperImpl;
	private ReportListParser reportListParser;
	private FundInfoHttpRequest request;
	private PullToRefreshListView lv_report;
	private ReportListAdapter reportListAdapter;
	//从服务器获取到的数据
	private FundInfo fundInfo;
	private UpdateManager updateManager;
	//储存所有公告信息的List
	private List<FundInfo> reportList = new ArrayList<FundInfo>();
	/**
	 * Formats report dates as two-digit year/month/day, both in list rows and in the extras sent
	 * to the detail screen.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yy/MM/dd");
	
	/**
	 * Row offset sent with the next request: 0 for a fresh load, raised by 15 for each load-more,
	 * and lowered by 15 again when that load-more fails, is cancelled or returns no rows, so a
	 * retry asks for the same page.
	 */
	private int offset = 0;
	/**
	 * Describes the request most recently started; the callbacks read it, so a new request
	 * overwrites what an earlier one set.
	 */
	private boolean addMoreData = false;
	//用于记录ListView最后一个可见的item，比总的item个数少1
	private int lastItem;
	//下面的是获取更多的listview底部局
	private boolean hasFooter = false;
	private ProgressBar pb_add_more;
	private View footer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_fund_report);
		reportListAdapter = new ReportListAdapter(this);
		findViews();
		tv_name.setText(FundMainActivity.fund.getName());
		// Binds the adapter to the still-empty list; it must run after findViews, which assigns
		// lv_report.
		initReportList();
		helperImpl = new HttpTaskHelperImpl(this);
		reportListParser = new ReportListParser();
		// The task type is set on the helper before requestTask hands the helper to a new handler.
		helperImpl.setTaskType(HttpTaskHelperImpl.TYPE_FUND_REPORT);
		requestTask();
	}
	
	private void initReportList(){
		Log.i(TAG, "读取数据库已保存的新闻记录");
		setAdapter();
	}
	
	@Override
	public void requestTask(){
		// Resetting the flag and offset makes the result replace the whole list with the first
		// page.
		addMoreData = false;
		offset = 0;
		handler = new AsyncTaskHanlder(FundReportActivity.this, this , helperImpl);
		request = new FundInfoHttpRequest();
		request.setService("web.FundInf");
        request.setMethod("getFundinf");
		request.setFundcode(FundMainActivity.fund.getFundId());
		// lx tells apart calls to the same service method; the sale-organization screen sends 5.
		request.setLx(4);
		request.setOffset(offset);
		handler.execute(request);
	}
	
	/**
	 * Sets addMoreData so OnTaskComplete appends the rows; successive calls ask for offsets 15, 30
	 * and so on.
	 */
	public void requestTaskForMore(){
		addMoreData = true;
		// Moves on one 15-row page. It is taken back if that page comes back empty or fails.
		offset += 15;
		handler = new AsyncTaskHanlder(FundReportActivity.this, this , helperImpl);
		request = new FundInfoHttpRequest();
		request.setService("web.FundInf");
        request.setMethod("getFundinf");
		request.setFundcode(FundMainActivity.fund.getFundId());
		request.setLx(4);
		request.setOffset(offset);
		handler.execute(request);
	}
	
	public void findViews(){
		pb_loading = (ProgressBar)findViewById(R.id.pb_loading);
		tv_name = (TextView)findViewById(R.id.tv_name);
		//这里是additem
		footer = getLayoutInflater().inflate(R.drawable.pull_to_refresh_listview_footer, null);
		pb_add_more = (ProgressBar)footer.findViewById(R.id.pb_add_more);
		footer.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				pb_add_more.setVisibility(View.VISIBLE);
				requestTaskForMore();
			}
			
		});
		lv_report = (PullToRefreshListView)findViewById(R.id.listview_report);
		lv_report.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener(){

			@Override
			public void onRefresh() {
				requestTask();
			}
		});
		
		lv_report.setOnScrollListener(new AbsListView.OnScrollListener(){

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				//如果是移动到最后一个item，则自动加载更多数据（ lastItem==reportListAdapter.getCount() ）
				if(lastItem==reportListAdapter.getCount() && scrollState==SCROLL_STATE_IDLE){
					pb_add_more.setVisibility(View.VISIBLE);
					requestTaskForMore();
				}
			}

			@Override
			public void onScroll(AbsListView view,int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				//这个是为了下拉刷新
				lv_report.setFirstItemIndex(firstVisibleItem);
				
				// Last visible position minus one, to allow for the row ahead of the data. With 15
				// rows at positions 1–15 and the footer at 16, firstVisibleItem 10 and
				// visibleItemCount 7 give 10 - 2 + 7 = 15, which equals getCount().
				lastItem = firstVisibleItem - 2 + visibleItemCount;
				
				//列表超过一屏时添加获取更多的底部，如果已经添加则不做处理
				if(!hasFooter && totalItemCount!=visibleItemCount){
					lv_report.addFooterView(footer);
					hasFooter = true;
				}
			}
			
		});
	}
	
	//设置ListView的Adpter
	private void setAdapter(){
		lv_report.setAdapter(reportListAdapter);
		lv_report.setClickable(true);
		lv_report.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the row ahead of the data, and positions past the data (the
				// footer) are skipped. Data sits at position - 1, so position 1 maps to
				// reportList.get(0).
				if(position > 0 && position <= reportList.size()){
					//类型为2跳转到公告详细内容页面
					if(reportList.get(position - 1).getContentType() == 2){
						Intent it = new Intent();
						Bundle mBundle = new Bundle();
						mBundle.putString("title", reportList.get(position - 1).getTitle());
						mBundle.putString("date", sdf.format(reportList.get(position - 1).getDate()));
						mBundle.putInt("id", reportList.get(position - 1).getId());
						it.putExtras(mBundle);
						it.setClass(FundReportActivity.this, NewsInfoDetailActivity.class);
						startActivity(it);
					}
					//跳转到下载对话框
					else{
						// A download needs mounted external storage; without it only an
						// information dialog is shown.
						if(!Environment.getExternalStorageState().equals(
								android.os.Environment.MEDIA_MOUNTED)){
							AlertDialog.Builder builder = new AlertDialog.Builder(FundReportActivity.this);
							builder.setTitle("提示");
							builder.setMessage("当前设备无SD卡，数据无法下载");
							builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
							builder.show();
						}
						else{
							// UpdateManager gets only the entry's path and title for its download
							// prompt.
							Report report = new Report();
							report.setPath(reportList.get(position - 1).getPath());
							report.setTitle(reportList.get(position - 1).getTitle());
							updateManager = new UpdateManager(FundReportActivity.this, report);
							updateManager.showPromptReportDialog();
						}
					}	
				}
			}
		});
	}
	
	//任务完成后的执行的方法 
	@Override
	public void OnTaskComplete(Object res) {
		// All three loading indicators are cleared before the outcome is checked.
		pb_loading.setVisibility(View.GONE);
		lv_report.onRefreshComplete();
		pb_add_more.setVisibility(View.GONE);
		// The helper's result is matched as text against sentinel strings before any parsing.
		if(res.toString().equals("No Connection")){
			Toast.makeText(FundReportActivity.this, "没有网络连接，请先开启您的网络连接", Toast.LENGTH_SHORT).show();
			if(addMoreData) offset -= 15;
		}
		else if(res.toString().equals("Server Error")){
			Toast.makeText(FundReportActivity.this, "服务器故障，请稍后再试", Toast.LENGTH_SHORT).show();		
			if(addMoreData) offset -= 15;
		}
		else if(reportListParser.parse(res.toString()) == null){
			Toast.makeText(FundReportActivity.this, "解析失败，请稍后再试", Toast.LENGTH_SHORT).show();
			if(addMoreData) offset -= 15;
		}
		else{
			@SuppressWarnings("unchecked")
			List<FundInfo> result = (List<FundInfo>) reportListParser.parse(res.toString());
			// An empty page during load-more only rolls offset back and keeps the current rows. On
			// a refresh, it replaces the list with the empty result.
			if(result.size() == 0){
				Toast.makeText(FundReportActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
				//当查询到的数据为0时，offset减去一页的15，这样加载更多时才不会导致丢失
				if(addMoreData)
					offset -= 15;
				else{
					reportList = result;
					reportListAdapter.notifyDataSetChanged();
				}
			}
			else{
				// A load-more appends to the current rows; a refresh swaps in the new list object.
				// This works because the adapter reads the field on every call.
				if(addMoreData)
					reportList.addAll(result);	
				else
					reportList = result;
				reportListAdapter.notifyDataSetChanged();
			}
	    }
	}

	@Override
	public void OnTaskBegin() {
		pb_loading.setVisibility(View.VISIBLE);
	}

	@Override
	public void OnTaskCancle() {
		// A cancelled load-more gives back its page, just as a failure does.
		if(addMoreData) offset -= 15;
		pb_loading.setVisibility(View.GONE);
		lv_report.onRefreshComplete();
		pb_add_more.setVisibility(View.GONE);
	}

	@Override
	public void OnTaskFailed() {
		if(addMoreData) offset -= 15;
		Toast.makeText(FundReportActivity.this, "网络故障，请稍后再试", Toast.LENGTH_SHORT).show();
		pb_loading.setVisibility(View.GONE);
		lv_report.onRefreshComplete();
		pb_add_more.setVisibility(View.GONE);
	}
   
    /**
     * Reads reportList from the activity on each call, so assigning a new list and then calling
     * notifyDataSetChanged is enough to redraw.
     */
    public class ReportListAdapter extends BaseAdapter{
    	private LayoutInflater mInflater;
    	public ViewHolder holder;		
    	
    	public ReportListAdapter(Context context){
    		this.mInflater = LayoutInflater.from(context);
    	}
    	
		@Override
		public int getCount() {
			return reportList.size();
		}

		@Override
		public Object getItem(int position) {
		    return reportList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view is reused only when its id equals R.id.listview_report. Otherwise a
			// fresh row is inflated, and its two TextViews are cached in a ViewHolder kept in the
			// view's tag.
			if(convertView != null && convertView.getId() == R.id.listview_report) {
				holder = (ViewHolder) convertView.getTag();
			} 
			else {
				convertView = mInflater.inflate(R.layout.report_listview, null);				
				holder = new ViewHolder();	
				holder._date = (TextView)convertView.findViewById(R.id.date);
				holder._title = (TextView)convertView.findViewById(R.id.title);		
				convertView.setTag(holder);	
			}
			
			// Writes the activity's fundInfo field on every row drawn.
			fundInfo = reportList.get(position);

			// The date is shown followed by a full-width colon, ahead of the title.
			holder._date.setText(sdf.format(fundInfo.getDate())+"：");
			holder._title.setText(fundInfo.getTitle());	
			return convertView;			
			}
		}
        
	    public class ViewHolder{
			public TextView _date;
			public TextView _title;
		} 
	}
