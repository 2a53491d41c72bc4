/*
 * Binder handed to bound clients so they can reach the Plus service instance it wraps by calling
 * getService.
 */
package unnamed;

import android.os.Binder;

import com.elvino.idomovepro.tracker.idomovegotracker.goplus.service.BLeServiceIdomovePlus;

public class PlusBinder extends Binder {

    final BLeServiceIdomovePlus service;

    public PlusBinder(BLeServiceIdomovePlus service) {
        this.service = service;
    }

    public BLeServiceIdomovePlus getService() {
        return this.service;
    }
}
