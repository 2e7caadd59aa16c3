/*
 * Supplies pages to a MyViewFlipper and keeps its current page index. onCreate registers itself as
 * the flipper's listener and adds the first page at index 0. Later pages come from getNextView
 * when a forward fling runs past the last child. Each page is a freshly inflated layout whose
 * views are handed to a ProblemAsyncTaskCallback before a request is started for it.
 */
package com.brinolio.web.ui.more;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinolio.web.http.model.HistoryNetValueHttpRequest;
import com.brinolio.web.model.parser.NetValueListParser;
import com.brinolio.web.ui.R;
import com.brinolio.web.util.asynctask.AsyncTaskHanlder;
import com.brinolio.web.util.asynctask.ProblemAsyncTaskCallback;
import com.brinolio.web.util.httputil.HttpTaskHelperImpl;

public class ProblemDetailActivity extends Activity implements MyViewFlipper.OnViewFlipperListener {
	
	private NetValueListParser _netValueListParser = new NetValueListParser(); //净值列表解析
	
	private MyViewFlipper myViewFlipper;
	/**
	 * Index of the displayed child. The flipper moves it up or down, including down by one when it
	 * drops its first page.
	 */
	private int currentNumber; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_more_problem_detail);
		
		currentNumber = 0;
        myViewFlipper = (MyViewFlipper) findViewById(R.id.myViewFlipper);
        myViewFlipper.setOnViewFlipperListener(this);

        View view = creatView();
        myViewFlipper.addView(view);
	}
	
	/**
	 * Every call inflates a new page and starts its own request, so each forward fling that grows
	 * the flipper sends one request.
	 */
	public View getNextView() {
		return creatView();
	}

	private View creatView() {
		RelativeLayout resultView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.flipper_view, null);
		TextView tv_title = (TextView) resultView.findViewById(R.id.title);
		TextView tv_answer = (TextView) resultView.findViewById(R.id.answer);
		TextView tv_tips = (TextView) resultView.findViewById(R.id.tips);
		ProgressBar pb_loading = (ProgressBar) resultView.findViewById(R.id.circleProgressBar);
		

		ProblemAsyncTaskCallback pstc = new ProblemAsyncTaskCallback(
				tv_title, tv_answer, tv_tips, pb_loading);
		HttpTaskHelperImpl _helperImpl = new HttpTaskHelperImpl(this);
		_helperImpl.setTaskType(HttpTaskHelperImpl.TYPE_FUND_TREND);
		AsyncTaskHanlder handler = new AsyncTaskHanlder(this, pstc, _helperImpl);
		
		HistoryNetValueHttpRequest request = new HistoryNetValueHttpRequest();
		request.setService("fund.FundQuery");
		request.setMethod("getKfsFundNav");
		request.setQsrq("");
		request.setJzrq("");
		
		handler.execute(request);
		
		// The page is returned as soon as its request is started; the callback that holds its
		// views fills them.
		return resultView;
	}

	/**
	 * 当前页的编号
	 */
	public int getCurrentNumber() {
		return currentNumber;
	}

	/**
	 * 当前页的编号
	 */
	public void setCurrentNumber(int currentNumber) {
		this.currentNumber = currentNumber;
	}
	
}
