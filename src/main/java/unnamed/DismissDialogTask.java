/*
 * Runs three seconds after PersonalInfoWriteTask when history was not requested. It hides the
 * landing screen's loading dialog if that activity exists and is not finishing, then sets
 * operation code 2 and reads the device's current values.
 */
package unnamed;

import android.os.Environment;

import com.elvino.idomovepro.LandingActivity;

/**
 * 延迟隐藏加载对话框任务
 * 关闭加载对话框，切换到读取当前值阶段
 */
class DismissDialogTask implements Runnable {
    /**
     * The service is reached through parent.parent, the NotificationIdTask's GATT callback.
     */
    final PersonalInfoWriteTask parent;

    DismissDialogTask(PersonalInfoWriteTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // Exceptions from the dismissal are printed and swallowed, so the current-value read below
        // still runs.
        try {
            if (LandingActivity.instance != null && !LandingActivity.instance.isFinishing()) {
                if (LandingActivity.loadingDialog != null) {
                    LandingActivity.loadingDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        TagLogger.debug("onDescriptorWrite.devOperation.readCurrentValue()", "devOperation.readCurrentValue()");
        if (Environment.getExternalStorageState() != null)
            AppUtils.showToastForTestUsers(parent.parent.dfu.service, "IdomoveConnectData", "setNotification_ID->readCurrentValue");
        parent.parent.dfu.service.devOpCode = 2;
        parent.parent.dfu.service.gattWriter.readCurrentValue();
    }
}
