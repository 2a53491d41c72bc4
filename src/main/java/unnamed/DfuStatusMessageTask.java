/*
 * Posts a status string as message 0 to the service's shared message handler, then uses that same
 * handler to run PulseDfuReportImageSizeTask one second later.
 */
package unnamed;

import com.elvino.idomovepro.tracker.idomovegotracker.gopulse.service.BLeServiceIdomovePulse;

class DfuStatusMessageTask implements Runnable {
    final IdomovePulseGattCallback outer;
    DfuStatusMessageTask(IdomovePulseGattCallback outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        BLeServiceIdomovePulse.messageHandler.obtainMessage(0, "\ufffd\ufffd\ufffd\u00b7\ufffd\ufffd\u037e\ufffd\ufffd\ufffd\ufffd\u013c\ufffd").sendToTarget();
        BLeServiceIdomovePulse.messageHandler.postDelayed(new PulseDfuReportImageSizeTask(this), 1000);
    }
}
