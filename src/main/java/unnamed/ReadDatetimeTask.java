/*
 * Reports a raw date-time reading. It converts the bytes with the service's hex helper and sends
 * the text through TestFunctionModel under the tag "ReadDatetime".
 */
package unnamed;

import com.elvino.idomovepro.model.TestFunctionModel;
import com.elvino.idomovepro.tracker.idomovegotracker.goplus.service.BLeServiceIdomovePlus;

/**
 * 设备日期时间上报任务
 * 解析读取到的日期时间数据并上报
 */
class ReadDatetimeTask implements Runnable {
    final IdomovePlusGattCallback dfu;
    /**
     * The array reference is stored without copying, so any change to the array before run shows
     * in the report.
     */
    final byte[] data;

    ReadDatetimeTask(IdomovePlusGattCallback dfu, byte[] data) {
        this.dfu = dfu;
        this.data = data;
    }

    @Override
    public void run() {
        TestFunctionModel.sendData(
                dfu.service, dfu.service,
                "" + BLeServiceIdomovePlus.bytesToHexString(dfu.service, data),
                "ReadDatetime"
        );
    }
}
