/*
 * Stand-in for the AChartEngine charting library: the chart's axis ranges and the renderer of
 * each series. Titles, labels, legend, grid, zoom and pan are not drawn, so their setters keep
 * nothing.
 */
package org.achartengine.renderer;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesRenderer {
	private final List<XYSeriesRenderer> renderers = new ArrayList<XYSeriesRenderer>();
	private double xMin, xMax, yMin, yMax;
	private boolean antialiasing = true;

	public void addSeriesRenderer(XYSeriesRenderer r) {
		renderers.add(r);
	}

	public XYSeriesRenderer getSeriesRendererAt(int index) {
		return renderers.get(index);
	}

	public void setXAxisMin(double min, int scale) {
		xMin = min;
	}

	public void setXAxisMax(double max, int scale) {
		xMax = max;
	}

	public void setYAxisMin(double min) {
		yMin = min;
	}

	public void setYAxisMax(double max) {
		yMax = max;
	}

	public double getXAxisMin() {
		return xMin;
	}

	public double getXAxisMax() {
		return xMax;
	}

	public double getYAxisMin() {
		return yMin;
	}

	public double getYAxisMax() {
		return yMax;
	}

	public void setAntialiasing(boolean antialiasing) {
		this.antialiasing = antialiasing;
	}

	public boolean isAntialiasing() {
		return antialiasing;
	}

	public void setChartTitle(String title) {
	}

	public void setXTitle(String title) {
	}

	public void setYTitle(String title) {
	}

	public void setAxesColor(int color) {
	}

	public void setLabelsColor(int color) {
	}

	public void setXLabelsAlign(Paint.Align align) {
	}

	public void setYLabelsAlign(Paint.Align align) {
	}

	public void setMargins(int[] margins) {
	}

	public void setShowGrid(boolean show) {
	}

	public void setInScroll(boolean inScroll) {
	}

	public void setExternalZoomEnabled(boolean enabled) {
	}

	public void setApplyBackgroundColor(boolean apply) {
	}

	public void setZoomEnabled(boolean x, boolean y) {
	}

	public void setPanEnabled(boolean enabled) {
	}

	public void setShowLegend(boolean show) {
	}

	public void setDisplayValues(boolean display) {
	}

	public void setShowLabels(boolean show) {
	}

	public void setXLabels(int count) {
	}

	public void setYLabels(int count) {
	}

	public void setShowCustomTextGrid(boolean show) {
	}

	public void setPointSize(float size) {
	}
}
