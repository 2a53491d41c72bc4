// Replacement for AChartEngine's PointStyle enum (the styles the app uses).
package org.achartengine.chart;

public enum PointStyle {
	CIRCLE
}
