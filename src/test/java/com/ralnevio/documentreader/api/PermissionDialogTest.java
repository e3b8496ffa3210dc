/*
 * Tests PermissionDialogFragment, which shows one button for each missing prerequisite (Bluetooth
 * on, location on, the Bluetooth scan permission) plus a close button. The first test clicks each
 * button and checks the intent or permission request it sends, with request codes 196, 197 and
 * 198. The second test changes the shadowed Bluetooth, location and permission state and calls
 * updateButtonVisibility. It checks that only the buttons for what is still missing stay visible.
 */
package com.ralnevio.documentreader.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class PermissionDialogTest {

    /**
     * Shows the dialog with an empty tag and runs the main looper, so the fragment's view exists
     * before getView() is read.
     */
    private PermissionDialogFragment show(FragmentActivity activity) {
        PermissionDialogFragment dialog = new PermissionDialogFragment();
        dialog.show(activity.getSupportFragmentManager(), "");
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /**
     * Robolectric's shadow of the system LocationManager, used to switch providers on and off.
     */
    private static ShadowLocationManager location() {
        return shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
    }

    @Test
    public void buttonsTurnOnBluetoothAndLocationAskThePermissionAndClose() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        PermissionDialogFragment dialog = show(activity);
        View view = dialog.getView();
        ShadowActivity shadow = shadowOf(activity);

        // settingsButton asks for Bluetooth to be enabled, through startActivityForResult with
        // request code 196.
        view.findViewById(ViewIds.settingsButton).performClick();
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, started.intent.getAction());
        assertEquals(196, started.requestCode);

        // grantButton opens the location source settings with request code 197.
        view.findViewById(ViewIds.grantButton).performClick();
        started = shadow.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started.intent.getAction());
        assertEquals(197, started.requestCode);

        // permissionButton requests only BLUETOOTH_SCAN, with request code 198.
        view.findViewById(ViewIds.permissionButton).performClick();
        assertArrayEquals(new String[]{Manifest.permission.BLUETOOTH_SCAN},
                shadow.getLastRequestedPermission().requestedPermissions);
        assertEquals(198, shadow.getLastRequestedPermission().requestCode);

        // The looper run lets the dismissal finish before isAdded is checked.
        view.findViewById(ViewIds.closeButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
    }

    @Test
    public void onlyTheMissingPrerequisitesKeepTheirButtons() {
        // Both location providers are off and Bluetooth is not yet enabled, so all three
        // prerequisite buttons start visible.
        location().setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        location().setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        PermissionDialogFragment dialog = show(activity);
        View view = dialog.getView();
        assertEquals(View.VISIBLE, view.findViewById(ViewIds.settingsButton).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(ViewIds.grantButton).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(ViewIds.permissionButton).getVisibility());

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Only GPS is turned back on; that one provider is enough for the location button to hide.
        location().setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Re-reads Bluetooth, location and permission state and hides each button whose
        // prerequisite is now met.
        dialog.updateButtonVisibility();
        assertEquals(View.GONE, view.findViewById(ViewIds.settingsButton).getVisibility());
        assertEquals(View.GONE, view.findViewById(ViewIds.grantButton).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(ViewIds.permissionButton).getVisibility());

        // Granting BLUETOOTH_SCAN hides the last remaining button.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN);
        dialog.updateButtonVisibility();
        assertEquals(View.GONE, view.findViewById(ViewIds.permissionButton).getVisibility());
    }
}
