/*
 * Lists common questions from a local ORMLite table, writes four placeholder rows when the table
 * is empty, and opens a detail screen for the tapped row. The update button sends an HTTP request
 * through AsyncTaskHanlder, which reports back through the AsyncTaskCallback methods. Those
 * methods toggle the spinners, and a successful parse replaces every stored row with the
 * downloaded list. The field commonProblemList is shared: the adapter, the click handler and both
 * loaders read or reassign it, and setAdapter is called again after each reload to redraw.
 */
package com.brinolio.web.ui.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brinolio.web.http.model.CommonProblemListHttpRequest;
import com.brinolio.web.model.Problem;
import com.brinolio.web.model.dao.DatabaseHelper;
import com.brinolio.web.model.parser.CommonProblemListParser;
import com.brinolio.web.ui.R;
import com.brinolio.web.util.asynctask.AsyncTaskCallback;
import com.brinolio.web.util.asynctask.AsyncTaskHanlder;
import com.brinolio.web.util.httputil.HttpTaskHelperImpl;
import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 常见问题Activity
 * 
 */
public class CommonProblemActivity extends OrmLiteBaseActivity<DatabaseHelper> implements AsyncTaskCallback {

	private static final String TAG = "CommonProblemActivity";
	
	private HttpTaskHelperImpl helperImpl;
	private AsyncTaskHanlder handler;
	private CommonProblemListHttpRequest request;
	private CommonProblemListParser commonProblemListParser;
	
