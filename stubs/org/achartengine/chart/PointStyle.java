/*
 * Stand-in for the AChartEngine charting library: the point style a series renderer is given.
 */
package org.achartengine.chart;

public enum PointStyle {
	CIRCLE
}
