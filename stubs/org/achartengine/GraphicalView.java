/*
 * Stand-in for the AChartEngine charting library: a View that draws each series of the dataset
 * as a line, filled below when its renderer asks for it, in the renderer's axis ranges.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class GraphicalView extends View {
	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final Paint paint = new Paint();

	public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setAntiAlias(renderer.isAntialiasing());
		double xSpan = renderer.getXAxisMax() - renderer.getXAxisMin();
		double ySpan = renderer.getYAxisMax() - renderer.getYAxisMin();
		if (xSpan <= 0 || ySpan <= 0) {
			return;
		}
		int w = getWidth(), h = getHeight();
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			XYSeriesRenderer r = renderer.getSeriesRendererAt(s);
			if (series.getItemCount() == 0) {
				continue;
			}
			Path line = new Path();
			for (int i = 0; i < series.getItemCount(); i++) {
				float x = (float) ((series.getX(i) - renderer.getXAxisMin()) / xSpan * w);
				float y = (float) (h - (series.getY(i) - renderer.getYAxisMin()) / ySpan * h);
				if (i == 0) {
					line.moveTo(x, y);
				} else {
					line.lineTo(x, y);
				}
			}
			if (r.isFillBelowLine()) {
				Path fill = new Path(line);
				fill.lineTo((float) ((series.getX(series.getItemCount() - 1) - renderer.getXAxisMin()) / xSpan * w), h);
				fill.lineTo((float) ((series.getX(0) - renderer.getXAxisMin()) / xSpan * w), h);
				fill.close();
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(r.getFillBelowLineColor());
				canvas.drawPath(fill, paint);
			}
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(r.getLineWidth());
			paint.setColor(r.getColor());
			canvas.drawPath(line, paint);
		}
	}
}
