/*
 * Builds AChartEngine objects for the date line charts: a multi-series renderer with one colored,
 * styled renderer per curve, titles, axis ranges and colors on that renderer, and a dataset of
 * time series that pair each date with its value. Renderers and series are matched by order, so
 * the first renderer draws the first series added to the dataset.
 */
package com.brinolio.web.util.chart;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.Date;
import java.util.List;

/**
 * 走势图辅助类：生成渲染器、设置坐标轴、生成按日期的数据集
 */
public class ChartHelper {

	/**
	 * 每条曲线一个渲染器，颜色和点样式按下标对应
	 */
	public static XYMultipleSeriesRenderer buildRenderer(int[] colors, PointStyle[] styles) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		// colors drives the loop, so styles needs at least as many entries or the lookup throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < colors.length; i++) {
			XYSeriesRenderer r = new XYSeriesRenderer();
			r.setColor(colors[i]);
			r.setPointStyle(styles[i]);
			renderer.addSeriesRenderer(r);
		}
		return renderer;
	}

	/**
	 * 设置标题、坐标轴标题、X/Y范围（X为日期的毫秒数）和颜色
	 * @param axesColor 坐标轴颜色
	 * @param labelsColor 标题颜色
	 * @param xLabelsColor X轴刻度文字颜色
	 * @param yLabelsColor Y轴刻度文字颜色
	 */
	public static void setChartSettings(XYMultipleSeriesRenderer renderer, String title, String xTitle,
			String yTitle, double xMin, double xMax, double yMin, double yMax, int axesColor,
			int labelsColor, int xLabelsColor, int yLabelsColor) {
		renderer.setChartTitle(title);
		renderer.setXTitle(xTitle);
		renderer.setYTitle(yTitle);
		// TimeSeries keeps each date as its millisecond time, so xMin and xMax must be in
		// milliseconds too, such as getTime() of the first and last dates.
		renderer.setXAxisMin(xMin);
		renderer.setXAxisMax(xMax);
		renderer.setYAxisMin(yMin);
		renderer.setYAxisMax(yMax);
		renderer.setAxesColor(axesColor);
		renderer.setLabelsColor(labelsColor);
		renderer.setXLabelsColor(xLabelsColor);
		renderer.setYLabelsColor(yLabelsColor);
	}

	/**
	 * 单位净值和累计净值两条曲线，titles[0]、titles[1]为其名称
	 */
	public static XYMultipleSeriesDataset buildDateDataset(String[] titles, List<Date> dates,
			List<Double> netValues, List<Double> sumNetValues) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		// Both series share one dates list, and titles needs at least two entries; this order
		// decides which renderer colors which curve.
		dataset.addSeries(buildSeries(titles[0], dates, netValues));
		dataset.addSeries(buildSeries(titles[1], dates, sumNetValues));
		return dataset;
	}

	/**
	 * 一条曲线（货币基金的七日年化收益率）
	 */
	public static XYMultipleSeriesDataset buildDateDataset2(String[] titles, List<Date> dates,
			List<Double> values) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		dataset.addSeries(buildSeries(titles[0], dates, values));
		return dataset;
	}

	private static TimeSeries buildSeries(String title, List<Date> dates, List<Double> values) {
		TimeSeries series = new TimeSeries(title);
		// The loop runs over dates, so values must be at least as long as dates; extra values are
		// ignored and fewer throw IndexOutOfBoundsException.
		for (int i = 0; i < dates.size(); i++) {
			series.add(dates.get(i), values.get(i));
		}
		return series;
	}
}
