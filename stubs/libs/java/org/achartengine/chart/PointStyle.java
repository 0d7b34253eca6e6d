/* Stand-in for achartengine's PointStyle: how GraphicalView marks a series' points. */
package org.achartengine.chart;

public enum PointStyle {
	CIRCLE
}
