/*
 * Stand-in for the achartengine charting library (not served by any registry): only the
 * classes and members that FundTrendActivity and ChartHelper call.
 */
package org.achartengine.model;

import java.util.Date;

/**
 * A series whose x values are dates (kept as milliseconds).
 */
public class TimeSeries extends XYSeries {

	public TimeSeries(String title) {
		super(title);
	}

	public void add(Date date, double value) {
		add(date.getTime(), value);
	}
}
