package unnamed;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.Calendar;
import java.util.UUID;

/**
 * Command and read layer of the Go band. Reads are answered in BleGattCallback.onCharacteristicRead,
 * which picks the ProtocolParser method by the UUIDs below. Writes mirror the read layouts (byte 0
 * is sent as 0); pairing-code and status commands go to controlUuid as {command, value}.
 */
public class GattProfile {

    /**
     * The band's own service, holding every characteristic below.
     */
    public static final UUID serviceUuid = UUID.fromString("0000ffa0-0000-1000-8000-00805f9b34fb");
    public static final UUID currentDateUuid = UUID.fromString("0000ffa1-0000-1000-8000-00805f9b34fb");
    public static final UUID currentSportUuid = UUID.fromString("0000ffa2-0000-1000-8000-00805f9b34fb");
    public static final UUID historyUuid = UUID.fromString("0000ffa3-0000-1000-8000-00805f9b34fb");
    public static final UUID personalInfoUuid = UUID.fromString("0000ffa4-0000-1000-8000-00805f9b34fb");
    public static final UUID alarmClockUuid = UUID.fromString("0000ffa5-0000-1000-8000-00805f9b34fb");
    public static final UUID macSerialUuid = UUID.fromString("0000ffa6-0000-1000-8000-00805f9b34fb");
    public static final UUID versionUuid = UUID.fromString("0000ffa7-0000-1000-8000-00805f9b34fb");
    public static final UUID controlUuid = UUID.fromString("0000ffa8-0000-1000-8000-00805f9b34fb");
    public static final UUID batteryUuid = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");

    public static boolean discovering = false;

    private final BluetoothGatt gatt;

    public GattProfile(BluetoothGatt gatt) {
        this.gatt = gatt;
    }

    public void showPairCode() {
        write(controlUuid, new byte[]{1, 0});
    }

    public void sendDisappearCode(int value) {
        write(controlUuid, new byte[]{2, (byte) value});
    }

    public void requestStatus(int value) {
        write(controlUuid, new byte[]{3, (byte) value});
    }

    public void readCurrentDate() {
        read(currentDateUuid);
    }

    public void readCurrentSport() {
        read(currentSportUuid);
    }

    /**
     * Each read returns the band's next 17-byte day record; byte 1 says which day and segment.
     */
    public void readHistoryData() {
        read(historyUuid);
    }

    /**
     * Each read returns the next 19-byte group; byte 1 says which (0 or 1).
     */
    public void readAlarmClock() {
        read(alarmClockUuid);
    }

    public void writeCurrentDate() {
        Calendar now = Calendar.getInstance();
        write(currentDateUuid, new byte[]{0, (byte) (now.get(Calendar.YEAR) - 2000),
                (byte) now.get(Calendar.MONTH), (byte) (now.get(Calendar.DAY_OF_MONTH) - 1),
                (byte) now.get(Calendar.HOUR_OF_DAY), (byte) now.get(Calendar.MINUTE),
                (byte) now.get(Calendar.SECOND), 0});
    }

    /**
     * Height, weight, gender and age take one byte each; moves is big-endian in bytes 5-6.
     */
    public void writeUserProfile(int height, int weight, int gender, int age, int moves) {
        write(personalInfoUuid, new byte[]{0, (byte) height, (byte) weight, (byte) gender,
                (byte) age, (byte) (moves >> 8), (byte) moves, 0});
    }

    /**
     * Seven 0/1 day flags, first day in bit 6.
     */
    public int encodeAlarm(int d0, int d1, int d2, int d3, int d4, int d5, int d6) {
        return d0 << 6 | d1 << 5 | d2 << 4 | d3 << 3 | d4 << 2 | d5 << 1 | d6;
    }

    /**
     * Four alarms of 4 bytes: ring mode, enabled << 7 | day bits, hour, minute.
     */
    public byte[] encodeAlarmGroup(int[] ring, int[] enabled, int[] days, int[] hour, int[] minute) {
        byte[] data = new byte[16];
        for (int i = 0; i < 4; i++) {
            data[i * 4] = (byte) ring[i];
            data[i * 4 + 1] = (byte) (enabled[i] << 7 | days[i]);
            data[i * 4 + 2] = (byte) (hour[i] & 0x1F);
            data[i * 4 + 3] = (byte) (minute[i] & 0x3F);
        }
        return data;
    }

    public void writeAlarmGroup(int group, byte[] alarms) {
        byte[] value = new byte[19];
        value[1] = (byte) group;
        System.arraycopy(alarms, 0, value, 2, alarms.length);
        write(alarmClockUuid, value);
    }

    /**
     * Drops the link; BleGattCallback reconnects while the Go band is the active tracker.
     */
    public void close() {
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    private BluetoothGattCharacteristic find(UUID uuid) {
        BluetoothGattService service = gatt == null ? null : gatt.getService(serviceUuid);
        return service == null ? null : service.getCharacteristic(uuid);
    }

    private void read(UUID uuid) {
        BluetoothGattCharacteristic characteristic = find(uuid);
        if (characteristic != null) {
            gatt.readCharacteristic(characteristic);
        }
    }

    private void write(UUID uuid, byte[] value) {
        BluetoothGattCharacteristic characteristic = find(uuid);
        if (characteristic != null) {
            characteristic.setValue(value);
            gatt.writeCharacteristic(characteristic);
        }
    }
}
