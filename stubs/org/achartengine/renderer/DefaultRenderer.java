// Replacement for AChartEngine's DefaultRenderer: holds its series renderers and the settings it is given.
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

public class DefaultRenderer {
	private final List<SimpleSeriesRenderer> renderers = new ArrayList<SimpleSeriesRenderer>();
	private String chartTitle;
	private boolean zoomButtonsVisible;
	private boolean panEnabled;
	private boolean zoomEnabled;
	private boolean displayValues;
	/**
	 * Starts false, so isShowLabels() is false until set; AChartEngine's DefaultRenderer starts
	 * with labels shown.
	 */
	private boolean showLabels;
	private boolean showLegend;
	private int axesColor;
	private int labelsColor;
	private float labelsTextSize;
	private boolean applyBackgroundColor;
	private int backgroundColor;
	private int[] margins;

	public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
		renderers.add(renderer);
	}

	public int getSeriesRendererCount() {
		return renderers.size();
	}

	public SimpleSeriesRenderer getSeriesRendererAt(int index) {
		return renderers.get(index);
	}

	public void setChartTitle(String title) {
		chartTitle = title;
	}

	public void setZoomButtonsVisible(boolean visible) {
		zoomButtonsVisible = visible;
	}

	public void setPanEnabled(boolean enabled) {
		panEnabled = enabled;
	}

	public void setZoomEnabled(boolean enabled) {
		zoomEnabled = enabled;
	}

	public void setDisplayValues(boolean display) {
		displayValues = display;
	}

	public void setShowLabels(boolean show) {
		showLabels = show;
	}

	public boolean isShowLabels() {
		return showLabels;
	}

	public void setShowLegend(boolean show) {
		showLegend = show;
	}

	public void setAxesColor(int color) {
		axesColor = color;
	}

	public void setLabelsColor(int color) {
		labelsColor = color;
	}

	public void setLabelsTextSize(float textSize) {
		labelsTextSize = textSize;
	}

	public void setApplyBackgroundColor(boolean apply) {
		applyBackgroundColor = apply;
	}

	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	public void setMargins(int[] margins) {
		this.margins = margins;
	}
}
