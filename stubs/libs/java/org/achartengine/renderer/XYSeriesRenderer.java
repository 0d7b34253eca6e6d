/* Stand-in for achartengine's XYSeriesRenderer: how GraphicalView draws one series (colour, line width, filled
 * points, values shown beside the points); XYMultipleSeriesRenderer reads its settings. */
package org.achartengine.renderer;

import android.graphics.Color;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer {
	int color = Color.BLUE;
	float lineWidth = 1;
	boolean fillPoints;
	boolean displayChartValues;
	float chartValuesSpacing = 5;
	float chartValuesTextSize = 10;

	public void setColor(int color) {
		this.color = color;
	}

	/** Accepted; every value is labelled when values are shown. */
	public void setDisplayChartValuesDistance(int distance) {
	}

	/** Points are drawn as circles, the one style there is. */
	public void setPointStyle(PointStyle style) {
	}

	public void setFillPoints(boolean fill) {
		fillPoints = fill;
	}

	public void setDisplayChartValues(boolean display) {
		displayChartValues = display;
	}

	public void setChartValuesSpacing(float spacing) {
		chartValuesSpacing = spacing;
	}

	public void setChartValuesTextSize(float size) {
		chartValuesTextSize = size;
	}

	public void setLineWidth(float width) {
		lineWidth = width;
	}
}
