// Replacement for AChartEngine's GraphicalView: keeps the data and renderer it shows and draws nothing.
package org.achartengine;

import android.content.Context;
import android.view.View;

import org.achartengine.renderer.DefaultRenderer;

public class GraphicalView extends View {
	private final Object data;
	private final DefaultRenderer renderer;

	GraphicalView(Context context, Object data, DefaultRenderer renderer) {
		super(context);
		this.data = data;
		this.renderer = renderer;
	}

	public Object getData() {
		return data;
	}

	public DefaultRenderer getRenderer() {
		return renderer;
	}
}
