package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * One row per mover icon, in the order given; the row position is the one
 * SelectMoverItemClickListener maps to a mover code.
 */
public class MoverIconAdapter extends BaseAdapter {

	private final Context context;
	private final int[] icons;

	public MoverIconAdapter(Context context, int[] icons) {
		this.context = context;
		this.icons = icons;
	}

	@Override
	public int getCount() {
		return icons.length;
	}

	@Override
	public Object getItem(int position) {
		return icons[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView
				: new ImageView(context);
		imageView.setImageResource(icons[position]);
		return imageView;
	}
}
