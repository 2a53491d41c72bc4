/*
 * When run, clears the gallery's animating flag and then resets its state, in that order.
 */
package unnamed;

import com.elvino.idomovepro.customview.buddyanim.EcoGallery;

public class GalleryResetTask implements Runnable {
    public GalleryResetTask(EcoGallery g) {
        gallery = g;
    }

    @Override
    public void run() {
        EcoGallery.setAnimating(gallery, false);
        gallery.resetState();
    }

    private final EcoGallery gallery;
}
