/*
 * Stand-in for the achartengine charting library (not served by any registry): only the
 * classes and members that FundTrendActivity and ChartHelper call.
 */
package org.achartengine;

import android.content.Context;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Creates chart views.
 */
public class ChartFactory {

	/**
	 * A line chart whose x values are dates, labelled with the given date format.
	 */
	public static GraphicalView getTimeChartView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer, String format) {
		// This stub has no argument check, unlike achartengine, which throws
		// IllegalArgumentException for null arguments or mismatched series counts.
		return new GraphicalView(context, dataset, renderer, format);
	}
}
