package com.elvino.idomovepro.customview.buddyanim;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Adapter;

import unnamed.SelectionCheckRunnable;

/**
 * Base of the buddy gallery: an adapter-backed ViewGroup that keeps the current and the pending
 * selection. AdapterDataObserver and SelectionCheckRunnable (package unnamed) work on its public
 * fields.
 */
public abstract class EcoGalleryAdapterView<T extends Adapter> extends ViewGroup {

	public boolean dataChanged, needSync;
	public int itemCount, oldItemCount;
	public int selectedPosition = -1, nextSelectedPosition = -1;
	public long selectedRowId = Long.MIN_VALUE, nextSelectedRowId = Long.MIN_VALUE;
	int syncPosition;
	long syncRowId = Long.MIN_VALUE;
	int oldSelectedPosition = -1;
	long oldSelectedRowId = Long.MIN_VALUE;

	public EcoGalleryAdapterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public abstract T getAdapter();

	public abstract void setAdapter(T adapter);

	/**
	 * Keeps the selected position so the next layout after a data change selects it again.
	 */
	public void rememberSyncState() {
		if (getChildCount() > 0) {
			needSync = true;
			syncPosition = selectedPosition >= 0 ? selectedPosition : 0;
			syncRowId = selectedRowId;
		}
	}

	/**
	 * An empty gallery takes no focus.
	 */
	public void checkFocus() {
		T adapter = getAdapter();
		setFocusable(adapter != null && adapter.getCount() > 0);
	}

	void setSelectedPositionInt(int position) {
		selectedPosition = position;
		selectedRowId = getItemIdAt(position);
	}

	void setNextSelectedPositionInt(int position) {
		nextSelectedPosition = position;
		nextSelectedRowId = getItemIdAt(position);
	}

	long getItemIdAt(int position) {
		T adapter = getAdapter();
		return (adapter == null || position < 0 || position >= adapter.getCount())
				? Long.MIN_VALUE : adapter.getItemId(position);
	}

	/**
	 * Picks the pending (or re-synced) position after the adapter data changed.
	 */
	void handleDataChanged() {
		int position = -1;
		if (itemCount > 0) {
			position = Math.min(Math.max(needSync ? syncPosition : nextSelectedPosition, 0),
					itemCount - 1);
		}
		needSync = false;
		setNextSelectedPositionInt(position);
		if (position < 0) {
			setSelectedPositionInt(-1);
		}
		checkSelectionChanged();
	}

	void checkSelectionChanged() {
		if (selectedPosition != oldSelectedPosition || selectedRowId != oldSelectedRowId) {
			selectionChanged();
			oldSelectedPosition = selectedPosition;
			oldSelectedRowId = selectedRowId;
		}
	}

	/**
	 * The notice is posted and waits until the data has settled.
	 */
	void selectionChanged() {
		post(new SelectionCheckRunnable(this, null));
	}

	public static void fireOnSelected(EcoGalleryAdapterView view) {
		if (view.selectedPosition >= 0) {
			view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
		}
	}

	public static Parcelable saveInstanceState(EcoGalleryAdapterView view) {
		return view.onSaveInstanceState();
	}

	public static void restoreInstanceState(EcoGalleryAdapterView view, Parcelable state) {
		view.onRestoreInstanceState(state);
	}
}
