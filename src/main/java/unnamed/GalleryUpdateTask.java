/*
 * Runs EcoGallery.updateSelection on the given gallery when executed, so the update can be posted
 * for later.
 */
package unnamed;

import com.elvino.idomovepro.customview.buddyanim.EcoGallery;

public class GalleryUpdateTask implements Runnable {
    public GalleryUpdateTask(EcoGallery g) {
        gallery = g;
    }

    @Override
    public void run() {
        EcoGallery.updateSelection(gallery);
    }

    private final EcoGallery gallery;

}
