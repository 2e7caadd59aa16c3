/*
 * Shows one article. The header fields come straight from the launching intent's lmmc, date and
 * title extras. The body is fetched asynchronously by article number (the "id" extra) through
 * AsyncTaskHanlder, which reports back through the AsyncTaskCallback methods. OnTaskBegin shows
 * the spinner and every end callback hides it. On success the parsed NewsInfo content is wrapped
 * in a minimal HTML page and loaded into the WebView.
 */
package com.brinolio.web.ui.newsinfo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brinolio.web.http.model.NewsInfoDetailHttpRequest;
import com.brinolio.web.model.NewsInfo;
import com.brinolio.web.model.parser.NewsInfoDetailParser;
import com.brinolio.web.ui.R;
import com.brinolio.web.util.asynctask.AsyncTaskCallback;
import com.brinolio.web.util.asynctask.AsyncTaskHanlder;
import com.brinolio.web.util.httputil.HttpTaskHelperImpl;

import java.text.SimpleDateFormat;

/**
 * 新闻资讯详情界面类
 */
public class NewsInfoDetailActivity  extends Activity implements AsyncTaskCallback{
	private static final String TAG = "NewsInfoDetailActivity";
	
	private WebView wv_content;
	private TextView tv_name,tv_date,tv_title;
	private String date;
	private String title;
	private ProgressBar pb_loading;
	private int id;
	
	private NewsInfoDetailParser newsInfoDetailParser;
	private NewsInfoDetailHttpRequest request;
	private HttpTaskHelperImpl helperImpl;
	private AsyncTaskHanlder handler;
	
	private SimpleDateFormat sdf = new SimpleDateFormat("yy/MM/dd");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_newsinfo_detail);
		findViews();
		
		tv_name.setText(getIntent().getStringExtra("lmmc"));
		tv_date.setText(getIntent().getStringExtra("date"));
		tv_title.setText(getIntent().getStringExtra("title"));
		
		// helperImpl and the parser must exist before requestTask, because the handler is given
		// helperImpl and OnTaskComplete uses the parser.
		helperImpl = new HttpTaskHelperImpl(this);
		newsInfoDetailParser=new NewsInfoDetailParser();
		helperImpl.setTaskType(HttpTaskHelperImpl.TYPE_NEWSINFO_DETAIL);
		
		requestTask();
	}
	
	public void findViews() {
		pb_loading=(ProgressBar)findViewById(R.id.pb_loading);
		
		tv_name=(TextView)findViewById(R.id.tv_name);
		tv_date=(TextView)findViewById(R.id.tv_date);
		tv_title=(TextView)findViewById(R.id.tv_title);
		wv_content=(WebView)findViewById(R.id.wv_content);
	}

	@Override
	public void OnTaskComplete(Object res) {

		pb_loading.setVisibility(View.GONE);
		
		// The result is first compared with two fixed status strings, "No Connection" and "Server
		// Error"; anything else is treated as a response body, and a null parse result means it
		// could not be read.
		if(res.toString().equals("No Connection")){
			Toast.makeText(this, "没有网络连接，请先开启您的网络连接", Toast.LENGTH_SHORT).show();	
		}else if(res.toString().equals("Server Error")){
			Toast.makeText(this, "服务器故障，请稍后再试", Toast.LENGTH_SHORT).show();	
		}else if(newsInfoDetailParser.parse(res.toString()) == null){
			Toast.makeText(this, "解析失败，请稍后再试", Toast.LENGTH_SHORT).show();
		}else if(newsInfoDetailParser.parse(res.toString()) != null){
			// The page is a fixed head declaring UTF-8, then the article's own HTML, then the
			// closing body and html tags.
			String content= "<?xml version=\"1.0\" encoding=\"utf-8\" ?><html><head><meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" /><head><body>";
			String temp = ((NewsInfo)newsInfoDetailParser.parse(res.toString())).getContent();
			content=content+temp+"</body></html>";
			// A base URL is given so relative links and images in the article resolve against that
			// site; the null last argument sets no history URL.
			wv_content.loadDataWithBaseURL("http://www.newsportal.example", content, "text/html","utf-8", null);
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
		Toast.makeText(this, "网络故障，请稍后再试", Toast.LENGTH_SHORT).show();	
	}

	@Override
	public void requestTask() {
		// A new handler and request are built on each call rather than reused.
		handler = new AsyncTaskHanlder(this, this, helperImpl);
		request = new NewsInfoDetailHttpRequest();

		request.setService("web.Article");
		request.setMethod("getArticleByWzbh");

		// The article number defaults to 0 when the extra is missing; the list screen puts it as
		// an int taken from getNewsId.
		request.setWzbh(getIntent().getIntExtra("id", 0));

		handler.execute(request);	
	}
}
