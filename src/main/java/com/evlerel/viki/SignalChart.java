/*
 * Keeps a 15-point history of rate readings and draws it with AChartEngine as a filled line chart
 * scaled to its own peak. The constructor seeds the history from vikiApplication.values.
 * getDemoChartGraphicalView styles the renderer, attaches one series of zero points and returns a
 * view. Each updateData call pushes a new rate, adds two points between it and the last reading,
 * and rebuilds that series.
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

public class SignalChart {
    private XYMultipleSeriesRenderer renderer;
    private XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
    private int[] times = new int[15];
    /**
     * Raw history with the newest reading at index 0 and the oldest at 14, kept unscaled so each
     * update can rescale against the current peak.
     */
    private int[] values = new int[15];
    private XYSeries series = new XYSeries("");

    /**
     * Reads the first 15 entries of vikiApplication.values, so that array must hold at least 15 or
     * this throws ArrayIndexOutOfBoundsException.
     */
    public SignalChart() {
        this.renderer = new XYMultipleSeriesRenderer();
        for (int i = 0; i < 15; i++) {
            this.times[i] = i;
            this.values[i] = vikiApplication.values[i];
        }
    }

    /**
     * Each call builds a new view over the same dataset and renderer, so later series changes
     * appear only when that view redraws.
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
     * The three title arguments are not used, and the label color passed in is replaced further
     * down by a fixed color; labels are hidden either way.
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
        // A Y range of -5 to 110 leaves a little room around the 0 to 100 span that updateData
        // scales into.
        this.renderer.setYAxisMin(-5.0d);
        this.renderer.setYAxisMax(110.0d);
        this.renderer.setPointSize(0.0f);
        this.renderer.setXAxisMax(15.0d, 0);
        this.renderer.setXAxisMin(0.0d, 0);
    }

    /**
     * Series and renderer are appended in the same order because the chart pairs them by index.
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
        // Starts the plot flat at zero for x 0 to 14, whatever the seeded history holds.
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
        // With a previous newest reading of 40 and a rate of 100, values[1] = 40 + 60 * 0.68 = 80
        // and values[2] = 40 + 15 = 55, giving 100, 80, 55, 40 from the left.
        this.values[1] = (int) (this.values[3] + ((rate - this.values[3]) * 0.68d));
        this.values[2] = (int) (this.values[3] + ((rate - this.values[3]) * 0.25d));
        // Interpolating towards a negative rate can push these two points below zero; they are
        // floored at 0.
        if (this.values[1] < 0) {
            this.values[1] = 0;
        }
        if (this.values[2] < 0) {
            this.values[2] = 0;
        }
        // Starting at 1 keeps the divisor nonzero when every value is 0 or less.
        int height = 1;
        for (int i = 0; i < 15; i++) {
            if (height < this.values[i]) {
                height = this.values[i];
            }
        }
        for (int i = 0; i < 15; i++) {
            // Integer math scales the peak to 100: with a peak of 200, a value of 80 becomes 8000
            // / 200 = 40.
            this.series.add(this.times[i], (this.values[i] * 100) / height);
        }
    }

    /**
     * Only the raw history is reset; the plotted series keeps its points until the next
     * updateData.
     */
    public void clearData() {
        for (int i = 0; i < 15; i++) {
            this.values[i] = 0;
        }
    }
}
