package unnamed;

import android.content.Context;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Makes the line chart views of the graph fragments.
 */
public class ChartViewFactory {

    public static View createChartView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        return new ChartView(context, dataset, renderer);
    }
}
