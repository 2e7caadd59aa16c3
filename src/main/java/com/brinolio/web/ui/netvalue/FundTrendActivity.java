/*
 * Shows one fund's header figures and a chart of its history, reading the fund from the static
 * FundMainActivity.fund, which must be set before this activity starts. onCreate fills the header
 * and calls requestTask, which sends a history request through AsyncTaskHanlder using helperImpl.
 * The handler calls back OnTaskBegin, then OnTaskComplete, OnTaskFailed or OnTaskCancle.
 * OnTaskComplete parses the reply into fundList and adds a chart from getView or getView2. Both
 * chart builders share the renderer, dataset and df fields.
 */
package com.brinolio.web.ui.netvalue;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brinolio.web.http.model.HistoryNetValueHttpRequest;
import com.brinolio.web.model.Fund;
import com.brinolio.web.model.parser.HistoryNetValueListParser;
import com.brinolio.web.ui.R;
import com.brinolio.web.util.Utils;
import com.brinolio.web.util.asynctask.AsyncTaskCallback;
import com.brinolio.web.util.asynctask.AsyncTaskHanlder;
import com.brinolio.web.util.chart.ChartHelper;
import com.brinolio.web.util.httputil.HttpTaskHelperImpl;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class FundTrendActivity extends Activity implements AsyncTaskCallback {
	private static final String TAG = "FundTrendActivity";
	private AsyncTaskHanlder handler;
	private HttpTaskHelperImpl helperImpl;
	private HistoryNetValueListParser historyNetValueListParser;
	private HistoryNetValueHttpRequest request;
	private ProgressBar pb_loading;
	private GraphicalView chartView;
	private TextView tv_title_name;

	/**
	 * Used only for the header date; the request uses its own yyyyMMdd formatter.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
	/**
	 * Shared formatter whose pattern each use resets through applyPattern. The pattern stays in
	 * force for every later format call, so each format must follow its own applyPattern.
	 */
	private DecimalFormat df=(DecimalFormat) DecimalFormat.getInstance();
	private TextView tv_name;
	private TextView tv_netValue;
	private TextView tv_upDown;
	private TextView tv_fundId;
	private TextView tv_date;

	private XYMultipleSeriesRenderer renderer;
	private XYMultipleSeriesDataset dataset;
	/**
	 * Starts empty, so the chart builders return null until a parse succeeds and replaces this
	 * list.
	 */
	private List<Fund> fundList = new ArrayList<Fund>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView, because Android rejects window feature requests once
		// content has been added.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_fund_trend);
		
		findViews();
		tv_title_name.setText(FundMainActivity.fund.getName());
		tv_name.setText(FundMainActivity.fund.getName());
		tv_fundId.setText(String.valueOf(FundMainActivity.fund.getFundId()));
		tv_date.setText(sdf.format(FundMainActivity.fund.getDate()));
		// Type "05" shows the ten-thousand profit and annualized rate. The rate is divided by 100
		// because the % pattern multiplies by 100: 2.345 becomes 0.02345, which prints as
		// "2.345%".
		if (FundMainActivity.fund.getType().equals("05")) {
			//货币基金
			df.applyPattern("#0.00000");
			tv_netValue.setText(df.format(FundMainActivity.fund.getTenThousandProfit()));
			df.applyPattern("#0.000%");
			tv_upDown.setText(df.format(FundMainActivity.fund.getAnnualizedRate()/100.0));
			
		} else {
			//非货币基金
			df.applyPattern("#0.0000");
			tv_netValue.setText(df.format(FundMainActivity.fund.getNetValue()));
			df.applyPattern("#0.00%");
			tv_upDown.setText(df.format(FundMainActivity.fund.getUpDown()/100.0));
			// Zero or above is shown red and below zero green; the else-if only ever sees the
			// negative case.
			if (FundMainActivity.fund.getUpDown() >= 0.000) {
				tv_upDown.setTextColor(Color.RED);
			} else if (FundMainActivity.fund.getUpDown() < 0.000) {
				tv_upDown.setTextColor(Color.GREEN);
			}
			
		}
		// The helper and its task type must exist before requestTask, because the handler is built
		// from helperImpl.
		helperImpl = new HttpTaskHelperImpl(this);
		historyNetValueListParser = new HistoryNetValueListParser();
		helperImpl.setTaskType(HttpTaskHelperImpl.TYPE_FUND_TREND);
		requestTask();
	}

	public void findViews() {
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_netValue = (TextView) findViewById(R.id.tv_netValue);
		tv_fundId = (TextView) findViewById(R.id.tv_fundId);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_upDown = (TextView) findViewById(R.id.tv_upDown);
		pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void requestTask() {
		handler = new AsyncTaskHanlder(this, this, helperImpl);
		request = new HistoryNetValueHttpRequest();
		request.setService("crm.FundNav");
		
		// Type "06" asks for a different method name on the same service; every other type uses
		// the second name.
		if(FundMainActivity.fund.getType().equals("06")){
			request.setMethod("getFbsFundHisNav");
		}else{
			request.setMethod("getKfsFundHisNav");
		}
		
		request.setJjdm(FundMainActivity.fund.getFundId());
		Date start = FundMainActivity.fund.getEstablishedTime();
		Date end = new Date();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
		request.setQsrq(simpleDateFormat.format(start));
		request.setJzrq(simpleDateFormat.format(end));
		// The day difference from Utils is cast to int, which drops any fractional part.
		request.setLength((int) Utils.getDayDiffer(start, end));
		request.setJoint(1);
		request.setInterval(1);
		request.setJjlx(FundMainActivity.fund.getType());
		handler.execute(request);
	}

	/**
	 * Expects both lists non-empty and sorted ascending, so each last element is its list's
	 * maximum. For example, [1.0, 1.2] and [1.5, 2.0] give 2.0.
	 */
	public double max(List<Double> netValues, List<Double> sumNetValues) {
		return netValues.get(netValues.size() - 1) > sumNetValues.get(sumNetValues.size() - 1) ? netValues.get(netValues.size() - 1) : sumNetValues.get(sumNetValues.size() - 1);
	}

	/**
	 * Same precondition as max: the first elements are the minimums, so [1.0, 1.2] and [1.5, 2.0]
	 * give 1.0.
	 */
	public double min(List<Double> netValues, List<Double> sumNetValues) {
		return netValues.get(0) < sumNetValues.get(0) ? netValues.get(0) : sumNetValues.get(0);
	}
	
	/**
	 * Builds a two-series time chart of net value and cumulative net value. It returns null when
	 * fundList is empty, since the axis ranges index the first and last entries.
	 */
	public GraphicalView getView() {
		if (fundList.size() > 0) {
			String[] titles = new String[] { "单位净值", "累计净值" };
			List<Date> dates = new ArrayList<Date>();//X轴
			List<Double> netValues = new ArrayList<Double>();//Y轴1
			List<Double> sumNetValues = new ArrayList<Double>();//Y轴2

			// Sorted copies used only to find the Y range, so the plotted lists keep fundList
			// order to match the dates.
			List<Double> tempNetValues = new ArrayList<Double>();
			List<Double> tempSumNetValues = new ArrayList<Double>();

			for (Fund fund : fundList) {
				dates.add(fund.getDate());
			}
			for (Fund fund : fundList) {
				netValues.add(fund.getNetValue());
				tempNetValues.add(fund.getNetValue());
			}
			for (Fund fund : fundList) {
				sumNetValues.add(fund.getAddUp());
				tempSumNetValues.add(fund.getAddUp());
			}
			int[] colors = new int[] { Color.BLUE, Color.RED };
			PointStyle[] styles = new PointStyle[] { PointStyle.POINT, PointStyle.POINT };
			renderer = ChartHelper.buildRenderer(colors, styles);

			// If a sort throws, the stack trace is printed and the chart is still built from the
			// copies as they stand.
			try {
				Utils.quickSortList(tempNetValues, 0, tempNetValues.size() - 1);
				Utils.quickSortList(tempSumNetValues, 0, tempSumNetValues.size() - 1);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The X axis runs from the first entry's date to the last, in parser order. The Y axis
			// is padded by 0.001 on each side: a min of 1.0 and a max of 2.0 give a range of 0.999
			// to 2.001.
			ChartHelper.setChartSettings(renderer, "", "时间", "净值",
					dates.get(0).getTime(), dates.get(dates.size() - 1).getTime(), min(tempNetValues, tempSumNetValues) - 0.001, max(tempNetValues, tempSumNetValues) + 0.001, android.graphics.Color.BLACK,
					android.graphics.Color.BLACK, android.graphics.Color.BLACK, android.graphics.Color.BLACK);
			
			df.applyPattern("#0.0000");
			//设置基准参考线
			renderer.addYTextLabel(min(tempNetValues, tempSumNetValues),
					df.format(min(tempNetValues, tempSumNetValues)));
			renderer.addYTextLabel((min(tempNetValues, tempSumNetValues) + max(tempNetValues, tempSumNetValues)) / 2,
					df.format((min(tempNetValues, tempSumNetValues) + max(tempNetValues, tempSumNetValues)) / 2));
			renderer.addYTextLabel(max(tempNetValues, tempSumNetValues),
					df.format(max(tempNetValues, tempSumNetValues)));
			// Zero automatic Y labels, so only the three labels added above are drawn.
			renderer.setYLabels(0);
			
			renderer.setMargins(new int[] { 20, 50, 20, 30 });
			renderer.setMarginsColor(Color.WHITE);
			renderer.setZoomEnabled(false, false);
			renderer.setPanEnabled(false, false);
			renderer.setShowGrid(true);

			renderer.setLabelsTextSize(12);
			renderer.setAxisTitleTextSize(17);
			renderer.setLegendTextSize(15);
			renderer.setLegendHeight(50);
			renderer.setFitLegend(true);
			renderer.getSeriesRendererCount();

			// Built from the unsorted lists, so each point pairs with its own date.
			dataset = ChartHelper.buildDateDataset(titles, dates, netValues, sumNetValues);
			return ChartFactory.getTimeChartView(this, dataset, renderer, "yyyy/MM/dd");
		}
		return null;
	}

	/**
	 * Single-series chart of the annualized rate, used for type "05". It takes min and max
	 * straight from the first and last items of the sorted copy instead of calling min/max, and
	 * returns null on an empty list.
	 */
	public GraphicalView getView2() {
		if (fundList.size() > 0) {
			String[] titles = new String[] {"七日年化收益率" };
			List<Date> dates = new ArrayList<Date>();
			List<Double> annualizedRate = new ArrayList<Double>();

			List<Double> tempAnnualizedRate = new ArrayList<Double>();

			for (Fund fund : fundList) {
				dates.add(fund.getDate());
			}
			for (Fund fund : fundList) {
				annualizedRate.add(fund.getAnnualizedRate());
				tempAnnualizedRate.add(fund.getAnnualizedRate());
			}
			int[] colors = new int[] { Color.RED };
			PointStyle[] styles = new PointStyle[] { PointStyle.POINT };
			renderer = ChartHelper.buildRenderer(colors, styles);

			try {
				Utils.quickSortList(tempAnnualizedRate, 0, tempAnnualizedRate.size() - 1);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Same 0.001 padding as getView. For example, rates sorted as [2.1, 2.5] give a range
			// of 2.099 to 2.501.
			ChartHelper.setChartSettings(renderer, "", "时间", "收益率", dates.get(0).getTime(), dates.get(dates.size() - 1).getTime(), tempAnnualizedRate.get(0)
					- 0.001, tempAnnualizedRate.get(tempAnnualizedRate.size() - 1) + 0.001, android.graphics.Color.BLACK, android.graphics.Color.BLACK, android.graphics.Color.BLACK,
					android.graphics.Color.BLACK);
			
			df.applyPattern("#0.000");
			renderer.addYTextLabel(tempAnnualizedRate.get(0), df.format(tempAnnualizedRate.get(0)));
			renderer.addYTextLabel((tempAnnualizedRate.get(0) + tempAnnualizedRate.get(tempAnnualizedRate.size() - 1)) / 2,
					df.format((tempAnnualizedRate.get(0) + tempAnnualizedRate.get(tempAnnualizedRate.size() - 1)) / 2));
			renderer.addYTextLabel(tempAnnualizedRate.get(tempAnnualizedRate.size() - 1),
					df.format(tempAnnualizedRate.get(tempAnnualizedRate.size() - 1)));
			renderer.setYLabels(0);
			
			renderer.setMargins(new int[] { 20, 50, 20, 30 });
			renderer.setMarginsColor(Color.WHITE);
			renderer.setZoomEnabled(false, false);
			renderer.setPanEnabled(false, false);
			renderer.setShowGrid(true);

			renderer.setLabelsTextSize(12);
			renderer.setAxisTitleTextSize(17);
			renderer.setLegendTextSize(15);
			renderer.setLegendHeight(50);
			renderer.setFitLegend(true);

			dataset = ChartHelper.buildDateDataset2(titles, dates, annualizedRate);
			return ChartFactory.getTimeChartView(this, dataset, renderer, "yyyy/MM/dd");
		}
		return null;
	}

	@Override
	public void OnTaskComplete(Object res) {
		pb_loading.setVisibility(View.GONE);
		if (res.toString().equals("No Connection")) {
			Toast.makeText(this, "没有网络连接，请先开启您的网络连接", Toast.LENGTH_SHORT).show();
		} else if (res.toString().equals("Server Error")) {
			Toast.makeText(this, "服务器故障，请稍后再试", Toast.LENGTH_SHORT).show();
		} else {
			if (historyNetValueListParser.parse(res.toString()) == null) {
				Toast.makeText(this, "解析失败，请稍后再试", Toast.LENGTH_SHORT).show();
			} else {
				// The reply is parsed a second time here to store the list.
				fundList = (List<Fund>) historyNetValueListParser.parse(res.toString());
				LinearLayout layout = (LinearLayout) findViewById(R.id.chart);
					// Picks the chart by fund type, as onCreate does for the header. A null view,
					// from an empty list, adds nothing to the layout.
					if (!FundMainActivity.fund.getType().equals("05")) {
						chartView = getView();
					} else {
						chartView = getView2();
					}
					if (chartView != null)
						layout.addView(chartView);
			}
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
		// Hides the progress bar and shows a network-failure toast; fundList and the chart area
		// stay unchanged.
		pb_loading.setVisibility(View.GONE);
		Toast.makeText(this, "网络故障，请稍后再试", Toast.LENGTH_SHORT).show();
	}
}
