/*
 * Keeps its children as an unbroken run of adapter positions that starts at offset, so child i
 * always shows position offset + i. onLayout rebuilds that run around the selected position.
 * moveBy shifts it during drags and flinger steps, scrapping children that leave and adding the
 * ones that come into view, and setSelectionToCenterChild moves the selection to whichever child
 * sits under the centre. When motion ends, scrollIntoSlots has the flinger close the remaining
 * gap. Selection notices held back by suppressSelectionChanged during a gesture are sent once the
 * centre child lines up exactly.
 */
package com.elvino.idomovepro.customview.buddyanim;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import unnamed.GalleryFlinger;
import unnamed.GalleryResetTask;
import unnamed.GalleryUpdateTask;

/**
 * Horizontal gallery of adapter views with the selected one centred. Drag scrolls, fling
 * animates through GalleryFlinger, tap selects the touched item, left/right keys step; each
 * movement settles by centring the nearest item.
 */
public class EcoGallery extends EcoGalleryAbsSpinner implements GestureDetector.OnGestureListener {

	/** Item count seen by the flinger; 0 stops it. */
	public int state;
	/** Adapter position of the first child. */
	public int offset;

	/**
	 * Read only through getAnimationDuration; nothing in this class changes it.
	 */
	private int animationDuration = 400;
	/**
	 * Adapter position of the child under the last down event, or -1 when the touch hit no child;
	 * a tap selects only when it is 0 or more.
	 */
	private int downTouchPosition = -1;
	/**
	 * Raised when a fill finds no children or when moveBy clips a move at an end; isAtEdge reads
	 * it back.
	 */
	private boolean stopFling;
	/**
	 * While true, selectionChanged drops notices rather than queueing them; scrollIntoSlots clears
	 * it once the selected child is exactly centred.
	 */
	private boolean suppressSelectionChanged;
	/**
	 * Reset on every down, so only the first onScroll of a drag arms the reset task.
	 */
	private boolean isFirstScroll;
	/**
	 * Child of the current selection; scrollIntoSlots measures its distance from the centre and
	 * does nothing while it is null.
	 */
	private View selectedChild;
	private final GalleryFlinger flinger = new GalleryFlinger(this);
	private final GalleryResetTask resetTask = new GalleryResetTask(this);
	private final GestureDetector gestureDetector;

	public EcoGallery(Context context) {
		this(context, null);
	}

	public EcoGallery(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EcoGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		gestureDetector = new GestureDetector(context, this);
		// With long press disabled, holding still and then lifting is still reported through
		// onSingleTapUp.
		gestureDetector.setIsLongpressEnabled(false);
	}

	public int getSelectedPosition() {
		// Returns the pending position, so a setSelection call shows here before the next layout
		// applies it.
		return nextSelectedPosition;
	}

	public int getCurrentIndex() {
		return nextSelectedPosition;
	}

	public static int getAnimationDuration(EcoGallery g) {
		return g.animationDuration;
	}

	public static void setOffset(EcoGallery g, int position) {
		g.downTouchPosition = position;
	}

	public static void setScrolling(EcoGallery g, boolean stop) {
		g.stopFling = stop;
	}

	public static boolean isAtEdge(EcoGallery g) {
		return g.stopFling;
	}

	public static void onScrollFinished(EcoGallery g) {
		g.scrollIntoSlots();
	}

	public static void setAnimating(EcoGallery g, boolean suppress) {
		g.suppressSelectionChanged = suppress;
	}

	/**
	 * Scrolls the item last touched to the centre, which selects it.
	 */
	public static void updateSelection(EcoGallery g) {
		if (g.downTouchPosition >= 0) {
			// Subtracting offset turns the stored adapter position into a child index; if that
			// child has since scrolled out, scrollToChild finds no child and nothing moves.
			g.scrollToChild(g.downTouchPosition - g.offset);
		}
	}

	/**
	 * Sends the selection notice held back while a drag or fling ran.
	 */
	public void resetState() {
		selectionChanged();
	}

	@Override
	void selectionChanged() {
		if (!suppressSelectionChanged) {
			super.selectionChanged();
		}
	}

