package com.elvino.idomovepro.customview.buddyanim;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import unnamed.AccessMarker;
import unnamed.SavedStateCreator;

/**
 * Saved selection of an EcoGalleryAbsSpinner (a top-level class, so no nested SavedState may
 * exist in EcoGalleryAbsSpinner).
 */
public class EcoGalleryAbsSpinner$SavedState extends View.BaseSavedState {

	public static final Parcelable.Creator CREATOR = new SavedStateCreator();

	long selectedId;
	int position;

	EcoGalleryAbsSpinner$SavedState(Parcelable superState) {
		super(superState);
	}

	public EcoGalleryAbsSpinner$SavedState(Parcel in, AccessMarker marker) {
		super(in);
		selectedId = in.readLong();
		position = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		out.writeLong(selectedId);
		out.writeInt(position);
	}
}
