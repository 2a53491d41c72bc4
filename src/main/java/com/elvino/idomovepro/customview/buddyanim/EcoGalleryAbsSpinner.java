/*
 * Holds the adapter, its data observer and a view recycler for subclasses. setAdapter resets the
 * selection, onMeasure sizes the view from the pending item, and a restored state reselects
 * through a sync on the next layout.
 */
package com.elvino.idomovepro.customview.buddyanim;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SpinnerAdapter;

import unnamed.AccessMarker;
import unnamed.AdapterDataObserver;
import unnamed.SavedStateCreator;
import unnamed.SpinnerViewRecycler;

/**
 * Spinner-like base of the gallery: holds the adapter, measures from the selected item plus
 * padding, and saves the selection in SavedState.
 */
public abstract class EcoGalleryAbsSpinner extends EcoGalleryAdapterView<SpinnerAdapter> {

	SpinnerAdapter adapter;
	AdapterDataObserver dataObserver;
	/**
	 * Saved by onMeasure; makeAndAddView in the gallery measures its children with them.
	 */
	int widthMeasureSpec, heightMeasureSpec;
	final SpinnerViewRecycler recycler = new SpinnerViewRecycler(this);

	public EcoGalleryAbsSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public SpinnerAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(SpinnerAdapter adapter) {
		if (this.adapter != null) {
			// The old adapter's observer is removed and its children cleared before the swap.
			this.adapter.unregisterDataSetObserver(dataObserver);
			resetList();
		}
		this.adapter = adapter;
		// With the old selection cleared, checkSelectionChanged sends a notice for a non-empty
		// adapter, whose selection is 0. An empty one stays at -1 and sends none.
		oldSelectedPosition = -1;
		oldSelectedRowId = Long.MIN_VALUE;
		if (adapter != null) {
			oldItemCount = itemCount;
			itemCount = adapter.getCount();
			dataObserver = new AdapterDataObserver(this);
			adapter.registerDataSetObserver(dataObserver);
			int position = itemCount > 0 ? 0 : -1;
			setSelectedPositionInt(position);
			setNextSelectedPositionInt(position);
		} else {
			resetList();
		}
		checkFocus();
		checkSelectionChanged();
		requestLayout();
	}

	/**
	 * The position is applied by the next layout.
	 */
	public void setSelection(int position) {
		setNextSelectedPositionInt(position);
		requestLayout();
		invalidate();
	}

	void resetList() {
		dataChanged = false;
		needSync = false;
		removeAllViewsInLayout();
		oldSelectedPosition = -1;
		oldSelectedRowId = Long.MIN_VALUE;
		setSelectedPositionInt(-1);
		setNextSelectedPositionInt(-1);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int paddingH = getPaddingLeft() + getPaddingRight();
		int paddingV = getPaddingTop() + getPaddingBottom();
		int width = paddingH, height = paddingV;
		int position = nextSelectedPosition;
		if (adapter != null && position >= 0 && position < adapter.getCount()) {
			// The pending item is measured through a scrap view, then put back under its position,
			// so the next layout can reuse it.
			View view = adapter.getView(position, recycler.removeFirstScrapView(), this);
			if (view.getLayoutParams() == null) {
				view.setLayoutParams(generateDefaultLayoutParams());
			}
			measureChild(view, widthMeasureSpec, heightMeasureSpec);
			width += view.getMeasuredWidth();
			height += view.getMeasuredHeight();
			recycler.putScrapView(position, view);
		}
		width = Math.max(width, getSuggestedMinimumWidth());
		height = Math.max(height, getSuggestedMinimumHeight());
		this.widthMeasureSpec = widthMeasureSpec;
		this.heightMeasureSpec = heightMeasureSpec;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	public static void removeDetachedView(EcoGalleryAbsSpinner spinner, View view, boolean animate) {
		spinner.removeDetachedView(view, animate);
	}

	@Override
	public Parcelable onSaveInstanceState() {
		SavedState state = new SavedState(
				super.onSaveInstanceState());
		state.selectedId = selectedRowId;
		// A position is saved only alongside a row id of 0 or more; otherwise -1 is stored.
		state.position = selectedRowId >= 0 ? selectedPosition : -1;
		return state;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		SavedState saved = (SavedState) state;
		super.onRestoreInstanceState(saved.getSuperState());
		if (saved.selectedId >= 0) {
			// Nothing is selected directly. The sync flags make handleDataChanged pick
			// syncPosition at the next layout, clamped to the current items, so a saved 7 with 5
			// items becomes 4.
			dataChanged = true;
			needSync = true;
			syncRowId = saved.selectedId;
			syncPosition = saved.position;
			requestLayout();
		}
	}

	/**
	 * Saved selection of an EcoGalleryAbsSpinner.
	 */
	public static class SavedState extends View.BaseSavedState {

		public static final Parcelable.Creator CREATOR = new SavedStateCreator();

		long selectedId;
		int position;

		SavedState(Parcelable superState) {
			super(superState);
		}

		public SavedState(Parcel in, AccessMarker marker) {
			super(in);
			// Fields are read in the order writeToParcel writes them: long first, then int.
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
}
