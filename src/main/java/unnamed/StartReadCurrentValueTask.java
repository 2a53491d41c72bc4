/*
 * Begins a two-step read: it sets command state 2 and asks the GATT writer for the current value.
 * Then it posts DelayedReadHeartrateTask on the main looper, so the heart-rate values are read 500
 * ms later.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.elvino.idomovepro.tracker.idomovegotracker.gopulse.service.BLeServiceIdomovePulse;

public class StartReadCurrentValueTask implements Runnable{
    final BLeServiceIdomovePulse service;

    public StartReadCurrentValueTask(BLeServiceIdomovePulse service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.commandState = 2;
        service.gattWriter.readCurrentValue();
        TagLogger.debug("BLeServiceZencro.devOperation.readCurrentValue", "devOperation.readCurrentValue");
        new Handler(Looper.getMainLooper()).postDelayed(new DelayedReadHeartrateTask(this), 500);
    }
}
