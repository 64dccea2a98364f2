/*
 * Records the last 15 rate readings and renders them through AChartEngine as a filled line chart
 * normalised to the highest reading. Construction copies the starting history from
 * vikiApplication.values. getDemoChartGraphicalView configures the renderer, registers a single
 * all-zero series and returns the chart view. Every updateData call shifts in a new rate with two
 * intermediate points and regenerates that series.
 */
package com.evlerel.viki;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class SignalChartLinear {
    private XYMultipleSeriesRenderer renderer;
    private XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
    private int[] times = new int[15];
    /**
     * Unscaled readings, newest at index 0 and oldest at 14; scaling happens only when the series
     * is rebuilt.
     */
    private int[] values = new int[15];
    private XYSeries series = new XYSeries("");

    /**
     * Copies entries 0 to 14 of vikiApplication.values, which therefore needs at least 15 elements
     * or the loop throws ArrayIndexOutOfBoundsException.
     */
    public SignalChartLinear() {
        this.renderer = new XYMultipleSeriesRenderer();
        for (int i = 0; i < 15; i++) {
            this.times[i] = i;
            this.values[i] = vikiApplication.values[i];
        }
    }

    /**
     * A fresh view is made on every call, but all views share this dataset and renderer, so series
     * updates show on the next redraw.
     */
    public GraphicalView getChartGraphicalView(Context context) {
        GraphicalView view = ChartFactory.getLineChartView(context, this.dataset, this.renderer);
        return view;
    }

    public XYMultipleSeriesDataset bulidBasicDataset() {
        return this.dataset;
    }

    public XYMultipleSeriesRenderer buildRenderer() {
        return this.renderer;
    }

    /**
     * The title arguments go unused, and labelColor is later overwritten by a fixed color; since
     * labels are switched off it has no visible effect.
     */
    public void setRandererBasicProperty(String chartTitle, String xTitle, String yTitle, int axesColor, int labelColor) {
        this.renderer.setChartTitle("");
        this.renderer.setXTitle("");
        this.renderer.setYTitle("");
        this.renderer.setAxesColor(axesColor);
        this.renderer.setLabelsColor(labelColor);
        this.renderer.setXLabelsAlign(Paint.Align.LEFT);
        this.renderer.setYLabelsAlign(Paint.Align.RIGHT);
        this.renderer.setMargins(new int[4]);
        this.renderer.setShowGrid(false);
        this.renderer.setInScroll(false);
        this.renderer.setExternalZoomEnabled(false);
        this.renderer.setApplyBackgroundColor(true);
        this.renderer.setZoomEnabled(false, false);
        this.renderer.setPanEnabled(false);
        this.renderer.setShowLegend(false);
        this.renderer.setDisplayValues(false);
        this.renderer.setShowLabels(false);
        this.renderer.setLabelsColor(Color.rgb(184, 189, 36));
        this.renderer.setXLabels(0);
        this.renderer.setYLabels(0);
        this.renderer.setShowLegend(false);
        this.renderer.setShowCustomTextGrid(false);
        this.renderer.setAntialiasing(true);
        // The axis spans -5 to 110 so the 0 to 100 output of updateData sits inside with a small
        // margin.
        this.renderer.setYAxisMin(-5.0d);
        this.renderer.setYAxisMax(110.0d);
        this.renderer.setPointSize(0.0f);
        this.renderer.setXAxisMax(15.0d, 0);
        this.renderer.setXAxisMin(0.0d, 0);
    }

    /**
     * Adding both in one step keeps the dataset and renderer lists the same length, since series i
     * is drawn with renderer i.
     */
    public void addNewSRPair(XYSeries series, XYSeriesRenderer renrerer) {
        if (this.dataset != null && this.renderer != null) {
            this.dataset.addSeries(series);
            this.renderer.addSeriesRenderer(renrerer);
        }
    }

    public XYMultipleSeriesDataset getLastestDateset() {
        return this.dataset;
    }

    public XYMultipleSeriesRenderer getLastestRenderer() {
        return this.renderer;
    }

    public GraphicalView getDemoChartGraphicalView(Context context) {
        setRandererBasicProperty("", "", "", -7829368, -7829368);
        buildRenderer();
        bulidBasicDataset();
        XYSeriesRenderer xyRenderer = new XYSeriesRenderer();
        xyRenderer.setColor(Color.rgb(243, 231, 223));
        xyRenderer.setPointStyle(PointStyle.CIRCLE);
        xyRenderer.setLineWidth(3.0f);
        xyRenderer.setFillBelowLine(true);
        xyRenderer.setFillBelowLineColor(Color.rgb(243, 231, 223));
        // The initial line is all zeros across x 0 to 14, regardless of the seeded history.
        for (int i = 0; i < 15; i++) {
            this.series.add(this.times[i], 0.0d);
        }
        addNewSRPair(this.series, xyRenderer);
        return getChartGraphicalView(context);
    }

    public void updateData(double rate) {
        this.series.clear();
        // Shift history by three slots, then interpolate two points towards the new rate
        System.arraycopy(this.values, 0, this.values, 3, 12);
        this.values[0] = (int) rate;
        // Example: last reading 10, new rate 50 gives values[1] = 10 + 40 * 0.68 = 37 and
        // values[2] = 10 + 10 = 20, so the left edge reads 50, 37, 20, 10.
        this.values[1] = (int) (this.values[3] + ((rate - this.values[3]) * 0.68d));
        this.values[2] = (int) (this.values[3] + ((rate - this.values[3]) * 0.25d));
        // A negative rate can drive the interpolated points below zero, so they are raised to 0.
        if (this.values[1] < 0) {
            this.values[1] = 0;
        }
        if (this.values[2] < 0) {
            this.values[2] = 0;
        }
        // The initial value of 1 prevents division by zero when all readings are 0 or negative.
        int height = 1;
        for (int i = 0; i < 15; i++) {
            if (height < this.values[i]) {
                height = this.values[i];
            }
        }
        for (int i = 0; i < 15; i++) {
            // Scales so the peak maps to 100 using integer division: a peak of 150 turns a value
            // of 75 into 7500 / 150 = 50.
            this.series.add(this.times[i], (this.values[i] * 100) / height);
        }
    }

    /**
     * Resets only the raw readings; the plotted series is untouched until updateData rebuilds it.
     */
    public void clearData() {
        for (int i = 0; i < 15; i++) {
            this.values[i] = 0;
        }
    }
}
