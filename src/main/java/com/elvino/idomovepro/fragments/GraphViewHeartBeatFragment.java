/*
 * Draws one day of heart-rate readings as a line chart inside chartLayout. The chart sits beside
 * the user's age-based maximum heart rate (220 minus age) and the average of the plotted values.
 * onCreateView reads the slot array and the page position from the fragment arguments, works out
 * the age from the stored date of birth, then calls buildChart. buildChart splits the readings
 * into separate line series at long runs of empty slots, adds a flat reference line, and pairs
 * each series with a renderer in the same order. The activity field is set in onAttach, which the
 * framework calls before onCreateView, and both onCreateView and buildChart rely on it.
 */
package com.elvino.idomovepro.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.elvino.idomovepro.LearnMoreActivity;
import com.elvino.idomovepro.R;
import com.elvino.idomovepro.customfonts.RalewayBoldTextview;
import com.elvino.idomovepro.customfonts.RalewayRegularTextview;
import com.elvino.idomovepro.database.DatabaseHelper;
import com.elvino.idomovepro.tracker.idomovegotracker.gopulse.support.HeartBeatData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import unnamed.AppUtils;
import unnamed.TagLogger;

public class GraphViewHeartBeatFragment extends Fragment implements View.OnClickListener {

    /**
     * One entry per time slot; the array index becomes the chart's x value, so index 6 is plotted
     * at the 01:00 grid mark.
     */
    private HeartBeatData[] heartBeatData;
    private RelativeLayout chartLayout;
    private Activity activity;
    private DatabaseHelper databaseHelper;
    private SharedPreferences preferences;
    private int age;
    /**
     * Every value that buildChart plots, including substituted ones, is collected here;
     * averageHeartBeat reads it.
     */
    ArrayList<Integer> heartRates = new ArrayList<>();
    /**
     * True while readings are being added to mSeries; it is cleared when a long gap closes that
     * series.
     */
    private boolean inSeries = false;
    /**
     * Counts consecutive slots with a zero or negative reading since the last positive one.
     */
    private int zeroCount;
    private RalewayRegularTextview learnMoreView;
    private RalewayBoldTextview maxHeartRateView;
    private RalewayBoldTextview averageView;
    private int position;
    /**
     * Stands in for out-of-range readings; the first one before any valid reading is drawn at 70.
     */
    private int lastHeartBeat = 70;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.heartrate_chart_fragment, container, false);

        // Every view lookup and the chart build sit inside this check, so without arguments the
        // inflated layout is returned empty.
        if (getArguments() != null) {
            heartBeatData = (HeartBeatData[]) ((HeartBeatData[]) getArguments().get("heartBeatData"));
            position = (int) getArguments().get("position");
            chartLayout = (RelativeLayout) v.findViewById(R.id.chartlayout);
            learnMoreView = (RalewayRegularTextview) v.findViewById(R.id.learnmore_link);
            maxHeartRateView = (RalewayBoldTextview) v.findViewById(R.id.max_heartRate);
            averageView = (RalewayBoldTextview) v.findViewById(R.id.average_view);
            learnMoreView.setOnClickListener(this);

            databaseHelper = DatabaseHelper.getInstance(activity);
            preferences = activity.getSharedPreferences("userId", Context.MODE_PRIVATE);
            // The date of birth is looked up under the "userId" preference for the current user;
            // calculateAge expects it as year-month-day.
            age = calculateAge(databaseHelper.loadPersonalInformation(preferences.getString("userId", null)).getPersonalInfo().getDob());
            // The maximum is 220 minus age, so age 30 gives 190; the same value caps the chart's y
            // axis and the valid-reading range.
            int maxHR = 220 - age;
            maxHeartRateView.setText("" + maxHR);

            buildChart();
            AppUtils.setMode(AppUtils.getMode() + 1);
        }

        return v;
    }

    private void buildChart() {

        float scale = getResources().getDisplayMetrics().density;
        // Chart value text is 9 density-independent units, so on a density-2.0 screen spx is 18
        // pixels.
        int spx = (int) (9 * scale);
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        XYMultipleSeriesRenderer multiRenderer = createRenderer(new int[]{Color.parseColor("#ff7000"), Color.parseColor("#ffd5bd"), Color.parseColor("#a6c8a7"), Color.parseColor("#d3e3d4"), Color.parseColor("#a7c5ff"), Color.parseColor("#d3e2ff")});
        configureRenderer(multiRenderer, "", "", "", 0,3, 40, 220 - age + 20, 0, 0);

        multiRenderer.setXLabels(1);
        multiRenderer.setYLabels(0);

        multiRenderer.setPanEnabled(false, false);
        multiRenderer.setZoomEnabled(false);
        multiRenderer.setBarSpacing(0);
        multiRenderer.setShowLegend(false);
        multiRenderer.setMarginsColor(Color.argb(0, 255, 0, 0));
        multiRenderer.setAxesColor(0);
        multiRenderer.setShowLabels(false);
        multiRenderer.setYLabelsAlign(Paint.Align.LEFT);
        multiRenderer.setPanEnabled(false, false);
        multiRenderer.setZoomButtonsVisible(false);
        multiRenderer.setZoomEnabled(false, false);
        multiRenderer.setMargins(new int[] {(int) (15 * scale), (int) (-35 * scale), (int) (42 * scale), (int) (70 * scale)});

        String[] titles = new String[]{"", "", "", "", "", ""};

        List<double[]> values = new ArrayList<>();
        values.add(new double[]{220 - age + 20, 220 - age + 20, 220 - age + 20});
        values.add(new double[]{220 - age - 20, 220 - age - 20, 220 - age - 20});
        values.add(new double[]{220 - age - 40, 220 - age - 40, 220 - age - 40});
        values.add(new double[]{220 - age - 60, 220 - age - 60, 220 - age - 60});
        values.add(new double[]{220 - age - 90, 220 - age - 90, 220 - age - 90});
        values.add(new double[]{220 - age - 120, 220 - age - 120, 220 - age - 120});

        XYSeriesRenderer r = new XYSeriesRenderer();
        r.setColor(getResources().getColor(R.color.everyday_hr_threshold_graph_line));
        r.setFillPoints(true);
        r.setLineWidth(1 * scale);

        XYMultipleSeriesRenderer multiLineRenderer = new XYMultipleSeriesRenderer();

        ArrayList<XYSeries> series = new ArrayList<>();
        ArrayList<XYSeriesRenderer> renderers = new ArrayList<>();

        // a run of more than 10 empty slots closes the current series and starts a new one
        XYSeries mSeries = new XYSeries("");
        // Null slots are skipped entirely: they neither extend nor break the current gap count.
        for (int i = 0; i < heartBeatData.length; i++) {
            if (heartBeatData[i] == null) continue;
            // Only readings above 40 and at most the age maximum are plotted as they are; for age
            // 30 a reading of 150 is kept and becomes the new fallback.
            if (heartBeatData[i].getHeartBeat() > 40 && heartBeatData[i].getHeartBeat() <= 220 - age) {
                zeroCount = 0;
                if (!inSeries) mSeries = new XYSeries("");
                inSeries = true;
                heartRates.add(heartBeatData[i].getHeartBeat());
                mSeries.add(i, heartBeatData[i].getHeartBeat());
                lastHeartBeat = heartBeatData[i].getHeartBeat();
            } else if (heartBeatData[i].getHeartBeat() > 0) {
                zeroCount = 0;
                if (!inSeries) mSeries = new XYSeries("");
                inSeries = true;
                int lastHR = lastHeartBeat;
                heartRates.add(lastHR);
                mSeries.add(i, lastHR);
            } else {
                // The check runs before the increment, so with zeroCount reset by a reading, empty
                // slots 1 to 11 only count up, and the 12th closes the series; with 10-minute
                // slots that is a two-hour gap.
                if (inSeries && zeroCount > 10) {
                    zeroCount = 0;
                    inSeries = false;
                    series.add(mSeries);
                }
                zeroCount++;
            }
        }

        // The open series at the end of the loop is added here, since the loop only adds a series
        // when a gap closes it.
        series.add(mSeries);
        dataset.addAllSeries(series);
        // One renderer per data series, all in the same color, because achartengine matches
        // renderers to series by index.
        for (int i = 0; i < series.size(); i++) {
            XYSeriesRenderer renderer = new XYSeriesRenderer();
            renderer.setColor(activity.getResources().getColor(R.color.reminder_set_ring));
            renderer.setPointStyle(PointStyle.CIRCLE);
            renderer.setPointStrokeWidth(1 * scale);
            renderer.setFillPoints(false);
            renderer.setLineWidth(1 * scale);
            renderer.setChartValuesTextSize(spx);
            renderer.setDisplayChartValues(false);
            renderers.add(renderer);
        }

        int average = averageHeartBeat(heartRates);
        averageView.setText("" + average);

        XYSeries lineSeries = new XYSeries("");
        // The line has one point more than there are slots, so it spans x = 0 through x = length.
        for (int i = 0; i <= heartBeatData.length; i++) {
            // Pages before 29 draw the line at the average; page 29 draws it at 220, which is
            // above the y-axis maximum of 220 minus age for any positive age.
            if (position < 29) {
                lineSeries.add(i, average);
            } else {
                lineSeries.add(i, 220);
            }
        }

        dataset.addSeries(lineSeries);

        multiLineRenderer.setMarginsColor(Color.argb(0, 255, 0, 0));

        multiLineRenderer.setAxesColor(Color.parseColor("#000000"));
        multiLineRenderer.setShowLabels(true);

        multiLineRenderer.setShowLegend(false);
        multiLineRenderer.setYAxisMax(220 - age);
        multiLineRenderer.setYAxisMin(40);

        multiLineRenderer.setXAxisMin(0);
        // 144 ten-minute slots make 24 hours, so x = 144 is the end of the day.
        multiLineRenderer.setXAxisMax(144);

        multiLineRenderer.setPanEnabled(false, false);

        multiLineRenderer.setXLabels(0);
        multiLineRenderer.setYLabels(0);
        // For age 30 the axis runs from 40 to 190: (190 − 40) / 5 = 30, which rounds to 30, giving
        // labels 40, 70, 100, 130, 160, 190 plus the top label 190.
        int space = computeStep(40, 220 - age);
        multiLineRenderer.addYTextLabel(40, 40 + "  ");
        multiLineRenderer.addYTextLabel(space * 1 + 40, space * 1 + 40 + "  ");
        multiLineRenderer.addYTextLabel(space * 2 + 40, space * 2 + 40 + "  ");
        multiLineRenderer.addYTextLabel(space * 3 + 40, space * 3 + 40 + "  ");
        multiLineRenderer.addYTextLabel(space * 4 + 40, space * 4 + 40 + "  ");
        multiLineRenderer.addYTextLabel(space * 5 + 40, space * 5 + 40 + "  ");
        multiLineRenderer.addYTextLabel(220 - age, 220 - age + "  ");

        // Ticks sit every 6 slots (one hour) and carry text every 18 slots (three hours).
        multiLineRenderer.addXTextLabel(0, "00:00");
        multiLineRenderer.addXTextLabel(6, "");
        multiLineRenderer.addXTextLabel(12, "");

        multiLineRenderer.addXTextLabel(18, "03:00");
        multiLineRenderer.addXTextLabel(24, "");
        multiLineRenderer.addXTextLabel(30, "");

        multiLineRenderer.addXTextLabel(36, "06:00");
        multiLineRenderer.addXTextLabel(42, "");
        multiLineRenderer.addXTextLabel(48, "");

        multiLineRenderer.addXTextLabel(54, "09:00");
        multiLineRenderer.addXTextLabel(60, "");
        multiLineRenderer.addXTextLabel(66, "");

        multiLineRenderer.addXTextLabel(72, "12:00");
        multiLineRenderer.addXTextLabel(78, "");
        multiLineRenderer.addXTextLabel(84, "");

        multiLineRenderer.addXTextLabel(90, "15:00");
        multiLineRenderer.addXTextLabel(96, "");
        multiLineRenderer.addXTextLabel(102, "");

        multiLineRenderer.addXTextLabel(108, "18:00");
        multiLineRenderer.addXTextLabel(114, "");
        multiLineRenderer.addXTextLabel(120, "");

        multiLineRenderer.addXTextLabel(126, "21:00");
        multiLineRenderer.addXTextLabel(132, "");
        multiLineRenderer.addXTextLabel(138, "");

        multiLineRenderer.addXTextLabel(144, "23:59");

        multiLineRenderer.setBarWidth(10 * scale);
        multiLineRenderer.setApplyBackgroundColor(true);
        multiLineRenderer.setBackgroundColor(Color.TRANSPARENT);
        multiLineRenderer.setMarginsColor(Color.WHITE);
        multiLineRenderer.setMarginsColor(Color.argb(255, 235, 235, 235));
        multiLineRenderer.setXLabelsAlign(Paint.Align.CENTER);
        multiLineRenderer.setYLabelsAlign(Paint.Align.RIGHT);
        multiLineRenderer.setXLabelsColor(Color.BLACK);
        multiLineRenderer.setYLabelsColor(0, Color.BLACK);
        multiLineRenderer.setLabelsColor(Color.BLACK);
        multiLineRenderer.setAxisTitleTextSize(15 * scale);
        multiLineRenderer.setXLabelsPadding(5 * scale);
        multiLineRenderer.setLabelsTextSize(spx);

        multiLineRenderer.setZoomButtonsVisible(false);
        multiLineRenderer.setZoomEnabled(false, false);

        multiLineRenderer.setMargins(new int[]{(int) (15 * scale), (int) (20 * scale), (int) (15 * scale), (int) (15 * scale)});

        // The data-series renderers go first and r goes last, so r styles lineSeries, the last
        // series added to the dataset; changing either order shifts the colors.
        for (int k = 0; k < renderers.size(); k++) {
            multiLineRenderer.addSeriesRenderer(renderers.get(k));
        }

        multiLineRenderer.addSeriesRenderer(r);

        View mChartLine = ChartFactory.getLineChartView(activity.getBaseContext(), dataset, multiLineRenderer);
        chartLayout.addView(mChartLine);
        TagLogger.error("multiRenderer.getSeriesRendererCount", "" + multiLineRenderer.getSeriesRendererCount());
    }

    private int computeStep(int min, int max) {
        // Integer division truncates: a span of 144 gives 28 before rounding.
        int delta = (max - min) / 5;
        int step = (int) roundToMultiple((double) delta, 10);
        return step;
    }

    // rounds n to the nearest multiple of the given value
    double roundToMultiple(double n, int multiple) {
        // multiple/2 is integer division, so for 10 it adds 5: 28 becomes floor(33/10)·10 = 30, 24
        // becomes 20, and the tie 25 rounds up to 30.
        return Math.floor((n + (multiple/2)) / multiple) * multiple;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    protected XYMultipleSeriesRenderer createRenderer(int[] colors) {
        // Each color gets its own series renderer, in the order of the array.
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        int length = colors.length;
        for (int i = 0; i < length; i++) {
            XYSeriesRenderer r = new XYSeriesRenderer();
            r.setColor(colors[i]);
            renderer.addSeriesRenderer(r);
        }
        return renderer;
    }

    protected void configureRenderer(XYMultipleSeriesRenderer renderer, String chartTitle, String xTitle, String yTitle, double xMin, double xMax, double yMin, double yMax, int axesColor, int labelsColor){
        renderer.setChartTitle(chartTitle);
        renderer.setXTitle(xTitle);
        renderer.setYTitle(yTitle);
        renderer.setXAxisMin(xMin);
        renderer.setXAxisMax(xMax);
        renderer.setYAxisMin(yMin);
        renderer.setYAxisMax(yMax);
        renderer.setAxesColor(axesColor);
        renderer.setLabelsColor(labelsColor);
    }

    /**
     * titles and values are read by the same index, so values needs at least as many entries as
     * titles; each array becomes an XY series with x values assigned by CategorySeries.
     */
    protected XYMultipleSeriesDataset createDataset(String[] titles, List<double[]> values) {
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        int length = titles.length;
        for (int i = 0; i < length; i++) {
            CategorySeries series = new CategorySeries(titles[i]);
            double[] v = (double[]) values.get(i);
            int seriesLength = v.length;
            for (int k = 0; k < seriesLength; k++) {
                series.add(v[k]);
            }
            dataset.addSeries(series.toXYSeries());
        }
        return dataset;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.learnmore_link:
                startActivity(new Intent(activity, LearnMoreActivity.class));
                break;
        }
    }

    private int calculateAge(String dateString) {
        // The date must split on "-" into at least three numeric parts; fewer parts throws
        // ArrayIndexOutOfBoundsException and non-numbers throw NumberFormatException.
        String[] tokens = dateString.split("-");

        int year = Integer.parseInt(tokens[0]);
        int month = Integer.parseInt(tokens[1]) ;
        int day = Integer.parseInt(tokens[2]);

        Calendar dob = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        // Calendar months are zero-based
        dob.set(year, month - 1, day);
        // Only the years are subtracted here, so a birthday later this year still counts as a full
        // year until the check below.
        int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
        // One year less when this year's birthday has not come yet.
        if (AppUtils.isBeforeBirthday(today, dob)){
            age--;
        }

        return age;
    }

    private int averageHeartBeat(ArrayList<Integer> heartBeats) {
        Integer sum = 0;
        int average = 0;
        if(!heartBeats.isEmpty()) {
            for (Integer mark : heartBeats) {
                sum += mark;
            }
            // The cast applies to sum.doubleValue() before the division, so this is integer
            // division: readings 70 and 71 give 141 / 2 = 70. An empty list returns 0.
            average = (int) sum.doubleValue() / heartBeats.size();
        }
        return average;
    }

}
