package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvino.idomovepro.R;

/**
 * One text row per label. Without labels the rows are the four mover types in the order
 * MoverSectionItemClickListener maps them: Go ("2"), Plus ("1"), Pulse ("4"), this phone ("3").
 */
public class MoverAdapter extends BaseAdapter {

	private final Activity activity;
	private final String[] labels;

	public MoverAdapter(Activity activity) {
		this(activity, activity.getResources().getStringArray(R.array.array_mover_section));
	}

	public MoverAdapter(Activity activity, String[] labels) {
		this.activity = activity;
		this.labels = labels;
	}

	@Override
	public int getCount() {
		return labels.length;
	}

	@Override
	public Object getItem(int position) {
		return labels[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(labels[position]);
		return convertView;
	}
}
