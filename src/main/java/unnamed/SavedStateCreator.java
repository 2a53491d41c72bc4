/*
 * Parcelable creator that rebuilds EcoGalleryAbsSpinner saved states from a parcel and allocates
 * typed arrays of them, with the untyped Creator methods delegating to the typed ones.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvino.idomovepro.customview.buddyanim.EcoGalleryAbsSpinner;

/**
 * Helper class to properly initialize a static CREATOR field.  See {@link
 * android.os.Parcelable} for details.
 */
public final class SavedStateCreator implements Parcelable.Creator {
	
	@Override
	public Object createFromParcel(Parcel in) {
		return createSavedState(in);
	}
	
	public EcoGalleryAbsSpinner.SavedState createSavedState(Parcel in) {
		return new EcoGalleryAbsSpinner.SavedState(in, null);
	}
	
	@Override
	public Object[] newArray(int size) {
		return newSavedStateArray(size);
	}
	
	public EcoGalleryAbsSpinner.SavedState[] newSavedStateArray(int size) {
		// Entries start as null.
		return new EcoGalleryAbsSpinner.SavedState[size];
	}
	
}
