package unnamed;

/**
 * GATT identifiers shared by the band services.
 */
public class GattConstants {
    /**
     * Heart Rate Measurement characteristic (0x2A37) on the Bluetooth base UUID.
     */
    public static final String HEART_RATE_UUID = "00002a37-0000-1000-8000-00805f9b34fb";
}
