/*
 * First link of the user-info write chain. It sends the account's daily goal with command byte 2,
 * then posts LanguageWriteTask on the main looper 200 ms later.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.elvino.idomovepro.model.MyAccountForMoverWritable;

/**
 * 用户信息写入延迟任务
 * 写入目标值后延迟200ms写入语言设置
 */
class UserInfoWriteTask implements Runnable {
        /**
         * Account captured at construction, read only when the task runs.
         */
        final IdomovePlusGattCallback dfu;
        final MyAccountForMoverWritable account;



    UserInfoWriteTask(IdomovePlusGattCallback dfu, MyAccountForMoverWritable account) {
        this.dfu = dfu;
        this.account = account;

    }

        /**
         * Goals below 1000 are raised to 1000: 750 is sent as 1000, while 1500 stays 1500. The int
         * is converted to bytes by GattCommandWriter and the byte order is then reversed by
         * PacketDecoder before sending.
         */
        @Override
        public void run() {
            // 目标值不足1000时按1000写入
            byte[] byte_goal = PacketDecoder.reverseBytes(account.getMovesForMover() >= 1000
                    ? GattCommandWriter.intToBytes(account.getMovesForMover())
                    : GattCommandWriter.intToBytes(1000));
            dfu.service.gattWriter.sendPayload(
                    (byte) 2,
                    byte_goal
            );

            TagLogger.debug("BLeServiceZencro.devOperation.writeUserInfo", "Target");

            // 延迟200ms写入语言设置
            new Handler(Looper.getMainLooper()).postDelayed(
                    new LanguageWriteTask(this),
                    200
            );
        }
    }
