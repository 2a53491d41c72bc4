package unnamed;

import com.elvino.idomovepro.tracker.idomovegotracker.goplus.service.BLeServiceIdomovePlus;

/**
 * 连接监控线程：每600毫秒检查发送序号是否变化，未变化时调用超时处理
 */
public class ConnectionWatchdog extends Thread {

    final BLeServiceIdomovePlus service;

    public ConnectionWatchdog(BLeServiceIdomovePlus service) {
        this.service = service;
    }
    /**
     * Each pass waits 600 ms and then checks whether packetIndex moved. onSendTimeout runs once for
     * every window with no progress, for as long as isWritingImage stays true.
     */
    @Override
    public void run() {
        // Take the snapshot before the first wait, so the first window is measured from thread
        // start.
        service.lastSendIndex = BLeServiceIdomovePlus.packetIndex;

        while (BLeServiceIdomovePlus.isWritingImage) {
            try {
                sleep(600);
            } catch (InterruptedException e) {
                // An interrupt only cuts the wait short. The loop still runs its check and
                // continues while isWritingImage holds.
                e.printStackTrace();
            }

            // The comparison and the snapshot update happen under one lock on the object held in
            // packetIndex.
            synchronized (BLeServiceIdomovePlus.packetIndex) {
                if (BLeServiceIdomovePlus.packetIndex.intValue() == service.lastSendIndex) {
                    System.out.println("--\ufffd\ufffd\ufffd\u0770\ufffd\ufffd\ufffd\u0434");
                    // 发送序号未变化，交由服务处理超时
                    service.onSendTimeout();

                } else {
                    // Progress was seen, so the next 600 ms window starts from this index.
                    service.lastSendIndex = BLeServiceIdomovePlus.packetIndex;
                }
            }
        }
    }
};
