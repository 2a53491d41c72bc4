/*
 * Binder that gives clients bound in the same process the service object it was built with,
 * through getService.
 */
package unnamed;

import android.os.Binder;

import com.elvino.idomovepro.tracker.idomovegotracker.gopulse.service.BLeServiceIdomovePulse;

public class LocalBinder extends Binder {
    final BLeServiceIdomovePulse service;

    public LocalBinder(BLeServiceIdomovePulse service) {
        this.service = service;
    }

    public BLeServiceIdomovePulse getService() {
        return this.service;
    }
}
