/*
 * Two permission checks over ContextCompat and ActivityCompat; a null context counts as not
 * granted.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class Permissions {

    public static boolean isPermissionGranted(Context context, String permission) {
        if (context == null)
            return false;

        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when the permission is denied and shouldShowRequestPermissionRationale returns false
     * for it.
     */
    public static boolean isPermanentlyDenied(Activity context, String permission) {
        return !ActivityCompat.shouldShowRequestPermissionRationale(context, permission) &&
                ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED;
    }
}
