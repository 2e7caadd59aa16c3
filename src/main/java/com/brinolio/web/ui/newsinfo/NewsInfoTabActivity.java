/*
 * Shows one news column as a pull-to-refresh list. It first shows rows saved in the local database
 * for its type, then requests the first page from the server. Pulling down, or the parent's update
 * button, reloads from offset 0, while tapping the footer or scrolling to the end loads the next
 * 15-row page. Results arrive through the AsyncTaskCallback methods, which also drive the parent's
 * spinner and the local progress bars. offset and addMoreData are shared between the request
 * methods and these callbacks, which roll back a page advance that brings nothing.
 */
package com.brinolio.web.ui.newsinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import com.brinolio.web.http.model.NewsInfoListHttpRequest;
import com.brinolio.web.model.NewsInfo;
import com.brinolio.web.model.Report;
import com.brinolio.web.model.dao.NewsInfoDao;
import com.brinolio.web.model.parser.NewsInfoListParser;
import com.brinolio.web.ui.R;
import com.brinolio.web.util.PullToRefreshListView;
import com.brinolio.web.util.UpdateManager;
import com.brinolio.web.util.asynctask.AsyncTaskCallback;
import com.brinolio.web.util.asynctask.AsyncTaskHanlder;
import com.brinolio.web.util.httputil.HttpTaskHelperImpl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class NewsInfoTabActivity extends Activity implements AsyncTaskCallback{

	private final String TAG = "NewsInfoTabActivity";
	private PullToRefreshListView lv_newsinfo;
	/**
	 * The adapter and click listener read this field on every call, so assigning a new list here
	 * is seen after notifyDataSetChanged.
	 */
	private List<NewsInfo> newsInfoList = new ArrayList<NewsInfo>();
	private String lmmc,type;
	private ProgressBar pb_loading,pb_add_more;
	private UpdateManager updateManager;
	private SimpleDateFormat sdf = new SimpleDateFormat("yy/MM/dd");
	private NewsInfo newsInfo;//记录某个具体的newsInfo对象
	
	private NewsInfoListParser newsInfoListParser;
	private NewsInfoListHttpRequest request;
	private HttpTaskHelperImpl helperImpl;
	private AsyncTaskHanlder handler;
	
	private View footer;//listview底部"添加更多"的view

	private NewsInfoActivity parent;
	private int lastItem;//记录listview当前页面显示的最后一项
	private int offset = 0;//查询起始值
	private boolean addMoreData = false;//是否点击添加更多按钮
	private boolean hasFooter = false;//是否有添加更多按钮
	
	private NewsInfoListAdapter newsInfoListAdapter;
	
	private NewsInfoDao newsInfoDao;//数据库数据新闻资讯表操作对象

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_newsinfo_tab);

		lmmc=getIntent().getStringExtra("lmmc");
		type=getIntent().getStringExtra("type");
		// The cast requires this activity to run as a tab inside NewsInfoActivity; the callbacks
		// use parent to toggle its update spinner.
		parent = (NewsInfoActivity) this.getParent();
		newsInfoDao = new NewsInfoDao(this);
		newsInfoListAdapter = new NewsInfoListAdapter(this);
		
		findViews();
		// Cached rows are shown before the network request; this must follow findViews because
		// setAdapter uses lv_newsinfo.
		initNewsInfoList();
		
		helperImpl = new HttpTaskHelperImpl(this);
		newsInfoListParser = new NewsInfoListParser();
		helperImpl.setTaskType(HttpTaskHelperImpl.TYPE_NEWSINFO_LIST);
		requestTask();	
	}
	
	/**
	 * 读取数据表中已保存的新闻资讯记录
	 */
	private void initNewsInfoList() {
		Log.i(TAG, "读取数据库已保存的新闻记录");
		// When selectByType returns null, setAdapter is skipped and the list gets no adapter here.
		newsInfoList = newsInfoDao.selectByType(type);
		if (null != newsInfoList) {
			setAdapter();
		}
	}
	
	/**
	 * 请求新闻资讯数据
	 */
	public void requestTask() {
		// A refresh restarts at the first page and clears addMoreData, so OnTaskComplete replaces
		// the list instead of appending to it.
		addMoreData = false;
		offset = 0;
		
		handler = new AsyncTaskHanlder(this, this, helperImpl);
		request = new NewsInfoListHttpRequest();

		request.setService("web.Article");
		request.setMethod("getArticleByLmbh");

		request.setLmbh(type);
		request.setOffset(offset);

		handler.execute(request);
	}
	
	/**
	 * 请求更多新闻资讯数据
	 */
	public void requestTaskForMore() {
		addMoreData = true;
		// Offset advances by the page size before the request: the second page asks for 15 and the
		// third for 30. The 15 is taken back if the page is empty or the request fails.
		offset += 15;
		
		handler = new AsyncTaskHanlder(this, this, helperImpl);
		request = new NewsInfoListHttpRequest();

		request.setService("web.Article");
		request.setMethod("getArticleByLmbh");

		request.setLmbh(type);
		request.setOffset(offset);

		handler.execute(request);
	}
	
	protected void onResume() {
		super.onResume();
	}
	
	protected void onDestroy() {
		// The running request is cancelled and the DAO released and cleared before the activity is
		// destroyed.
		if(handler != null)
			handler.cancel(true);
		if(newsInfoDao != null)
			newsInfoDao.release();
		newsInfoDao=null;

		super.onDestroy();
	}

	public void findViews() {
		pb_loading=(ProgressBar)findViewById(R.id.pb_loading);

		/**
		 * 以下为listview底部"添加更多"按钮相关设置
		 */
		footer = getLayoutInflater().inflate(R.drawable.pull_to_refresh_listview_footer, null);
		pb_add_more = (ProgressBar)footer.findViewById(R.id.pb_add_more);
		
		footer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pb_add_more.setVisibility(View.VISIBLE);
				
				requestTaskForMore();
			}
		});

		lv_newsinfo=(PullToRefreshListView)findViewById(R.id.listview_newsinfo);

		/**
		 * 设置listview下拉更新相关响应
		 */
		lv_newsinfo.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				requestTask();
			}
		});
		
		/**
		 * 设置listview滚动事件响应
		 */
		lv_newsinfo.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads the next page when scrolling stops with lastItem equal to the adapter
				// count.
				if(lastItem == newsInfoListAdapter.getCount() && scrollState == SCROLL_STATE_IDLE){
					pb_add_more.setVisibility(View.VISIBLE);
					requestTaskForMore();
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lv_newsinfo.setFirstItemIndex(firstVisibleItem);
				
				// Example: first visible 10 and 7 visible give lastItem 15, which matches an
				// adapter holding 15 rows and so triggers loading more.
				lastItem = (firstVisibleItem - 2) + visibleItemCount;
				
				// The footer is added once, the first time the list holds more items than are
				// visible; hasFooter keeps it from being added again.
				if(hasFooter==false && totalItemCount!=visibleItemCount){
					lv_newsinfo.addFooterView(footer);
			    	hasFooter = true;
				}
			}
		});
	}
	
	/**
	 * 设置listView的adapter
	 */
	private void setAdapter(){
		lv_newsinfo.setAdapter(newsInfoListAdapter);
		lv_newsinfo.setClickable(true);
		lv_newsinfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,final int arg2, long arg3) {
				// 根据资讯类型跳到对应页面（位置0为下拉刷新头部）
				if (arg2 <= 0 || arg2 > newsInfoList.size())
					return;

				// Row positions are shifted by one, so arg2 3 reads newsInfoList index 2. The
				// footer's position, size+1, fails the bound check above. Content type 2 opens the
				// article detail; any other type opens the report dialog.
				if (newsInfoList.get(arg2-1).getContentType() == 2) {
					Intent it = new Intent();
					Bundle mBundle = new Bundle();

					mBundle.putString("lmmc",lmmc);
					mBundle.putString("title",newsInfoList.get(arg2-1).getTitle());
					// The date is formatted as yy/MM/dd here and shown as given by the detail
					// screen.
					mBundle.putString("date", sdf.format(newsInfoList.get(arg2-1).getDate()));
					mBundle.putInt("id", newsInfoList.get(arg2-1).getNewsId());
						
					it.putExtras(mBundle);
					it.setClass(NewsInfoTabActivity.this, NewsInfoDetailActivity.class);
					startActivity(it);
					
				} else{
					// 查看下载报告
					
					Report report = new Report();
					report.setPath(newsInfoList.get(arg2-1).getPath());
					report.setTitle(newsInfoList.get(arg2-1).getTitle());

					// The dialog is built on the parent activity rather than on this embedded tab.
					updateManager = new UpdateManager(getParent(), report);

					updateManager.showPromptReportDialog();
				}
			}
		});
	}

	@Override
	public void OnTaskComplete(Object res) {

		// Every progress indicator is reset first, whatever the outcome.
		pb_loading.setVisibility(View.GONE);
		parent.showUpdateProgressbar(false); 
		lv_newsinfo.onRefreshComplete();
		pb_add_more.setVisibility(View.GONE);
		
		if(res.toString().equals("No Connection")){
			Toast.makeText(this, "没有网络连接，请先开启您的网络连接", Toast.LENGTH_SHORT).show();
			// Each failure branch undoes the 15 added by requestTaskForMore, so the next attempt
			// asks for the same page; for a refresh offset stays 0.
			if(addMoreData) offset -= 15;
		}else if(res.toString().equals("Server Error")){
			Toast.makeText(this, "服务器故障，请稍后再试", Toast.LENGTH_SHORT).show();	
			if(addMoreData) offset -= 15;
		}else if(newsInfoListParser.parse(res.toString()) == null){
			Toast.makeText(this, "解析失败，请稍后再试", Toast.LENGTH_SHORT).show();
			if(addMoreData) offset -= 15;
		}else{
			@SuppressWarnings("unchecked")
			List<NewsInfo> result = (List<NewsInfo>) newsInfoListParser.parse(res.toString());

			// An empty page is reported, and when loading more its offset is rolled back.
			if(result.size() == 0){
				Toast.makeText(this, "没有更多数据", Toast.LENGTH_SHORT).show();
				if(addMoreData) offset -= 15;
			}else{
				// Loading more appends the page; a refresh replaces the whole list, dropping rows
				// from earlier pages.
				if(addMoreData)
					newsInfoList.addAll(result);
				else
					newsInfoList = result;
				
				newsInfoListAdapter.notifyDataSetChanged();
				
				// Only the newly received page is saved, under this tab's type.
				newsInfoDao.saveList(result, type);//存储到数据库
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
		// Cancelling also rolls back a pending page advance before the indicators are reset.
		if(addMoreData) offset -= 15;
		pb_loading.setVisibility(View.GONE);
		parent.showUpdateProgressbar(false);
		lv_newsinfo.onRefreshComplete();
		pb_add_more.setVisibility(View.GONE);
	}

	@Override
	public void OnTaskFailed() {
		if(addMoreData) offset -= 15;
		Toast.makeText(this, "网络故障，请稍后再试", Toast.LENGTH_SHORT).show();
		parent.showUpdateProgressbar(false);
		pb_loading.setVisibility(View.GONE);
		lv_newsinfo.onRefreshComplete();
		pb_add_more.setVisibility(View.GONE);
	}

	/**
	 * listView的adapter
	 */
	public class NewsInfoListAdapter extends BaseAdapter{

		private LayoutInflater mInflater;
		public ViewHolder holder;

		public NewsInfoListAdapter(Context context) {

			mInflater = LayoutInflater.from(context);

		}

		public int getCount() {

			return newsInfoList.size();
		}

		public Object getItem(int position) {
			return newsInfoList.get(position);
		}

		public long getItemId(int position) {

			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			// A recycled row is reused only when its id equals the list view's id; otherwise a new
			// row is inflated and its holder stored as the tag.
			if(convertView!=null&&convertView.getId()==R.id.listview_newsinfo)
			{
				holder=(ViewHolder)convertView.getTag();
			}
			else
			{
				convertView = mInflater.inflate(R.layout.newsinfo_listview, null);
				holder = new ViewHolder();

				holder._date = (TextView) convertView.findViewById(R.id.date);
				holder._title = (TextView) convertView.findViewById(R.id.title);

				convertView.setTag(holder);
			}
			
			// newsInfo is an activity field, overwritten for each row drawn.
			newsInfo = newsInfoList.get(position);
			// The date is shown as yy/MM/dd followed by a full-width colon.
			holder._date.setText(sdf.format(newsInfo.getDate())+"：");
			holder._title.setText(newsInfo.getTitle());

			return convertView;
		}
	}
	
	/**
	 * listView各item中的控件
	 */
	public class ViewHolder {

		public TextView _date,_title;
	}
}
