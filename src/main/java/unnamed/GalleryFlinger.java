/*
 * Animates gallery scrolling by posting itself to the gallery again and again: each run reads the
 * next Scroller position, moves the gallery by the difference from the last position, and reposts
 * until the scroller finishes or the gallery is at an edge. fling and scrollBy cancel any pending
 * run before starting, so only one loop is queued. origin holds the last consumed scroller X
 * between frames, and settle force-finishes the scroller and, when asked, tells the gallery
 * scrolling ended.
 */
package unnamed;

import android.widget.Scroller;

import com.elvino.idomovepro.customview.buddyanim.EcoGallery;

public class GalleryFlinger implements Runnable {
    public GalleryFlinger(EcoGallery g) {
        gallery = g;
        scroller = new Scroller(g.getContext());
    }

    public static Scroller getScroller(GalleryFlinger flinger)
    {
        return flinger.scroller;
    }

    public static void endFling(GalleryFlinger flinger, boolean flag)
    {
        flinger.settle(flag);
    }

    private void cancelCallbacks()
    {
        gallery.removeCallbacks(this);
    }

    public void fling(int paramInt)
    {
        if (paramInt == 0) {
            return;
        }
        cancelCallbacks();
        int i;
        // A negative velocity starts X at Integer.MAX_VALUE so it can decrease, a positive one at
        // 0 so it can grow; origin minus currX then gives each frame's move, negative for positive
        // velocity.
        if (paramInt < 0) {
            i = Integer.MAX_VALUE;
        } else {
            i = 0;
        }
        this.origin = i;
        this.scroller.fling(i, 0, paramInt, 0, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE);
        this.gallery.post(this);
    }

    public void scrollBy(int i)
    {
        if (i == 0) {
            return;
        }
        cancelCallbacks();
        this.origin = 0;
        // X runs from 0 to -i, so origin minus currX is positive for positive i; e.g.
        // scrollBy(100) with currX at -30 moves the gallery by 30.
        this.scroller.startScroll(0, 0, -i, 0, EcoGallery.getAnimationDuration(this.gallery));
        this.gallery.post(this);
    }

    public void stop(boolean flag)
    {
        this.gallery.removeCallbacks(this);
        settle(flag);
    }

    private void settle(boolean flag)
    {
        this.scroller.forceFinished(true);
        if (flag) {
            EcoGallery.onScrollFinished(this.gallery);
        }
    }

    @Override
    public void run()
    {
        EcoGallery localEcoGallery = this.gallery;
        // A gallery state of 0 ends the animation at once.
        if (localEcoGallery.state == 0)
        {
            settle(true);
            return;
        }
        EcoGallery.setScrolling(localEcoGallery, false);
        Scroller localScroller = this.scroller;
        boolean bool = localScroller.computeScrollOffset();
        int i = localScroller.getCurrX();
        int j = this.origin - i;
        // Either way the frame's move is clamped to the content width minus 1.
        if (j > 0)
        {
            EcoGallery.setOffset(this.gallery, gallery.offset);
            localEcoGallery = this.gallery;
            j = Math.min(localEcoGallery.getWidth() - gallery.getPaddingLeft() - gallery.getPaddingRight() - 1, j);
        }
        else
        {
            int lastIndex = -1 + gallery.getChildCount();
            EcoGallery.setOffset(this.gallery, lastIndex + gallery.offset);
            j = Math.max(-(gallery.getWidth() - gallery.getPaddingRight() - gallery.getPaddingLeft() - 1), j);
        }
        gallery.moveBy(j);
        if ((!bool) || (EcoGallery.isAtEdge(this.gallery)))
        {
            settle(true);
            return;
        }
        this.origin = i;
        this.gallery.post(this);
    }

    private Scroller scroller;
    private int origin;
    private final EcoGallery gallery;
}
