package permission;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.os.Build;

import app.util.Permissions;
import permissions.AdapterSettings;

/**
 * Whether the device has BLE at all, and whether everything a BLE scan needs is in place: the
 * adapter on, the location service on and the scan permission granted (the three things the
 * permission dialog offers to fix).
 */
public class BleSupport {
    public static boolean isSupported(Activity activity) {
        return activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
                && BluetoothAdapter.getDefaultAdapter() != null;
    }

    public static boolean isReady(Activity activity) {
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? Manifest.permission.BLUETOOTH_SCAN
                : Manifest.permission.ACCESS_FINE_LOCATION;
        return AdapterSettings.isAdapterEnabled(activity)
                && AdapterSettings.isServiceEnabled(activity)
                && Permissions.isPermissionGranted(activity, permission);
    }
}
