/*
 * List adapter that draws ListEntry rows from the rowbuttonlayout layout. A row with a title shows
 * the title and a 100 by 150 pixel scaled preview of the skin picked by the "skin_index"
 * preference, looked up in skinIcons; other rows show their label instead. Active rows also show
 * their value. Each getView call inflates a new view and reloads personal information through the
 * database helper for the stored "userId" preference.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvino.idomovepro.R;
import com.elvino.idomovepro.database.DatabaseHelper;

import java.util.ArrayList;

public class SkinListAdapter extends BaseAdapter{
	
	private Context context;
	private DatabaseHelper databaseHelper;

	private ArrayList<ListEntry> items;

	/**
	 * Indexed by the stored skin index, so valid indexes run from 0 to 17; the order matches
	 * ImageGridAdapter's positions.
	 */
	int[] skinIcons = {2130837675, 2130837685, 2130837686, 2130837687, 2130837688, 2130837689, 2130837690, 2130837691,
			2130837692, 2130837676, 2130837677, 2130837678, 2130837679, 2130837680, 2130837681, 2130837682, 2130837683,
			2130837684
	};
	
	SharedPreferences preferences;
	
	public SkinListAdapter(Context context, ArrayList<ListEntry> items) {
		this.context = context;
		this.items = items;
		databaseHelper = DatabaseHelper.getInstance(context);
		preferences = context.getSharedPreferences("userId", Context.MODE_PRIVATE);
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent ) {
		
		View view;
		LayoutInflater inflater = ( LayoutInflater ) context
				.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		// convertView is ignored, so every row is inflated fresh.
		view = inflater.inflate( R.layout.rowbuttonlayout, null );
		
		TextView title = (TextView) view.findViewById(R.id.titleV);
		TextView label = (TextView) view.findViewById(R.id.labelV);
		TextView selectedValue = (TextView) view.findViewById(R.id.valueV);
		
		ImageView skinImage = ( ImageView ) view
                .findViewById( R.id.skinImage );
		
		LinearLayout titleLayout = (LinearLayout) view.findViewById(R.id.titleLayout);
		RelativeLayout labelLayout = (RelativeLayout) view.findViewById(R.id.labelLayout);
		
		// Runs for every row drawn; a missing "userId" passes null.
		databaseHelper.loadPersonalInformation( preferences.getString( "userId", null) );
		
		if( items.get(position).getTitle() != null ) {
			
			titleLayout.setVisibility( View.VISIBLE );
			labelLayout.setVisibility( View.GONE );
			title.setText( items.get(position).getTitle() );
			// Stored as a string and parsed with parseInt, so it must be numeric. A negative value
			// falls back to the r1 drawable; otherwise it must be at most 17, e.g. "3" picks the
			// fourth entry of skinIcons.
			String skinIndexValue = preferences.getString( "skin_index", "0" );
			
			if ( Integer.parseInt(skinIndexValue) < 0 )
				skinImage.setImageBitmap( Bitmap.createScaledBitmap( BitmapFactory.decodeResource
						(context.getResources(), R.drawable.r1), 100, 150, true) );			
			else
				skinImage.setImageBitmap( Bitmap.createScaledBitmap( BitmapFactory.decodeResource
						(context.getResources(), skinIcons[Integer.parseInt(skinIndexValue)]), 100, 150, true) );			
		} else {
			titleLayout.setVisibility( View.GONE );
			labelLayout.setVisibility( View.VISIBLE );
			label.setText( items.get(position).getLabel() );	
		}
		// Inactive rows hide the value view instead of clearing its text.
		if ( items.get(position).isActive() ) {
			selectedValue.setText( items.get(position).getValue() );
		} else {
			selectedValue.setVisibility( View.GONE );
		}
		return view;
	}
}
