/*
 * Shows the sales-organization details for the fund in FundMainActivity.fund inside a WebView. For
 * a fund whose type is "06", no request is sent, and a fixed notice page is loaded instead. For
 * any other type, requestTask sends getFundinf with lx 5 through AsyncTaskHanlder. OnTaskComplete
 * then wraps the parsed FundInfo content in an HTML page and loads it. The other callbacks hide
 * the spinner, and failures show toasts.
 */
package com.brinolio.web.ui.netvalue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brinolio.web.http.model.FundInfoHttpRequest;
import com.brinolio.web.model.FundInfo;
import com.brinolio.web.model.parser.FundInfoParser;
import com.brinolio.web.ui.R;
import com.brinolio.web.util.asynctask.AsyncTaskCallback;
import com.brinolio.web.util.asynctask.AsyncTaskHanlder;
import com.brinolio.web.util.httputil.HttpTaskHelperImpl;

/**
 * 基金销售机构
 */
public class FundSaleOrganizationActivity extends Activity implements AsyncTaskCallback{
	private static final String TAG = "FundSaleOrganizationActivity";
	private ProgressBar pb_loading;
	private TextView tv_name;
	private AsyncTaskHanlder handler;
	private HttpTaskHelperImpl helperImpl;
	private WebView wv_content;
	private FundInfoParser fundInfoParser;
	private FundInfoHttpRequest request;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_fund_sale_organization);
		findViews();
		tv_name.setText(FundMainActivity.fund.getName());
		// helperImpl and fundInfoParser are created only on this branch; requestTask and
		// OnTaskComplete use both.
		if(!FundMainActivity.fund.getType().equals("06")){
			helperImpl = new HttpTaskHelperImpl(this);
			fundInfoParser = new FundInfoParser();
			helperImpl.setTaskType(HttpTaskHelperImpl.TYPE_FUND_SALE_ORGANIZATION);
			requestTask();
		}
		else{
			// The fixed page is built from a header string plus one h3 notice, then closed.
			String content = "<?xml version=\"1.0\" encoding=\"utf-8\" ?><html><head><meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" /><head><body><h3>";
			content = content + "封闭式基金在证券交易场所上市交易</h3></body></html>";
			// A null base URL with utf-8 encoding loads the string as a page, which keeps the
			// Chinese text intact.
			wv_content.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
		}
	}
	
	public void findViews(){
		tv_name = (TextView)findViewById(R.id.tv_name);
		wv_content = (WebView)findViewById(R.id.content);
		pb_loading = (ProgressBar)findViewById(R.id.pb_loading);
	}
	
	//任务完成后的执行的方法
	@Override
	public void OnTaskComplete(Object res) {
		pb_loading.setVisibility(View.GONE);
		if(res.toString().equals("No Connection")){
			Toast.makeText(FundSaleOrganizationActivity.this, "没有网络连接，请先开启您的网络连接", Toast.LENGTH_SHORT).show();
		}
		else if(res.toString().equals("Server Error")){
			Toast.makeText(FundSaleOrganizationActivity.this, "服务器故障，请稍后再试", Toast.LENGTH_SHORT).show();		
		}
		else if(fundInfoParser.parse(res.toString()) == null){
			Toast.makeText(FundSaleOrganizationActivity.this, "解析失败，请稍后再试", Toast.LENGTH_SHORT).show();
		}
		else{
			FundInfo fundInfo = (FundInfo) fundInfoParser.parse(res.toString());
			String content = "<?xml version=\"1.0\" encoding=\"utf-8\" ?><html><head><meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" /><head><body>";
			// The server's content goes between the body tags as raw HTML.
			String temp = fundInfo.getContent();
	        content = content + temp + "</body></html>";
	        wv_content.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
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
		Toast.makeText(FundSaleOrganizationActivity.this, "网络故障，请稍后再试", Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void requestTask() {
		// A new handler is built for each request.
		handler = new AsyncTaskHanlder(FundSaleOrganizationActivity.this, this , helperImpl);
		request = new FundInfoHttpRequest();
		request.setService("web.FundInf");
        request.setMethod("getFundinf");
		request.setFundcode(FundMainActivity.fund.getFundId());
		// lx 5 selects this screen's data; the report screen sends 4 to the same method.
		request.setLx(5);
		handler.execute(request);
	}
}
