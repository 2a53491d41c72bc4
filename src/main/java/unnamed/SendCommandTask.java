package unnamed;

import com.elvino.idomovepro.tracker.idomovegotracker.goplus.service.BLeServiceIdomovePlus;

/**
 * 发送数据包任务
 * 按当前发送序号写入对应的数据包
 */
class SendCommandTask implements Runnable {
    final IdomoveGattCallback dfu;

    SendCommandTask(IdomoveGattCallback dfu) {
        this.dfu = dfu;
    }

    @Override
    public void run() {
        // Writes the packet at the current sendIndex. An index outside sendPackets throws
        // ArrayIndexOutOfBoundsException.
        BLeServiceIdomovePlus.writeCharacteristic(dfu.service,
                BLeServiceIdomovePlus.getPacketCharacteristic(dfu.service),
                BLeServiceIdomovePlus.sendPackets[BLeServiceIdomovePlus.sendIndex]);
    }
}
