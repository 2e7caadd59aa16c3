/*
 * Builds the More menu as a column of CornerListView lists from one flat label array, where an
 * empty string ends a group. Each tap is dispatched by reflection to the public no-argument method
 * named in the parallel itemMethods array. Most entries just start another activity;
 * checkNewVersion instead needs mounted external storage, then requests version info over HTTP
 * through AsyncTaskHanlder. The AsyncTaskCallback methods handle the reply and pass a parsed
 * UpdateInfo to UpdateManager.
 */
package com.brinolio.web.ui.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.brinolio.web.http.model.AndroidHttpRequest;
import com.brinolio.web.model.UpdateInfo;
import com.brinolio.web.model.parser.UpdateInfoParser;
import com.brinolio.web.ui.R;
import com.brinolio.web.util.CornerListView;
import com.brinolio.web.util.UpdateManager;
import com.brinolio.web.util.asynctask.AsyncTaskCallback;
import com.brinolio.web.util.asynctask.AsyncTaskHanlder;
import com.brinolio.web.util.httputil.HttpTaskHelperImpl;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 更多页面Activity
 * 
 */
public class MoreActivity extends Activity implements
		AdapterView.OnItemClickListener, AsyncTaskCallback {

	@SuppressWarnings("unused")
	private final String TAG = "MoreActivity";
	
	/**
	 * Labels in display order; each "" closes the current group, so this array gives two groups of
	 * two labels plus an empty trailing group.
	 */
	private String[] items = { "用户反馈", "账户管理", 
			"", 
			"检查新版本", "关于",
			""};
	/**
	 * Must stay index-aligned with items: entry i names the public method run when label i is
	 * tapped, and the separators map "" to "".
	 */
	private String[] itemMethods = {"feedback", "userManage", 
			"", 
			"checkNewVersion", "about",
			""
			};
	/**
	 * Filled in onCreate; if a label repeated, only the last method name for it would be kept.
	 */
	private HashMap<String, String> itemMethodMap = new HashMap<String, String>();//存储对应函数(完全反射)


	private List<List<Map<String, String>>> listDatas = new ArrayList<List<Map<String, String>>>();
	private UpdateManager updateManager; //升级管理类
	//数据
	private UpdateInfo info;

	//进度条
	private ProgressBar pb_loading;
	
	//实例化HttpHelper
	private HttpTaskHelperImpl helperImpl;
	private AsyncTaskHanlder handler;

	private AndroidHttpRequest request;
	/**
	 * helperImpl and updateInfoParser are created only in checkNewVersion, so requestTask and
	 * OnTaskComplete depend on that method having run first.
	 */
	private UpdateInfoParser updateInfoParser;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_more);
		pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
		LinearLayout cornerContainer = (LinearLayout) findViewById(R.id.more);
		int i;
		for (i = 0; i < items.length; ++i) {
			itemMethodMap.put(items[i], itemMethods[i]);//存储String 到 对应函数名字符串的映射
		}
		setListDatas();
		int listViewNum = listDatas.size();
		for (i = 0; i < listViewNum; ++i) {
			CornerListView cornerListView = new CornerListView(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The first view gets a top margin of 16 and the last a bottom margin of 16, with 8 on
			// the inner edges. With three groups the margins are (16,16,16,8), (16,8,16,8) and
			// (16,8,16,16).
			if (i == 0 && i == listViewNum - 1) {
				lp.setMargins(16, 16, 16, 16);
			} else if (i == 0) {
				lp.setMargins(16, 16, 16, 8);
			} else if (i == listViewNum - 1) {
				lp.setMargins(16, 8, 16, 16);
			} else {
				lp.setMargins(16, 8, 16, 8);
			}
			cornerListView.setScrollbarFadingEnabled(true);
			cornerListView.setVerticalScrollBarEnabled(false);
			cornerListView.setLayoutParams(lp);
			cornerListView.setCacheColorHint(0);
			cornerListView.setDivider(getResources().getDrawable(R.drawable.list_divider_line));
			cornerContainer.addView(cornerListView);
			SimpleAdapter adapter = new SimpleAdapter(getApplicationContext(), listDatas.get(i),
					R.layout.more_list_item, new String[] {"text"}, new int[] {R.id.more_list_item_text});
			cornerListView.setAdapter(adapter);
			cornerListView.setOnItemClickListener(this);
			// Height is fixed at the row count times more_item_height, plus 1, so a view never
			// needs to scroll. For example, if the dimension resolves to 50 px, two rows give 101,
			// and the empty last group gives 1.
			int height = listDatas.get(i).size() * (int)getResources().getDimension(R.dimen.more_item_height);
			height += 1;
			cornerListView.getLayoutParams().height = height;
		}
	}
	
	public void setListDatas() {
		List<Map<String, String>> listData = new ArrayList<Map<String, String>>();
		for (int i = 0; i < items.length; ++i) {
			// Each "" pushes the group built so far, even an empty one, and starts a new group.
			// The final add after the loop pushes whatever follows the last separator, which is
			// empty for the current items.
			if ("".equals(items[i])) { //如果是空串则参数为新的listView 数据
				listDatas.add(listData);
				listData = new ArrayList<Map<String, String>>();
			} else {
				Map<String, String> map = new HashMap<String, String>();
				map.put("text", items[i]);
				listData.add(map);
			}
		}
		listDatas.add(listData);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// The label is read back from the row's view and used as the map key, so the displayed
		// text must match an entry in items exactly.
		TextView textView = (TextView)view.findViewById(R.id.more_list_item_text);
		String key = textView.getText().toString();
		Method method;
		Class<? extends MoreActivity> clazz = this.getClass();
		try {
			// getMethod finds only public methods, so each target must be public and take no
			// arguments. Any exception from the lookup or the call is caught and printed.
			method = clazz.getMethod(itemMethodMap.get(key));//字符串映射到具体的某个函数
			method.invoke(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 进入常见问题
	 */
	public void commonProblem() {
		Intent intent = new Intent(this, CommonProblemActivity.class);
		startActivity(intent);
	}

	/**
	 * 跳转至用户反馈意见页面
	 */
	public void feedback() {
		Intent intent = new Intent(this, FeedbackActivity.class);
		startActivity(intent);
	}

	/**
	 * 用户账户管理
	 */
	public void userManage() {
		Intent intent = new Intent(this, UserManageActivity.class);
		startActivity(intent);
	}

	/**
	 * 检查新版本
	 */
	public void checkNewVersion() {
		// Without mounted external storage, only an information dialog is shown and no request is
		// made.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					MoreActivity.this);
			builder.setTitle("提示");
			builder.setMessage("当前设备无SD卡，数据无法下载");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.show();
		} else {
			// 检查版本更新
			helperImpl = new HttpTaskHelperImpl(this);
			updateInfoParser = new UpdateInfoParser();
			helperImpl.setTaskType(HttpTaskHelperImpl.TYPE_CHECK_NEW_VERSION);
			requestTask();
		}
	}

	/**
	 * 关于Activity
	 */
	public void about() {
		Intent intent = new Intent(this, AboutActivity.class);
		startActivity(intent);
	}

	@Override
	public void requestTask() {
		handler = new AsyncTaskHanlder(MoreActivity.this,
				MoreActivity.this, helperImpl);
		request = new AndroidHttpRequest();
		request.setService("web.Version");// 服务名称
		request.setMethod("getAndroidVersion");// 方法名称
		handler.execute(request);
	}
	@Override
	public void OnTaskComplete(Object res) {
		pb_loading.setVisibility(View.GONE);
		// The fixed strings are matched before parsing. Otherwise a null from updateInfoParser
		// counts as a parse failure, and any other result is cast to UpdateInfo.
		if(res.toString().equals("No Connection")){
			Toast.makeText(MoreActivity.this, "没有网络连接，请先开启您的网络连接", Toast.LENGTH_SHORT).show();
		} else if(res.toString().equals("Server Error")){
			Toast.makeText(MoreActivity.this, "服务器故障，请稍后再试", Toast.LENGTH_SHORT).show();
		} else if(updateInfoParser.parse(res.toString()) == null){
			Toast.makeText(MoreActivity.this, "解析失败，请稍后再试", Toast.LENGTH_SHORT).show();
		} else{
			info = (UpdateInfo) updateInfoParser.parse(res.toString());
			updateManager = new UpdateManager(MoreActivity.this, info, false);
			updateManager.checkUpdate();
		}

	}
	@Override
	public void OnTaskBegin() {
		pb_loading.setVisibility(View.VISIBLE);
	}
	@Override
	public void OnTaskCancle() {
		pb_loading.setVisibility(View.GONE);
	}
	@Override
	public void OnTaskFailed() {
		pb_loading.setVisibility(View.GONE);
		Toast.makeText(MoreActivity.this, "网络故障，请稍后再试", Toast.LENGTH_SHORT).show();
	}	

}
