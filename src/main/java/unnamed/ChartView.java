package unnamed;

import android.content.Context;
import android.view.View;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;

/**
 * Chart view standing in for the AChartEngine drawing: it keeps the data and renderer it shows
 * and draws nothing.
 */
public class ChartView extends View {
    private final Object data;
    private final DefaultRenderer renderer;

    ChartView(Context context, Object data, DefaultRenderer renderer) {
        super(context);
        this.data = data;
        this.renderer = renderer;
    }

    public static View create(Context context, CategorySeries series, DefaultRenderer renderer) {
        return new ChartView(context, series, renderer);
    }

    public Object getData() {
        return data;
    }

    public DefaultRenderer getRenderer() {
        return renderer;
    }
}
