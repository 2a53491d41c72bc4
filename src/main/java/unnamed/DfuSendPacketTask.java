package unnamed;

import com.elvino.idomovepro.tracker.idomovegotracker.goplus.service.BLeServiceIdomovePlus;

/**
 * 发送数据包任务
 * 按当前发送序号写入对应的数据包
 */
class DfuSendPacketTask implements Runnable {
    final IdomovePlusGattCallback dfu;

    DfuSendPacketTask(IdomovePlusGattCallback dfu) {
        this.dfu = dfu;
    }

    @Override
    public void run() {
        // Writes the chunk at the current packetIndex. An index outside imageChunks throws
        // ArrayIndexOutOfBoundsException.
        BLeServiceIdomovePlus.writeCharacteristic(dfu.service,
                BLeServiceIdomovePlus.getDfuPacketCharacteristic(dfu.service),
                BLeServiceIdomovePlus.imageChunks[BLeServiceIdomovePlus.packetIndex]);
    }
}
