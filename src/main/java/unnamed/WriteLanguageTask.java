/*
 * Second step of the user-info chain, run 300 ms after the moves target. It sends a six-byte
 * payload, a 2 followed by five 0xff bytes, with command 0x07. Then it posts WriteHeartModeTask
 * 500 ms later.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

class WriteLanguageTask implements Runnable {
    final WriteMovesTask parent;
    WriteLanguageTask(WriteMovesTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        byte[] writeData = new byte[]{2, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff};
        parent.outer.service.gattWriter.sendPayload((byte) 0x07, writeData);
        TagLogger.debug("BLeServiceZencro.devOperation.writeUserInfo", "Langauge");
        new Handler(Looper.getMainLooper()).postDelayed(new WriteHeartModeTask(this), 500);
    }
}
