/*
 * Logs the target address at error level under the tag "onBind", then asks the Plus service to
 * connect to that same address.
 */
package unnamed;

import com.elvino.idomovepro.tracker.idomovegotracker.goplus.service.BLeServiceIdomovePlus;

public class PlusConnectTask implements Runnable {

    final BLeServiceIdomovePlus service;
    final String address;

    public PlusConnectTask(BLeServiceIdomovePlus plus, String address) {
        this.service = plus;
        this.address = address;
    }

    @Override
    public void run() {
        TagLogger.error("onBind", "********" + this.address + "******");
        this.service.connect(this.address);
    }
}
