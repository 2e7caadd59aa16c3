/*
 * Stand-in for the achartengine charting library (not served by any registry): only the
 * classes and members that FundTrendActivity and ChartHelper call.
 */
package org.achartengine.chart;

/**
 * Style of the points of a series.
 */
public enum PointStyle {
	/**
	 * achartengine also has X, CIRCLE, TRIANGLE, SQUARE and DIAMOND, but this stub has only POINT.
	 */
	POINT
}