	@Override
	void resetList() {
		super.resetList();
		// Dropping selectedChild makes scrollIntoSlots return early until a layout finds a child
		// again.
		state = 0;
		offset = 0;
		selectedChild = null;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Data changes are applied first, so itemCount and nextSelectedPosition are current before
		// the empty check.
		if (dataChanged) {
			handleDataChanged();
		}
		if (itemCount == 0) {
			resetList();
			return;
		}
		if (nextSelectedPosition >= 0) {
			setSelectedPositionInt(nextSelectedPosition);
		}
		for (int i = 0; i < getChildCount(); i++) {
			// Current children are scrapped under their adapter positions, so makeAndAddView can
			// hand them back to the adapter as convert views.
			recycler.putScrapView(offset + i, getChildAt(i));
		}
		detachAllViewsFromParent();
		// Worked example of the centring below: width 400, padding 20 on each side and a child 100
		// wide gives 20 + 360/2 - 50 = 150, so the child spans 150..250 with its centre at 200.
		offset = selectedPosition;
		View selected = makeAndAddView(selectedPosition, 0, true);
		selected.offsetLeftAndRight(getPaddingLeft()
				+ (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 - selected.getWidth() / 2);
		// The right fill appends after the selected child; the left fill then prepends and walks
		// offset down to the first position it adds.
		fillToGalleryRight();
		fillToGalleryLeft();
		recycler.clearScrapViews();
		// This is a valid index because offset now names the leftmost child.
		selectedChild = getChildAt(selectedPosition - offset);
		invalidate();
		checkSelectionChanged();
		dataChanged = false;
		needSync = false;
		setNextSelectedPositionInt(selectedPosition);
		state = itemCount;
	}

	/**
	 * The first scrap view is offered to the adapter as the convert view. The child is measured
	 * against the specs saved by the last onMeasure, then placed with its left edge at x
	 * (fromLeft) or its right edge at x, and centred vertically in the content area.
	 */
	private View makeAndAddView(int position, int x, boolean fromLeft) {
		View convertView = recycler.removeFirstScrapView();
		View child = adapter.getView(position, convertView, this);
		if (convertView != null && convertView != child) {
			// A scrap view that the adapter did not reuse is removed as a detached view.
			removeDetachedView(convertView, false);
		}
		LayoutParams lp = child.getLayoutParams();
		if (lp == null) {
			lp = generateDefaultLayoutParams();
		}
		// Index -1 appends and 0 prepends, which keeps child order equal to adapter order as
		// offset + i requires.
		addViewInLayout(child, fromLeft ? -1 : 0, lp, true);
		child.measure(getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), lp.width),
				getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height));
		int width = child.getMeasuredWidth();
		int height = child.getMeasuredHeight();
		int left = fromLeft ? x : x - width;
		int top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - height) / 2;
		child.layout(left, top, left + width, top + height);
		return child;
	}

	private void fillToGalleryRight() {
		int right = getWidth() - getPaddingRight();
		int count = getChildCount();
		View last = getChildAt(count - 1);
		int position;
		int edge;
		if (last != null) {
			position = offset + count;
			edge = last.getRight();
		} else {
			offset = position = itemCount - 1;
			edge = getPaddingLeft();
			stopFling = true;
		}
		// Each new child starts where the previous one ends; the loop stops at the right content
		// edge or after the last item.
		while (edge < right && position < itemCount) {
			edge = makeAndAddView(position, edge, true).getRight();
			position++;
		}
	}

	private void fillToGalleryLeft() {
		View first = getChildAt(0);
		int position;
		int edge;
		if (first != null) {
			position = offset - 1;
			edge = first.getLeft();
		} else {
			position = 0;
			edge = getWidth() - getPaddingRight();
			stopFling = true;
		}
		// Each view is placed with its right edge on the current left edge, and offset follows
		// every prepend so child 0 keeps showing position offset.
		while (edge > getPaddingLeft() && position >= 0) {
			edge = makeAndAddView(position, edge, false).getLeft();
			offset = position;
			position--;
		}
	}

	private int getCenterOfGallery() {
		return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
	}

	private static int centerOf(View view) {
		return view.getLeft() + view.getWidth() / 2;
	}

	/**
	 * Moves every child by dx, drops children that left the view, fills the gap from the adapter
	 * and selects the child under the centre. At either end the move is cut short and the stop
	 * flag is raised.
	 */
	public void moveBy(int dx) {
		if (getChildCount() == 0) {
			return;
		}
		boolean toLeft = dx < 0;
		// limited differs from dx only when an end item would pass the centre, which marks an end
		// for the flinger.
		int limited = limitScroll(toLeft, dx);
		if (limited != dx) {
			stopFling = true;
		}
		for (int i = getChildCount() - 1; i >= 0; i--) {
			getChildAt(i).offsetLeftAndRight(limited);
		}
		detachOffScreenChildren(toLeft);
		if (toLeft) {
			fillToGalleryRight();
		} else {
			fillToGalleryLeft();
		}
		recycler.clearScrapViews();
		setSelectionToCenterChild();
		invalidate();
	}

	private int limitScroll(boolean toLeft, int dx) {
		// Looks up the last item when moving left and the first when moving right. When that item
		// has no child in the window, dx passes unchanged.
		View extreme = getChildAt((toLeft ? itemCount - 1 : 0) - offset);
		if (extreme == null) {
			return dx;
		}
		int difference = getCenterOfGallery() - centerOf(extreme);
		if (toLeft ? difference >= 0 : difference <= 0) {
			return 0;
		}
		return toLeft ? Math.max(difference, dx) : Math.min(difference, dx);
	}

	private void detachOffScreenChildren(boolean toLeft) {
		int count = getChildCount();
		int start = 0;
		int detached = 0;
		if (toLeft) {
			// Only a leading run of children lying wholly left of the padding is scrapped; the
			// scan stops at the first child still visible.
			for (int i = 0; i < count && getChildAt(i).getRight() < getPaddingLeft(); i++) {
				recycler.putScrapView(offset + i, getChildAt(i));
				detached++;
			}
		} else {
			int limit = getWidth() - getPaddingRight();
			// Scans back from the last child, so start ends on the first of the trailing run to
			// detach.
			for (int i = count - 1; i >= 0 && getChildAt(i).getLeft() > limit; i--) {
				recycler.putScrapView(offset + i, getChildAt(i));
				start = i;
				detached++;
			}
		}
		detachViewsFromParent(start, detached);
		if (toLeft) {
			// Only removals at the front move child 0, so only they advance offset.
			offset += detached;
		}
	}

	private void setSelectionToCenterChild() {
		int center = getCenterOfGallery();
		int closest = Integer.MAX_VALUE;
		int index = 0;
		for (int i = getChildCount() - 1; i >= 0; i--) {
			View child = getChildAt(i);
			// A child that straddles the centre wins at once. Otherwise the child whose nearer
			// edge is closest to the centre wins, and ties go to the higher index because the scan
			// runs backwards.
			if (child.getLeft() <= center && child.getRight() >= center) {
				index = i;
				break;
			}
			int distance = Math.min(Math.abs(child.getLeft() - center),
					Math.abs(child.getRight() - center));
			if (distance < closest) {
				closest = distance;
				index = i;
			}
		}
		selectedChild = getChildAt(index);
		int position = offset + index;
		// Notices go out only when the centred position actually changes.
		if (position != selectedPosition) {
			setSelectedPositionInt(position);
			setNextSelectedPositionInt(position);
			checkSelectionChanged();
		}
	}

	private void scrollIntoSlots() {
		if (getChildCount() == 0 || selectedChild == null) {
			return;
		}
		// Positive amount means the selected child sits left of centre. Any non-zero gap is handed
		// to the flinger to animate; only an exact fit releases the held notice.
		int amount = getCenterOfGallery() - centerOf(selectedChild);
		if (amount != 0) {
			flinger.scrollBy(amount);
		} else if (suppressSelectionChanged) {
			suppressSelectionChanged = false;
			selectionChanged();
		}
	}

	private boolean scrollToChild(int index) {
		View child = getChildAt(index);
		if (child == null) {
			return false;
		}
		flinger.scrollBy(getCenterOfGallery() - centerOf(child));
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = gestureDetector.onTouchEvent(event);
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// On lift or cancel the gallery realigns only when the scroller is idle, so a running
			// fling is not cut short.
			if (GalleryFlinger.getScroller(flinger).isFinished()) {
				scrollIntoSlots();
			}
		}
		return handled;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// A new touch stops any flinger motion before the hit test.
		flinger.stop(false);
		downTouchPosition = -1;
		for (int i = getChildCount() - 1; i >= 0; i--) {
			View child = getChildAt(i);
			// The hit test uses x only; the child index plus offset gives the adapter position.
			if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
				downTouchPosition = offset + i;
				break;
			}
		}
		isFirstScroll = true;
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (getParent() != null) {
			// Stops an enclosing parent from taking over the drag once horizontal scrolling has
			// begun.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		if (isFirstScroll) {
			suppressSelectionChanged = true;
			// The first scroll of a drag holds selection notices back and schedules the reset task
			// 250 ms later.
			postDelayed(resetTask, 250);
		}
		// distanceX is the previous x minus the new x, so it is negated to move the children with
		// the finger.
		moveBy((int) -distanceX);
		isFirstScroll = false;
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Cancelling the pending reset keeps notices held for the whole fling.
		removeCallbacks(resetTask);
		suppressSelectionChanged = true;
		flinger.fling((int) -velocityX);
		return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if (downTouchPosition < 0) {
			return false;
		}
		// Posted so that the selection runs after the current touch event has finished.
		post(new GalleryUpdateTask(this));
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && selectedPosition > 0) {
			// selectedPosition - offset is the selected child's index, and minus or plus one gives
			// its neighbour; a neighbour with no child makes scrollToChild return false and the
			// key goes unhandled.
			return scrollToChild(selectedPosition - offset - 1);
		}
		if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && selectedPosition < itemCount - 1) {
			return scrollToChild(selectedPosition - offset + 1);
		}
		return super.onKeyDown(keyCode, event);
	}
}
