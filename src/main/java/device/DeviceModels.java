package device;

/**
 * Model names of the supported BLE readers, as their model number reports them.
 */
public final class DeviceModels {
    public static String primaryModel = "BLE-A";
    public static String secondaryModel = "BLE-B";

    private DeviceModels() {
    }
}
