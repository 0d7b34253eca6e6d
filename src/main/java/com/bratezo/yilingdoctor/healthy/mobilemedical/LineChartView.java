/*
 * Custom view that draws a line chart by hand on a Canvas. onDraw recomputes the drawing cursors
 * from the current size. drawAxis draws the axes, tick labels, horizontal grid lines and unit
 * text, advancing x and y as it goes. drawChart then joins the values of consecutive x labels with
 * red segments. Ticks start at a 10% margin and spread over 80% of each dimension, as set by rate.
 */
package com.bratezo.yilingdoctor.healthy.mobilemedical;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;

import java.util.HashMap;

@SuppressLint("ResourceAsColor")
public class LineChartView extends View {
	/**
	 * Drawing cursors shared by onDraw, drawAxis and drawChart; drawAxis moves x and y, and
	 * drawChart moves left, so onDraw resets all three before every pass.
	 */
	float x, y;
	float left;
	// 数值范围
	private String[] xaxis;
	private String units;
	private int yaxis[];
	private Paint paint;
	// 自定义字体大小
	private int textSize = 14;
	// 屏幕的宽，高
	private float screenW, screenH;
	// 控制图标大小比例
	private float rate = 0.9f;

	private Context context;

	/**
	 * Keyed by x-axis label text; a label with no entry is drawn 5 px above the baseline.
	 */
	HashMap<String, Float> values;

	public LineChartView(Context context, String[] xaxis, int[] yaxis,
			HashMap<String, Float> values, String units) {
		super(context);
		this.context = context;
		paint = new Paint();
		this.xaxis = xaxis;
		this.yaxis = yaxis;
		this.values = values;
		this.units = units;
		paint.setAntiAlias(true);
	}

	@Override
	public void onDraw(Canvas canvas) {
		screenW = this.getWidth();
		screenH = this.getHeight();
		y = screenH * rate;
		left = screenW * (1 - rate);
		x = screenW * (1 - rate);
		canvas.drawColor(Color.argb(0, 255, 255, 255));
		drawAxis(canvas);
		if (values != null)
			drawChart(canvas);
	}

	public void drawAxis(Canvas canvas) {
		paint.setColor(Color.BLUE);
		paint.setStrokeWidth(2);
		paint.setTypeface(Typeface.SERIF);
		paint.setTextSize(textSize);
		paint.setAntiAlias(true);
		canvas.drawLine(screenW * (1 - rate), screenH * rate, screenW, screenH
				* rate, paint);
		canvas.drawLine(screenW * (1 - rate), screenH * rate, screenW
				* (1 - rate), screenH * (1 - rate), paint);
		paint.setStrokeWidth(1);
		for (int i = 0; i < xaxis.length; i++) {
			paint.setColor(Color.BLUE);
			float length = paint.measureText(xaxis[i] + "");
			canvas.drawText(xaxis[i] + "", x - length / 2, screenH * rate
					+ textSize + 13, paint);
			canvas.drawLine(x, screenH * rate, x, screenH * rate + 10, paint);
			// Example: width 500 with five labels gives steps of 500 * 0.8 / 5 = 80 px, so ticks
			// sit at 50, 130, 210, 290 and 370.
			x += screenW * (2 * rate - 1) / xaxis.length;
		}

		for (int i = 0; i < yaxis.length; i++) {
			paint.setColor(Color.BLUE);
			float length = paint.measureText(yaxis[i] + "");
			// / 2向下取整
			canvas.drawText(yaxis[i] + "", screenW * (1 - rate) - length - 10, y
					+ textSize / 2, paint);
			canvas.drawLine(screenW * (1 - rate) - 10, y, screenW * (1 - rate),
					y, paint);
			// The first y tick lies on the x axis, so the green grid line is skipped there.
			if (i != 0) {
				paint.setColor(Color.GREEN);
				canvas.drawLine(screenW * (1 - rate), y, screenW, y, paint);
			}
			y -= screenH * (2 * rate - 1) / yaxis.length;
		}
		paint.setColor(Color.BLACK);
		float length = paint.measureText(units + "");
		canvas.drawText(units + "", screenW * (1 - rate) - length / 2, screenH
				* (1 - rate) - 5, paint);

	}

	public void drawChart(Canvas canvas) {
		paint.setStrokeWidth(1);
		for (int i = 1; i < xaxis.length; i++) {
			if (values.size() > 0) {
				float h1, h2;
				float sValue, eValue;
				if (values.containsKey(xaxis[i - 1])) {
					sValue = values.get(xaxis[i - 1]);
				} else
					sValue = yaxis[0];
				// The scale uses the gap between the first two y labels, so yaxis needs at least
				// two entries. Example: yaxis {0, 20, 40, 60, 80} at height 400 gives a step of
				// 400 * 0.8 / 5 = 64 px, so 30 maps to 30 / 20 * 64 = 96 px, 100 is clamped to 4 *
				// 64 = 256 px, and 0 sits at 5 px.
				if (sValue - yaxis[yaxis.length - 1] > 0) {
					h1 = (yaxis[yaxis.length - 1] - yaxis[0])
							/ (yaxis[1] - yaxis[0])
							* (screenH * (2 * rate - 1) / yaxis.length);
				} else if (sValue - yaxis[0] > 0) {
					h1 = (sValue - yaxis[0]) / (yaxis[1] - yaxis[0])
							* (screenH * (2 * rate - 1) / yaxis.length);
				} else
					h1 = 5;
				if (values.containsKey(xaxis[i])) {
					eValue = values.get(xaxis[i]);
				} else
					eValue = yaxis[0];
				if (eValue - yaxis[yaxis.length - 1] > 0) {
					h2 = (yaxis[yaxis.length - 1] - yaxis[0])
							/ (yaxis[1] - yaxis[0])
							* (screenH * (2 * rate - 1) / yaxis.length);
				} else if (eValue - yaxis[0] > 0) {
					h2 = (eValue - yaxis[0]) / (yaxis[1] - yaxis[0])
							* (screenH * (2 * rate - 1) / yaxis.length);
				} else
					h2 = 5;
				paint.setColor(Color.RED);
				canvas.drawLine(left, screenH * rate - h1, left
						+ screenW * (2 * rate - 1) / xaxis.length, screenH
						* rate - h2, paint);
				paint.setColor(Color.BLUE);
				// A dot marks the start point of each segment.
				canvas.drawCircle(left, screenH * rate - h1, 2, paint);
				left += screenW * (2 * rate - 1) / xaxis.length;
			}
		}
	}
}
