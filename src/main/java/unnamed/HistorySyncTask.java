package unnamed;

import com.elvino.idomovepro.tracker.idomovegotracker.go.receiver.BLEBroadRecvIDoMoveGo;

/**
 * Posted 60 s after the receiver stored a Go history download: a later hour's reading may start
 * the next one.
 */
public class HistorySyncTask implements Runnable {
    final BLEBroadRecvIDoMoveGo receiver;

    public HistorySyncTask(BLEBroadRecvIDoMoveGo receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        GlobalState.trace = false;
        GlobalState.verbose = false;
    }
}
