package permissions;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

/**
 * Asks for one runtime permission; the answer comes to the activity's onRequestPermissionsResult
 * with request code 198.
 */
public class PermissionRequester {
    public static final int REQUEST_PERMISSION = 198;

    public static void request(FragmentActivity activity, String permission) {
        ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_PERMISSION);
    }
}
