package unnamed;

import android.os.Handler;

import com.elvino.idomovepro.tracker.idomovegotracker.go.service.BLEServiceIDoMoveGo;

/**
 * The Go service's handler, published as BLEServiceIDoMoveGo.handler. No message is sent to it.
 */
public class UiHandler extends Handler {
    final BLEServiceIDoMoveGo service;

    public UiHandler(BLEServiceIDoMoveGo service) {
        this.service = service;
    }
}
