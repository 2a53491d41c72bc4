/*
 * Draws a line chart of step counts per time slot from a SleepTrackerData array passed in the
 * fragment arguments under "sleepTrackerData". onAttach stores the activity. onCreateView inflates
 * the layout and, only when arguments exist, reads the array and calls drawSleepChart.
 * drawSleepChart builds an AChartEngine dataset and renderer and adds the resulting chart view to
 * the chart container. Without arguments the inflated layout is returned with no chart.
 */
package com.elvino.idomovepro.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.elvino.idomovepro.R;
import com.elvino.idomovepro.alarms.SleepTrackerData;

import org.achartengine.ChartFactory;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import unnamed.AppUtils;

public class GraphViewFragment extends Fragment {
	private RelativeLayout chartContainer;
	private SleepTrackerData sleepData[];
	private View chartView;
	private Activity activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_chart, container,
				false);
		if (getArguments() != null) {
			// The cast requires the value stored under this key to be a SleepTrackerData array.
			sleepData =(SleepTrackerData[]) getArguments().get("sleepTrackerData");
			chartContainer = (RelativeLayout) rootView
					.findViewById(R.id.chartContainer);
			drawSleepChart();
			AppUtils.setMode((AppUtils.getMode() + 1));
		}
		return rootView;

	}

	private void drawSleepChart() {
		XYSeries sleepSeries = new XYSeries(getResources().getString(
				R.string.steps));
		// Each entry becomes one point at x equal to its index. A null or empty steps string is
		// plotted as 0, so steps "" and "120" give the points (0,0) and (1,120). Non-numeric text
		// throws.
		for (int i = 0; i < sleepData.length; i++) {

			if (sleepData[i].getSteps() != null
					&& !sleepData[i].getSteps().equalsIgnoreCase("")) {
				sleepSeries.add(i, Integer.parseInt(sleepData[i].getSteps()));
			} else {
				sleepSeries.add(i, 0);
			}
		}

		// Sizes are multiplied by screen density so they stay in proportion across screens. At
		// density 2, pixel is 18, so value and label text is 18 px.
		float factor = getResources().getDisplayMetrics().density;
		int pixel = (int) (9 * factor);
		XYMultipleSeriesDataset seriesDataSet = new XYMultipleSeriesDataset();
		seriesDataSet.addSeries(sleepSeries);

		XYSeriesRenderer sleepRenderer = new XYSeriesRenderer();

		sleepRenderer.setColor(activity.getResources().getColor(
				R.color.graph_line_color));
		sleepRenderer.setPointStyle(PointStyle.CIRCLE);
		sleepRenderer.setPointStrokeWidth(factor * 3);
		sleepRenderer.setFillPoints(false);
		sleepRenderer.setLineWidth(3);
		sleepRenderer.setChartValuesTextSize(pixel);
		sleepRenderer.setDisplayChartValues(true);
		sleepRenderer.setDisplayChartValuesDistance((int) (10 * factor));
		sleepRenderer.setChartValuesSpacing(5f * factor);

		XYMultipleSeriesRenderer rscSeriesRender = new XYMultipleSeriesRenderer();

		rscSeriesRender.setMarginsColor(Color.argb(0, 255, 0, 0)); // transparent
																	// margins
		rscSeriesRender.setAxesColor(Color.parseColor("#000000"));
		rscSeriesRender.setShowLabels(true);
		rscSeriesRender.setShowLegend(false);
		rscSeriesRender.setYLabelsAlign(Paint.Align.LEFT);
		rscSeriesRender.setPanEnabled(false, false);
		// Setting zero numeric X labels turns off the automatic labels, so only the time-slot text
		// labels added below appear, one per point index.
		rscSeriesRender.setXLabels(0);

		// Labels use the same indices as the points above, so each time slot sits under its step
		// count.
		for (int i = 0; i < sleepData.length; i++) {
			rscSeriesRender.addXTextLabel(i, sleepData[i].getTime_slot());
		}
		rscSeriesRender.setXLabelsColor(Color.BLACK);
		rscSeriesRender.setYLabelsColor(0, Color.BLACK);
		rscSeriesRender.setLabelsColor(Color.BLACK);
		rscSeriesRender.setXTitle(getResources().getString(R.string.time_slot));
		rscSeriesRender.setAxisTitleTextSize(15f * factor);
		rscSeriesRender.setYTitle(getResources().getString(R.string.steps));
		rscSeriesRender.setXLabelsPadding(5f * factor);

		rscSeriesRender.setLabelsTextSize(pixel);
		rscSeriesRender.setZoomButtonsVisible(false);
		rscSeriesRender.setZoomEnabled(false, false);

		// Margins are given in top, left, bottom, right order and scaled by density. At density 2
		// they are 30, 40, 30 and 30 px.
		rscSeriesRender.setMargins(new int[] { (int) (15 * factor),
				(int) (20 * factor), (int) (15 * factor),
				(int) (15 * factor) });

		rscSeriesRender.addSeriesRenderer(sleepRenderer);
		// The chart view is created with the activity's base context and appended to the
		// container, after any views already in it.
		chartView = ChartFactory.getLineChartView(activity.getBaseContext(),
				seriesDataSet, rscSeriesRender);
		chartContainer.addView(chartView);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept because drawSleepChart uses it for the line colour and the chart context.
		this.activity = activity;
	}

}
