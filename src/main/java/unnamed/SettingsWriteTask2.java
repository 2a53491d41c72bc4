/*
 * Follows the same steps as SettingsWriteTask but chains into PostSettingsReadTask2. It dismisses
 * the loading dialog if the landing activity is alive, sends the settings under command byte 0x10,
 * and posts the read task 15 s later.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.elvino.idomovepro.LandingActivity;
import com.elvino.idomovepro.tracker.idomovegotracker.goplus.service.BLeServiceIdomovePlus;

/**
 * 设置写入任务2
 * 关闭加载对话框并写入设置，15秒后读取当前值
 */
class SettingsWriteTask2 implements Runnable {
    /**
     * GATT callback giving access to the service, its writer and its settings.
     */
    final IdomovePlusGattCallback dfu;

    SettingsWriteTask2(IdomovePlusGattCallback dfu) {
        this.dfu = dfu;
    }

    @Override
    public void run() {
        // A failure while dismissing is printed and ignored, so the 0x10 settings write below runs
        // regardless.
        try {
            if (LandingActivity.instance != null && !LandingActivity.instance.isFinishing()) {
                if (LandingActivity.loadingDialog != null) {
                    LandingActivity.loadingDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        dfu.service.gattWriter.sendPayload((byte) 0x10, BLeServiceIdomovePlus.getSettings(dfu.service));
        // Current values are read 15 s after the settings write. isGettingHistory is cleared 30 s
        // after that, 45 s in all.
        new Handler(Looper.getMainLooper()).postDelayed(
                new PostSettingsReadTask2(this),
                15000L
        );
    }
}
