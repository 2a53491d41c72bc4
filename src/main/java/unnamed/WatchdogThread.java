package unnamed;

import com.elvino.idomovepro.tracker.idomovegotracker.gopulse.service.BLeServiceIdomovePulse;

public class WatchdogThread extends Thread {
    final BLeServiceIdomovePulse service;

    public WatchdogThread(BLeServiceIdomovePulse service) {
        this.service = service;
    }

    @Override
    public void run() {
        // The baseline is taken before the first wait, so a chunk is resent only after a full 600
        // ms with no progress change.
        this.service.reconnectCount = BLeServiceIdomovePulse.imagePacketCount;

        // Resends the current chunk whenever the progress counter has not moved since the last check
        while(BLeServiceIdomovePulse.isImageWriting) {
            try {
                // An interrupt is only printed. The loop stops only when isImageWriting becomes
                // false.
                Thread.sleep(600L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            synchronized(BLeServiceIdomovePulse.imagePacketCount) {
                if (BLeServiceIdomovePulse.imagePacketCount.intValue() == this.service.reconnectCount) {
                    System.out.println("--\ufffd\ufffd\ufffd\u0770\ufffd\ufffd\ufffd\u0434");
                    this.service.writeImageChunk();
                } else {
                    // Progress moved, so it becomes the baseline for the next 600 ms window.
                    this.service.reconnectCount = BLeServiceIdomovePulse.imagePacketCount;
                }
            }
        }

    }
}
