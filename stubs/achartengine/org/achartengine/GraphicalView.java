/*
 * Stand-in for the achartengine charting library (not served by any registry): only the
 * classes and members that FundTrendActivity and ChartHelper call.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * A view that draws the dataset's series as lines inside the renderer's margins, scaled to the
 * renderer's X/Y ranges, with the Y labels, three date labels on the X axis, an optional grid and
 * a legend row below.
 */
public class GraphicalView extends View {
	private XYMultipleSeriesDataset dataset;
	private XYMultipleSeriesRenderer renderer;
	private SimpleDateFormat dateFormat;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GraphicalView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer, String format) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
		this.dateFormat = new SimpleDateFormat(format);
	}

	/**
	 * Unlike achartengine's GraphicalView, this stub handles no touch events, so the chart never
	 * pans or zooms.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		int[] margins = renderer.getMargins();
		int width = getWidth();
		int height = getHeight();
		float left = margins[1];
		float top = margins[0];
		float right = width - margins[3];
		float bottom = height - margins[2] - renderer.getLegendHeight();
		if (right <= left || bottom <= top) {
			return;
		}
		canvas.drawColor(renderer.getMarginsColor());

		// The ranges are used as set. achartengine computes unset ranges from the data, but here
		// an unset range stays 0, and toX/toY then place every point at the middle.
		double xMin = renderer.getXAxisMin();
		double xMax = renderer.getXAxisMax();
		double yMin = renderer.getYAxisMin();
		double yMax = renderer.getYAxisMax();
		float labelsSize = renderer.getLabelsTextSize();

		// Y labels: the automatic ones, then the text labels
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(labelsSize);
		paint.setTextAlign(Paint.Align.RIGHT);
		int n = renderer.getYLabels();
		DecimalFormat df = new DecimalFormat("#0.00");
		for (int i = 0; i <= n && n > 0; i++) {
			double y = yMin + (yMax - yMin) * i / n;
			drawYLabel(canvas, toY(y, yMin, yMax, top, bottom), df.format(y), left, right);
		}
		for (Map.Entry<Double, String> label : renderer.getYTextLabels().entrySet()) {
			drawYLabel(canvas, toY(label.getKey(), yMin, yMax, top, bottom), label.getValue(), left, right);
		}

		// X labels: first, middle and last date
		paint.setColor(renderer.getXLabelsColor());
		float labelY = bottom + labelsSize + 2;
		for (int i = 0; i <= 2; i++) {
			double x = xMin + (xMax - xMin) * i / 2;
			float px = toX(x, xMin, xMax, left, right);
			paint.setTextAlign(i == 0 ? Paint.Align.LEFT : (i == 1 ? Paint.Align.CENTER : Paint.Align.RIGHT));
			paint.setColor(renderer.getXLabelsColor());
			canvas.drawText(dateFormat.format(new Date((long) x)), px, labelY, paint);
			if (renderer.isShowGrid()) {
				paint.setColor(Color.LTGRAY);
				canvas.drawLine(px, top, px, bottom, paint);
			}
		}

		// axes
		paint.setColor(renderer.getAxesColor());
		canvas.drawLine(left, top, left, bottom, paint);
		canvas.drawLine(left, bottom, right, bottom, paint);

		// titles
		paint.setColor(renderer.getLabelsColor());
		paint.setTextSize(renderer.getAxisTitleTextSize());
		paint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(renderer.getYTitle(), left, top - 4, paint);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(renderer.getChartTitle(), (left + right) / 2, top - 4, paint);
		paint.setTextAlign(Paint.Align.RIGHT);
		float legendY = height - renderer.getLegendHeight() / 2f;
		canvas.drawText(renderer.getXTitle(), right, legendY, paint);

		// series lines, inside the plot area
		canvas.save();
		canvas.clipRect(left, top, right, bottom);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		for (int s = 0; s < dataset.getSeriesCount() && s < renderer.getSeriesRendererCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			paint.setColor(renderer.getSeriesRendererAt(s).getColor());
			Path path = new Path();
			for (int i = 0; i < series.getItemCount(); i++) {
				float px = toX(series.getX(i), xMin, xMax, left, right);
				float py = toY(series.getY(i), yMin, yMax, top, bottom);
				if (i == 0) {
					path.moveTo(px, py);
				} else {
					path.lineTo(px, py);
				}
			}
			canvas.drawPath(path, paint);
		}
		canvas.restore();

		// legend: a short line in the series colour and its title
		paint.setTextSize(renderer.getLegendTextSize());
		paint.setTextAlign(Paint.Align.LEFT);
		float legendX = left;
		for (int s = 0; s < dataset.getSeriesCount() && s < renderer.getSeriesRendererCount(); s++) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(renderer.getSeriesRendererAt(s).getColor());
			canvas.drawLine(legendX, legendY - renderer.getLegendTextSize() / 3, legendX + 20,
					legendY - renderer.getLegendTextSize() / 3, paint);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(renderer.getLabelsColor());
			String title = dataset.getSeriesAt(s).getTitle();
			canvas.drawText(title, legendX + 24, legendY, paint);
			legendX += 24 + paint.measureText(title) + 16;
		}
		paint.setStrokeWidth(0);
	}

	private void drawYLabel(Canvas canvas, float py, String text, float left, float right) {
		if (renderer.isShowGrid()) {
			paint.setColor(Color.LTGRAY);
			canvas.drawLine(left, py, right, py, paint);
		}
		paint.setColor(renderer.getYLabelsColor());
		canvas.drawText(text, left - 4, py + renderer.getLabelsTextSize() / 3, paint);
	}

	private float toX(double x, double xMin, double xMax, float left, float right) {
		if (xMax == xMin) {
			return (left + right) / 2;
		}
		return (float) (left + (x - xMin) / (xMax - xMin) * (right - left));
	}

	private float toY(double y, double yMin, double yMax, float top, float bottom) {
		if (yMax == yMin) {
			return (top + bottom) / 2;
		}
		return (float) (bottom - (y - yMin) / (yMax - yMin) * (bottom - top));
	}
}
