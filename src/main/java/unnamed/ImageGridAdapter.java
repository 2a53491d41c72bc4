/*
 * Grid adapter with a fixed 18 cells, each a new ImageView stretched to fill its cell with 50
 * pixels of top padding and one drawable per position. Items and ids are the positions themselves.
 * getView ignores convertView and builds a fresh view on each call. The drawables follow the same
 * order as the skinIcons table in SkinListAdapter, so a position here is the same index as a skin
 * there.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class ImageGridAdapter extends BaseAdapter {

	private Context context;
	
	public ImageGridAdapter(Context c){
		context = c;
	}

	@Override
	public int getCount() {
		// Must match the cases below; a larger count would give empty cells through the default
		// branch.
		return 18;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return  position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = new ImageView( context );
        imageView.setScaleType( ImageView.ScaleType.FIT_XY );
        imageView.setPadding( 0, 50, 0, 0 );
        
        switch(position){
        case 0:
        		imageView.setImageResource( 2130837675 );
        	break;
        case 1:
				imageView.setImageResource( 2130837685 );
        	break;
        case 2:
				imageView.setImageResource( 2130837686 );
        	break;
        case 3:
				imageView.setImageResource( 2130837687 );
	        break;
        case 4:
				imageView.setImageResource( 2130837688 );
		        break;
        case 5:
				imageView.setImageResource( 2130837689 );
		        break;
        case 6:
				imageView.setImageResource( 2130837690 );
		        break;
        case 7:
				imageView.setImageResource( 2130837691 );
		        break;
        case 8:
			imageView.setImageResource( 2130837692 );
	        break;
        case 9:
				imageView.setImageResource( 2130837676 );
	        break;
        case 10:
				imageView.setImageResource( 2130837677 );
	        break;
        case 11:
				imageView.setImageResource( 2130837678 );
	        break;
        case 12:
				imageView.setImageResource( 2130837679 );
	        break;
        case 13:
				imageView.setImageResource( 2130837680 );
	        break;
        case 14:
				imageView.setImageResource( 2130837681 );
	        break;
        case 15:
				imageView.setImageResource( 2130837682 );
	        break;
        case 16:
				imageView.setImageResource( 2130837683 );
	        break;
        case 17:
				imageView.setImageResource( 2130837684 );
	        break;
        default:
				// Resource id 0 sets no image, leaving the cell blank.
				imageView.setImageResource( 0 );
	        break;
        }
        
        return imageView;
	}

}
