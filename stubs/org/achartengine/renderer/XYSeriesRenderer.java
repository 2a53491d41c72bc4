// Replacement for AChartEngine's XYSeriesRenderer: holds the settings it is given.
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer extends SimpleSeriesRenderer {
	/**
	 * Null until set; AChartEngine's XYSeriesRenderer starts with PointStyle.POINT.
	 */
	private PointStyle pointStyle;
	private float pointStrokeWidth;
	private boolean fillPoints;
	private float lineWidth;

	public void setPointStyle(PointStyle style) {
		pointStyle = style;
	}

	public PointStyle getPointStyle() {
		return pointStyle;
	}

	public void setPointStrokeWidth(float width) {
		pointStrokeWidth = width;
	}

	public void setFillPoints(boolean fill) {
		fillPoints = fill;
	}

	public void setLineWidth(float width) {
		lineWidth = width;
	}

	public float getLineWidth() {
		return lineWidth;
	}
}
