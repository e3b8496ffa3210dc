package app.util;

import android.os.Build;

/**
 * Checks of the device the reader runs on.
 */
public final class DeviceChecks {
    private DeviceChecks() {
    }

    /**
     * The extended (testing) mode with its extra scenarios is not offered in this build.
     */
    public static boolean isExtendedModeEnabled() {
        return false;
    }

    /**
     * True when the device has the camera2 API that the advanced capture mode needs.
     */
    public static boolean isDeviceCapable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
