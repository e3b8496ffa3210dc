/*
 * Reports whether the Bluetooth adapter and a location provider are on, and opens the system
 * screens that switch them on. Either check can be called with any context. The two openers need
 * an activity and return their results to its onActivityResult, where the two request codes tell
 * them apart.
 */
package permissions;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * The Bluetooth adapter and the location service that a BLE scan needs: whether they are on, and
 * the system screens that turn them on (answered in onActivityResult with 196 and 197).
 */
public class AdapterSettings {
    public static final int REQUEST_ENABLE_ADAPTER = 196;
    public static final int REQUEST_SERVICE_SETTINGS = 197;

    public static boolean isAdapterEnabled(Context context) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public static boolean isServiceEnabled(Context context) {
        if (context == null)
            return false;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Location counts as on when either the GPS or the network provider is enabled, so a
        // device with only network location turned on still passes.
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public static void enableAdapter(Activity activity) {
        if (activity == null)
            return;
        activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_ADAPTER);
    }

    public static void openServiceSettings(Activity activity) {
        if (activity == null)
            return;
        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_SERVICE_SETTINGS);
    }
}
