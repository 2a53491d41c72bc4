/*
 * First step of the user-info chain: sends the account's moves target with command 0x02, then
 * posts WriteLanguageTask 300 ms later.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.elvino.idomovepro.model.MyAccountForMoverWritable;

class WriteMovesTask implements Runnable {
    final IdomovePulseGattCallback outer;
    final MyAccountForMoverWritable account;

    WriteMovesTask(IdomovePulseGattCallback outer, MyAccountForMoverWritable account) {


        this.outer = outer;
        this.account = account;
    }

    @Override
    public void run() {
        byte[] writeData;
        // the moves target is at least 1000
        if (account.getMovesForMover() >= 1000) {
            // The target is turned into bytes by intToBytes and their order reversed by
            // reverseBytes before sending.
            writeData = PacketDecoder.reverseBytes(GattCommandWriter.intToBytes(account.getMovesForMover()));
        } else {
            // Example: a target of 750 is below the floor, so 1000 is sent instead; a target of
            // 1200 would be sent as is.
            writeData = PacketDecoder.reverseBytes(GattCommandWriter.intToBytes(1000));
        }
        outer.service.gattWriter.sendPayload((byte) 0x02, writeData);
        TagLogger.debug("BLeServiceZencro.devOperation.writeUserInfo", "Target");
        new Handler(Looper.getMainLooper()).postDelayed(new WriteLanguageTask(this), 300);
    }
}
