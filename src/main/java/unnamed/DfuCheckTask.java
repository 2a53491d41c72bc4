/*
 * Re-arms DFU validation through the GATT callback whenever the service's validate state is
 * anything other than 2.
 */
package unnamed;

import com.elvino.idomovepro.tracker.idomovegotracker.goplus.service.BLeServiceIdomovePlus;

/**
 * 检查DFU状态任务
 * 检查DFU是否完成，如果未完成则验证DFU
 */
class DfuCheckTask implements Runnable {
    final IdomovePlusGattCallback dfu;

    DfuCheckTask(IdomovePlusGattCallback dfu) {
        this.dfu = dfu;
    }

    @Override
    public void run() {
        // Only state 2 ends the chain. Any other value, 0 and 1 included, schedules another
        // validation.
        if (BLeServiceIdomovePlus.getValidateState(dfu.service) != 2) {
            dfu.scheduleDfuValidate();
        }
    }
}
