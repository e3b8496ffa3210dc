/*
 * Checks the scanner start without a licence. AppState.startScanner refuses at once, and
 * CaptureActivity3, reached through CameraPermissionsActivity as in the real start, finishes with
 * the same refusal. A last case checks that the capture screen reports error 701 when a BLE device
 * is asked for on a phone without BLE. Camera permission is granted before each test so the
 * permission screen passes straight through.
 */
package com.ralnevio.documentreader.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.ralnevio.common.CameraPermissionsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import errors.DocReaderError;

@RunWith(RobolectricTestRunner.class)
public class ScannerStartTest {
    /**
     * The message each refusal here carries.
     */
    private static final String REFUSAL = "Initialization has not performed yet, or it passed with an error";
    private final List<Integer> actions = new ArrayList<>();
    private final List<DocReaderError> errors = new ArrayList<>();
    private Application app;

    /**
     * Runs before each test, so CameraPermissionsActivity finds the camera permission already
     * granted.
     */
    @Before
    public void grantCamera() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    /**
     * Records each callback call's action and error; the results are ignored.
     */
    private void answer(int action, app.docreader.model.DocumentReaderResults results, DocReaderError error) {
        actions.add(action);
        errors.add(error);
    }

    @Test
    public void theScannerWithoutALicenceIsRefusedToTheCaller() {
        // The licence is missing, so no activity starts and the callback is called once.
        AppState.getInstance().startScanner(app, this::answer);

        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(List.of(3), actions);
        assertEquals(1, errors.get(0).code);
        assertEquals(REFUSAL, errors.get(0).getMessage());
    }

    @Test
    public void theCaptureScreenOpenedWithoutALicenceFinishesWithTheRefusal() {
        // What startCameraActivity does once the library is ready: the caller's callback, then the
        // permission screen that opens the capture screen.
        AppState.getInstance().setCurrentCallback(this::answer);
        // The permission screen starts the given capture class with PermissionGranted true and, in
        // this environment, AnyCameraAvailable false.
        Intent ask = new Intent(app, CameraPermissionsActivity.class)
                .putExtra("cameraID", -1).putExtra("camActivityType", CaptureActivity3.class);
        CameraPermissionsActivity permissions = Robolectric.buildActivity(CameraPermissionsActivity.class, ask).setup().get();
        Intent capture = shadowOf(permissions).getNextStartedActivity();
        assertEquals(CaptureActivity3.class.getName(), capture.getComponent().getClassName());
        assertTrue(capture.getBooleanExtra("PermissionGranted", false));
        assertFalse(capture.getBooleanExtra("AnyCameraAvailable", true));

        // A screen that finishes in onCreate is destroyed next, without starting.
        ActivityController<CaptureActivity3> screen = Robolectric.buildActivity(CaptureActivity3.class, capture).create();
        assertTrue(screen.get().isFinishing());
        screen.destroy();
        assertEquals(List.of(3), actions);
        assertEquals(1, errors.get(0).code);
        assertEquals(REFUSAL, errors.get(0).getMessage());
    }

    @Test
    public void aBleDeviceOnAPhoneWithoutBleIsReportedAsError701() {
        // Started with PermissionGranted true directly, skipping the permission screen. The
        // callback is registered only after create(), so the lists hold just what
        // checkBlePermissions reports.
        Intent capture = new Intent(app, CaptureActivity3.class).putExtra("PermissionGranted", true);
        CaptureActivity3 screen = Robolectric.buildActivity(CaptureActivity3.class, capture).create().get();
        AppState.getInstance().setCurrentCallback(this::answer);

        // checkBlePermissions returns false and reports action 3 with code 701 to the current
        // callback.
        assertFalse(screen.checkBlePermissions());

        assertEquals(List.of(3), actions);
        assertEquals(701, errors.get(0).code);
    }
}
