/*
 * Makes sure the camera permission is settled before the capture screen opens. onCreate goes
 * straight on when the permission is already held, or else asks the system, whose answer arrives
 * in onRequestPermissionsResult. Both paths end in startCameraActivity, which passes the outcome
 * to the target and closes this screen.
 */
package com.ralnevio.common;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import app.util.Permissions;

/**
 * Asks for the camera permission, then starts the screen class given as "camActivityType" with the
 * "cameraID" it was given, "PermissionGranted" and "AnyCameraAvailable", and closes.
 */
public class CameraPermissionsActivity extends Activity {
    /**
     * Matches the system's answer to this screen's own request.
     */
    private static final int REQUEST_CAMERA = 199;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Permissions.isPermissionGranted(this, Manifest.permission.CAMERA))
            startCameraActivity(true);
        else
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial, or an empty result from a cancelled dialog, still opens the target, with
        // PermissionGranted false.
        if (requestCode == REQUEST_CAMERA)
            startCameraActivity(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
    }

    private void startCameraActivity(boolean granted) {
        Class<?> activityClass = (Class<?>) getIntent().getSerializableExtra("camActivityType");
        if (activityClass != null) {
            Intent intent = new Intent(this, activityClass);
            intent.putExtra("cameraID", getIntent().getIntExtra("cameraID", -1));
            intent.putExtra("PermissionGranted", granted);
            intent.putExtra("AnyCameraAvailable",
                    getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY));
            startActivity(intent);
        }
        // Runs even when no target class was passed, so this screen closes in every case.
        finish();
    }
}
