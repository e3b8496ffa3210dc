package permission;

import android.app.Activity;

import app.util.Logger;

/**
 * What follows a refused BLE permission: the refusal is logged and the device stays unconnected
 * (the permission dialog offers the request again).
 */
public class PermissionHandler {
    public static void onPermissionDenied(Activity activity, String permission) {
        Logger.debugMessage("Permission denied: " + permission);
    }
}
