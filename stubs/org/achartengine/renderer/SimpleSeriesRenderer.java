// Replacement for AChartEngine's SimpleSeriesRenderer: holds the settings it is given.
package org.achartengine.renderer;

public class SimpleSeriesRenderer {
	/**
	 * Starts at 0, a transparent color; AChartEngine's SimpleSeriesRenderer starts blue.
	 */
	private int color;
	private boolean displayBoundingPoints;
	private boolean displayChartValues;
	private float chartValuesTextSize;
	private float chartValuesSpacing;
	private int displayChartValuesDistance;

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	public void setDisplayBoundingPoints(boolean display) {
		displayBoundingPoints = display;
	}

	public void setDisplayChartValues(boolean display) {
		displayChartValues = display;
	}

	public boolean isDisplayChartValues() {
		return displayChartValues;
	}

	public void setChartValuesTextSize(float textSize) {
		chartValuesTextSize = textSize;
	}

	public void setChartValuesSpacing(float spacing) {
		chartValuesSpacing = spacing;
	}

	public void setDisplayChartValuesDistance(int distance) {
		displayChartValuesDistance = distance;
	}
}
