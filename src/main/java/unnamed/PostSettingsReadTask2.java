/*
 * Runs 15 s after SettingsWriteTask2. It reads current values with code 2 only while connected,
 * and always schedules ResetReadFlagTask2 30 s afterwards.
 */
package unnamed;

import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

/**
 * 读取当前值步骤2
 * 已连接时读取当前值，30秒后重置历史读取标记
 */
class PostSettingsReadTask2 implements Runnable {
    final SettingsWriteTask2 parent;

    PostSettingsReadTask2(SettingsWriteTask2 parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // A disconnected service gets no read, yet the 30 s reset of isGettingHistory is still
        // queued.
        if (parent.dfu.service.connectionState == BluetoothProfile.STATE_CONNECTED) {
            parent.dfu.service.devOpCode = 2;
            parent.dfu.service.gattWriter.readCurrentValue();
        }

        // 延迟30秒后重置读取标记
        new Handler(Looper.getMainLooper()).postDelayed(
                new ResetReadFlagTask2(this),
                30000L
        );
    }
}