	private ListView lv_common_problem;
	private CommonProblemAdapter commonProblemAdapter;
	//数据库
	private Dao<Problem, Integer> dao;
	//list用于保存常见问题列表
	private List<Problem> commonProblemList;
	//进度条
	private ProgressBar pb_loading;
	/**
	 * showUpdateProgressbar swaps this button with a progress bar, so the button is hidden and
	 * cannot be tapped while a request runs.
	 */
	private ImageButton ib_commonproblem_update;
	//详细页面的意图
	private Intent intent;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉标题
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_more_common_problem);
		//实例化HttpHelper
		helperImpl = new HttpTaskHelperImpl(this);
		commonProblemListParser = new CommonProblemListParser();
		helperImpl.setTaskType(7);
		commonProblemList = new ArrayList<Problem>();
		init();
	}
	
	/**
	 * 初始化控件
	 */
	private void init(){
		// The adapter and ListView must exist before initCommonProblemList runs, because a
		// successful load calls setAdapter on both.
		commonProblemAdapter = new CommonProblemAdapter(this);
		// 获得ListView控件
		lv_common_problem = (ListView) findViewById(R.id.commonProblemListView);
		ib_commonproblem_update = (ImageButton) findViewById(R.id.ib_commonproblem_update);
		ib_commonproblem_update.setOnClickListener(new ButtonListener());
		initCommonProblemList();
		pb_loading=(ProgressBar) findViewById(R.id.pb_loading);
	}
	
	@Override
	public void requestTask() {
		// A new handler is built on each tap, and the activity passes itself in as the
		// AsyncTaskCallback, so the On* methods below handle the outcome.
		handler = new AsyncTaskHanlder(CommonProblemActivity.this,
				CommonProblemActivity.this, helperImpl);
		request = new CommonProblemListHttpRequest();
		request.setService("");// 服务名称
		request.setMethod("");// 方法名称
		handler.execute(request);
	}
	/**
	 * 在线更新显示更新按钮或进度条
	 * 
	 * @param show
	 *            false为显示更新按钮，true为显示进度条
	 */
	public void showUpdateProgressbar(boolean show) {
		ProgressBar pbar = (ProgressBar) findViewById(R.id.pbar_commonproblem_update);
		if (show) {
			ib_commonproblem_update.setVisibility(View.GONE);
			pbar.setVisibility(View.VISIBLE);
		} else {
			pbar.setVisibility(View.GONE);
			ib_commonproblem_update.setVisibility(View.VISIBLE);
		}
	}
	private final class ButtonListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ib_commonproblem_update:
				requestTask();
				break;
			default:
				break;
			}
		}
		
	}
	/**
	 * 设置适配器，及单击监听事件
	 */
	private void setAdapter(){
		// Setting the adapter again is how the list redraws after commonProblemList is reassigned;
		// the adapter reads the field on every call.
		lv_common_problem.setAdapter(commonProblemAdapter);
		lv_common_problem.setClickable(true);
		// ListView的单击监听事件
		lv_common_problem.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The tapped Problem is sent as a Serializable extra under the key "problem", and
				// the detail screen has to read it under the same key.
				Intent it = new Intent();
				Bundle mBundle = new Bundle();
				// The position indexes commonProblemList as it is at click time, which is the same
				// list the adapter reads.
				mBundle.putSerializable("problem", commonProblemList.get(arg2));
				it.putExtras(mBundle);
				it.setClass(CommonProblemActivity.this,
						ProblemDetailActivity.class);
				startActivity(it);
			}
		});
		
	}
	/**
	 * 当本界面被重进时，执行此函数更新列表
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// On first start this runs straight after the call in init(), so the query runs twice.
		initCommonProblemList();
	}
	/**
	 * 从数据库初始化常见问题列表，为空时写入默认问题
	 */
	private void initCommonProblemList() {
		// If any database call throws, the error is logged and setAdapter is skipped, and
		// commonProblemList keeps whatever it held at that point.
		try {
			Log.i(TAG, "Show list again");
			// The DAO is fetched from the ORMLite helper once and cached, both for later reloads
			// and for the delete-and-insert in OnTaskComplete.
			if (dao == null) {
				dao = getHelper().getProblemDao();
			}
			QueryBuilder<Problem, Integer> queryBuilder = dao.queryBuilder();
			PreparedQuery<Problem> query;
			// A builder with no conditions prepares a query that returns every row.
			query = queryBuilder.prepare();
			commonProblemList = dao.query(query);//查询数据库
			// Seeding happens only for an empty table, so the placeholders are written once. Each
			// one is inserted and then appended, so the list matches the table without a second
			// query.
			if(commonProblemList.size() == 0){
				//创建一个数组用于增加常见问题
				String[] problems = {"测试？","测试？","测试？","测试？"};
				for (String problem : problems) {
					Problem newProblem = new Problem();
					newProblem.setTitle(problem);
					newProblem.setAnswer(problem);
					dao.create(newProblem);
					commonProblemList.add(newProblem);
				}
			}
			setAdapter();
		} catch (SQLException e) {
			Log.e(TAG, "查找数据库中CommonProblemList出错");
			e.printStackTrace();
		}
	}
	
	/**
	 * An inner class that reads the activity's commonProblemList on each call and keeps no copy,
	 * so reassigning the field changes what it shows.
	 */
	public class CommonProblemAdapter extends BaseAdapter {
		public ViewHolder holder;
		private LayoutInflater mInflater;

		public CommonProblemAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return (commonProblemList.size() == 0) ? 0 : commonProblemList
					.size();
		}

		@Override
		public Object getItem(int position) {
			return commonProblemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the click handler uses the position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh holder is made on every call, but a recycled convertView replaces it with
			// the holder stored in its tag, so only new rows inflate and look up the title view.
			holder = new ViewHolder();
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.common_problem_listview, null);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.problem_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_title.setText(commonProblemList.get(position).getTitle());
			return convertView;
		}

	}

	public class ViewHolder {
		public TextView tv_title;
	}

	@Override
	public void OnTaskComplete(Object res) {
		// Both indicators are reset before the branches, so every outcome leaves the update button
		// visible again.
		pb_loading.setVisibility(View.GONE);
		showUpdateProgressbar(false);
		// res must be non-null. The two fixed strings are checked before any parsing. Other input
		// is parsed once only to test for null, and again below to use the result.
		if(res.toString().equals("No Connection")){
			Toast.makeText(CommonProblemActivity.this, "没有网络连接，请先开启您的网络连接", Toast.LENGTH_SHORT).show();
		} else if(res.toString().equals("Server Error")){
			Toast.makeText(CommonProblemActivity.this, "服务器故障，请稍后再试", Toast.LENGTH_SHORT).show();
		} else if(commonProblemListParser.parse(res.toString()) == null){
			Toast.makeText(CommonProblemActivity.this, "解析失败，请稍后再试", Toast.LENGTH_SHORT).show();
		} else{
			// The parser must return a List<Problem>. The list replaces the stored rows, so
			// onResume shows it again.
			commonProblemList = (List<Problem>)commonProblemListParser.parse(res.toString());
			try {
				// All stored rows are deleted before the new list is inserted. If either call
				// throws, the error is only logged and setAdapter still shows the downloaded list,
				// whatever the table then holds.
				dao.delete(dao.queryForAll());
				dao.create(commonProblemList);
			} catch (SQLException e) {
				Log.e(TAG, "保存CommonProblemList出错");
				e.printStackTrace();
			}
			setAdapter();
		}
	}

	@Override
	public void OnTaskBegin() {
		pb_loading.setVisibility(View.VISIBLE);showUpdateProgressbar(true);
	}

	@Override
	public void OnTaskCancle() {
		pb_loading.setVisibility(View.GONE);
		showUpdateProgressbar(false);
	}

	@Override
	public void OnTaskFailed() {
		pb_loading.setVisibility(View.GONE);
		showUpdateProgressbar(false);
		Toast.makeText(CommonProblemActivity.this, "网络故障，请稍后再试", Toast.LENGTH_SHORT).show();
	}
}
