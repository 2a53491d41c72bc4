/*
 * Binds each accepted challenge from the model to a freshly inflated list row. Mode "1" shows both
 * players' combined progress as a three-slice pie chart drawn by drawChart, while any other mode
 * fills two separate round progress bars. The view fields are overwritten on every getView call,
 * so they always point at the row being bound at that moment, and drawChart relies on
 * chartContainer having just been looked up. The type icon, name, target text and date or result
 * text are filled in every mode.
 */
package unnamed;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvino.idomovepro.R;
import com.elvino.idomovepro.challenge.model.ActiveChallengesModel;
import com.elvino.idomovepro.customview.RoundProgressBar;
import com.elvino.idomovepro.database.DatabaseHelper;

import org.achartengine.ChartFactory;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class ActiveChallengesAdapter extends BaseAdapter {
    private ActiveChallengesModel challengesModel;
    private Context context;
    /**
     * Views of the row most recently bound; getView reassigns all of them on each call instead of
     * keeping them per row.
     */
    private ImageView buddyIcon, endIcon, typeIcon;
    private TextView nameText, movesText, dateText, statusText, jointText, userPercentText, friendPercentText, jointPercentText;
    private RoundProgressBar userProgress, friendProgress;
    private RelativeLayout topLayout, chartContainer;
    private View chartView;
    /**
     * Used only in joint mode, to add stored step counts to the user's reported score.
     */
    private DatabaseHelper databaseHelper;

    public ActiveChallengesAdapter(Context context,
                                   ActiveChallengesModel challengesModel) {
        // With a null context nothing is stored, so the model and database helper stay null.
        if (null != context) {
            this.context = context;
            this.challengesModel = challengesModel;
            databaseHelper = DatabaseHelper.getInstance(context);
        }
    }

    @Override
    public int getCount() {
        // Row count is the length of the accepted array, so the model must be non-null before the
        // list asks for it.
        return challengesModel.getChallengesAccepted().length;
    }

    @Override
    public Object getItem(int arg0) {

        return challengesModel.getChallengesAccepted()[arg0];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call rather than reusing convertView, so each chart
        // container starts without a pie chart from an earlier row.
        view = inflater.inflate(R.layout.activechallenges_item, null);

        userProgress = (RoundProgressBar) view.findViewById(R.id.userprogress);
        friendProgress = (RoundProgressBar) view.findViewById(R.id.friendprogress);

        topLayout = (RelativeLayout) view.findViewById(R.id.active_challengeLayouttop);
        buddyIcon = (ImageView) view.findViewById(R.id.imageAvatar);
        endIcon = (ImageView) view.findViewById(R.id.imageEnd);
        typeIcon = (ImageView) view.findViewById(R.id.imageType);
        userPercentText = (TextView)view.findViewById(R.id.userProgressText);
        friendPercentText = (TextView)view.findViewById(R.id.friendProgressText);

        dateText = (TextView) view.findViewById(R.id.dateText);
        movesText = (TextView) view.findViewById(R.id.movesText);
        nameText = (TextView) view.findViewById(2131558847);

        statusText = (TextView)view.findViewById(R.id.userstatus);
        jointText = (TextView)view.findViewById(R.id.jointText);
        jointPercentText = (TextView)view.findViewById(R.id.jointProgress);
        chartContainer = (RelativeLayout)view.findViewById(R.id.donutLayout);


        if(null != challengesModel) {
            // Mode "1" is the joint view: progress is shown as slices of one pie chart, so both
            // round bars, the friend label and the status text are hidden.
            if (challengesModel.getChallengesAccepted()[position].getMode().equalsIgnoreCase("1")) {

                userProgress.setVisibility(View.INVISIBLE);
                friendPercentText.setVisibility(View.INVISIBLE);
                statusText.setVisibility(View.INVISIBLE);
                jointText.setText("Joint");
                friendProgress.setVisibility(View.INVISIBLE);
                chartContainer.setVisibility(View.VISIBLE);
                jointPercentText.setVisibility(View.VISIBLE);

                // Scores and target arrive as strings; Float.parseFloat throws
                // NumberFormatException on text that is not a number.
                float friendScore = Float.parseFloat(challengesModel.getChallengesAccepted()[position].getFriendstatus());
                float friendTarget = Float.parseFloat(challengesModel.getChallengesAccepted()[position].getChallenges());
                float userScore = Float.parseFloat(challengesModel.getChallengesAccepted()[position].getUserstatus());
                // Adds the value from databaseHelper.getStepCount, looked up by the item's accept
                // date, accept time, completed value and integer type, to the user's reported
                // status.
                userScore += databaseHelper.getStepCount(challengesModel.getChallengesAccepted()[position].getAccept_date(),challengesModel.getChallengesAccepted()[position].getAccept_time(),challengesModel.getChallengesAccepted()[position].getCompleted(),Integer.parseInt(challengesModel.getChallengesAccepted()[position].getType()));

                // These int locals shadow the RoundProgressBar fields of the same name, which is
                // why the other branch writes this. to reach the bars. The cast truncates, e.g. a
                // score of 45 against a target of 60 gives 75.
                int friendProgress = (int)((friendScore/friendTarget)*100);
                int userProgress = (int)((userScore/friendTarget)*100);
                int remainingPercentage;

                int jointTotal = (friendProgress + userProgress);
                // Caps the pie at 100 by cutting the larger share. E.g. friend 80 and user 30 sum
                // to 110; friend is over 50 and user is not, so friend becomes 70 and remaining is
                // 0. Friend 70 and user 60 both exceed 50 and become 50 each. Two values at or
                // below 50 cannot sum past 100, so the three branches cover every overflow.
                if(jointTotal > 100)
                {
                    jointTotal = 100;
                    remainingPercentage = 0;
                    if(friendProgress >50 && userProgress >50)
                    {
                        friendProgress = 50;
                        userProgress = 50;
                    }
                    else if(friendProgress>50 && userProgress <=50)
                    {
                        friendProgress = 100 - userProgress;
                    }
                    else if(friendProgress<=50 && userProgress >50)
                    {
                        userProgress = 100 - friendProgress;
                    }
                }
                else
                {
                    // Below 100 the rest becomes the third slice, e.g. friend 20 and user 30 leave
                    // 50.
                    remainingPercentage = 100 - jointTotal;
                }

                jointPercentText.setText(jointTotal + " % ");
                // Slices are passed as user, friend, remaining, which is the order drawChart pairs
                // with its colours.
                drawChart(userProgress,friendProgress,remainingPercentage);

            } else {

                // Separate mode: each player's percentage of the shared target goes on its own bar
                // and label.
                float friendScore = Float.parseFloat(challengesModel.getChallengesAccepted()[position].getFriendstatus());
                float friendTarget = Float.parseFloat(challengesModel.getChallengesAccepted()[position].getChallenges());
                float userScore = Float.parseFloat(challengesModel.getChallengesAccepted()[position].getUserstatus());
                int friendProgress = (int) ((friendScore / friendTarget) * 100);
                int userProgress = (int) ((userScore / friendTarget) * 100);
                // Bars and labels are capped at 100. If the target parses to 0, a positive score
                // divides to infinity and the int cast gives Integer.MAX_VALUE, shown as 100; a
                // score of 0 gives NaN, which casts to 0.
                if (userProgress > 100) {
                    this.userProgress.setProgress(100);
                    this.userPercentText.setText("100 % ");
                } else {
                    this.userProgress.setProgress(userProgress);
                    this.userPercentText.setText(userProgress + " % ");
                }
                if (friendProgress > 100) {
                    this.friendProgress.setProgress(100);
                    this.friendPercentText.setText("100 % ");
                } else {
                    this.friendProgress.setProgress(friendProgress);
                    this.friendPercentText.setText(friendProgress + " % ");
                }
            }

            // Types 1 to 3 choose an icon; any other number keeps the icon from the layout, and
            // non-numeric text throws NumberFormatException.
            switch (Integer.parseInt((challengesModel.getChallengesAccepted()[position].getType()))) {
                case 1:
                    typeIcon.setImageResource(R.drawable.running_icon_small);
                    break;
                case 2:
                    typeIcon.setImageResource(R.drawable.dance_icon_small);
                    break;
                case 3:
                    typeIcon.setImageResource(R.drawable.cycle_icon_small);
                    break;

            }
            nameText.setText(challengesModel.getChallengesAccepted()[position].getName());
            SpannableString friendscoreTxt = new SpannableString(challengesModel.getChallengesAccepted()[position].getFriendstatus());
            SpannableString initialTxt = new SpannableString(challengesModel.getChallengesAccepted()[position].getChallenges()
                    + " moves");
            SpannableString slashTxt = new SpannableString("/");
            friendscoreTxt.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.orange)), 0, friendscoreTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            initialTxt.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.blue)), 0, initialTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            slashTxt.setSpan(new TypefaceSpan("fonts/Raleway-Light.ttf"), 0, slashTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            slashTxt.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.orange)), 0, slashTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableStringBuilder value = new SpannableStringBuilder();

            // movesText ends up showing the target followed by " moves", coloured blue over its
            // whole length.
            value.append(initialTxt);
            movesText.setText(value);
            // While the result string is "ongoing" in any letter case the row shows the challenge
            // date; otherwise it shows the result string itself.
            if(challengesModel.getChallengesAccepted()[position].getResult_string().equalsIgnoreCase("ongoing")) {
                dateText.setText(challengesModel.getChallengesAccepted()[position].getDate());
            }else
            {
                dateText.setText(challengesModel.getChallengesAccepted()[position].getResult_string());

            }
        }
        return view;
    }

    /**
     * Builds an achartengine pie chart from three values and adds it to the current row's chart
     * container. Renderers are matched to slices by order, so the i-th value added to the series
     * is drawn in colors[i].
     */
    private void drawChart(float userProgress, float friendProgress, float remainingPercentage) {
        // Color of each Pie Chart Sections
        float remainingProgress = remainingPercentage;
        int[] colors = { context.getResources().getColor(R.color.blue),
                         context.getResources().getColor(2131492966),
                         context.getResources().getColor(R.color.touch)};

        // Instantiating CategorySeries to plot Pie Chart
        CategorySeries distributionSeries = new CategorySeries(
                " Android version distribution as on October 1, 2012");
        // Adding a slice with its value to the Pie Chart
        distributionSeries.add(userProgress);
        distributionSeries.add(friendProgress);
        distributionSeries.add(remainingProgress);

        // Instantiating a renderer for the Pie Chart
        DefaultRenderer defaultRenderer = new DefaultRenderer();
        // The loop bound 3 must match both the number of slices added above and the length of
        // colors.
        for (int i = 0; i < 3; i++) {
            SimpleSeriesRenderer seriesRenderer = new SimpleSeriesRenderer();
            seriesRenderer.setColor(colors[i]);
            seriesRenderer.setDisplayBoundingPoints(true);
            // Adding a renderer for a slice
            defaultRenderer.addSeriesRenderer(seriesRenderer);

        }
        // Zoom buttons, panning, values, labels and legend are all switched off, leaving only the
        // coloured slices.
        defaultRenderer.setZoomButtonsVisible(false);
        defaultRenderer.setPanEnabled(false);
        defaultRenderer.setDisplayValues(false);
        defaultRenderer.setShowLabels(false);
        defaultRenderer.setShowLegend(false);
        chartView = ChartFactory.getPieChartView(context, distributionSeries, defaultRenderer);
        // Adds to whichever container the latest getView looked up, so this must run after that
        // lookup within the same call.
        chartContainer.addView(chartView);


    }
}
