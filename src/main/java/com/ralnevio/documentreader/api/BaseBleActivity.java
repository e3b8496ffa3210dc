/*
 * Base activity that binds to a BLE service while resumed, attaches a subclass-supplied callback
 * to that service's wrapper, and starts a connection once BLE support and readiness are confirmed.
 * onResume binds when shouldBindBleService allows it. onServiceConnected stores the wrapper and
 * calls onBleServiceReady, which either reports an existing connection or runs connectDevice. When
 * BLE is not ready, a permission dialog is shown, and pendingConnect defers it until the activity
 * is resumed. onPause, onDestroy, onBackPressed and a service disconnect all go through
 * releaseBleDevice, which unbinds and drops the wrapper.
 */
package com.ralnevio.documentreader.api;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import device.BleCallback;
import errors.DocReaderError;
import permission.BleSupport;
import permission.PermissionHandler;
import permissions.AdapterSettings;
import permissions.PermissionRequester;
import app.util.Logger;

import com.ralnevio.documentreader.api.ble.BLEWrapper;
import com.ralnevio.documentreader.api.ble.RegulaBleService;

abstract class BaseBleActivity extends ReaderActivity implements DialogInterface.OnDismissListener {
    protected BLEWrapper bleWrapper;

    /**
     * Bundle key used by both onSaveInstanceState and onCreate; the two must use the same string
     * for the flag to survive recreation.
     */
    private final String batteryRequestKey = "isBatteryValueRequested";
    protected boolean serviceBound = false;

    protected boolean resumed = false;
    /**
     * Set when showDeviceDialog is asked to show the dialog while paused; onResume reads it and
     * shows the dialog at that point.
     */
    protected boolean pendingConnect = false;

    /**
     * Main-looper handler, so the dialog work posted by showDeviceDialog runs on the UI thread
     * after the current message.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());
    protected PermissionDialogFragment fragment;
    protected boolean batteryValueRequested = false;

    protected abstract BleCallback createBleCallback();

    protected abstract boolean shouldBindBleService();

    /**
     * The service is reached through its local binder, so it must live in this process. A callback
     * from createBleCallback is registered on the wrapper before onBleServiceReady runs.
     */
    protected final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            serviceBound = true;
            RegulaBleService bleService = ((RegulaBleService.LocalBinder) service).getService();
            final BleCallback bleCallback = createBleCallback();

            bleWrapper = bleService.getBleWrapper();
            bleWrapper.addCallback(bleCallback);

            onBleServiceReady();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
            releaseBleDevice();
        }
    };

    /**
     * Refreshes the buttons of a visible dialog first, then stops if checkBlePermissions fails,
     * which may itself show the dialog. On success the dialog is dismissed, allowing state loss.
     * The wrapper then connects to the saved address if there is one, otherwise by a plain
     * connect. Nothing happens when the wrapper is missing or already connected.
     */
    private void connectDevice() {
        if (fragment != null && fragment.isVisible()) {
            fragment.updateButtonVisibility();
        }

        if (!checkBlePermissions()) {
            return;
        }

        if (fragment != null && fragment.isVisible()) {
            fragment.dismissAllowingStateLoss();
        }

        if (bleWrapper != null && !bleWrapper.isConnected()) {
            if (AppState.getInstance().getSettings().getAddress() == null) {
                bleWrapper.connect();
            } else {
                bleWrapper.connect(AppState.getInstance().getSettings().getAddress());
            }
        }
    }

    /**
     * Can run more than once. serviceBound guards the unbind and the null check guards callback
     * removal, so later calls only reset bleWrapper to null.
     */
    protected void releaseBleDevice() {
        Logger.debugMessage("completeUsingBleDevice");

        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }

        if (bleWrapper != null) {
            bleWrapper.removeCallback(createBleCallback());
        }

        bleWrapper = null;
    }

    /**
     * Returns true only when BLE is both supported and ready. Unsupported hardware finishes the
     * activity with an error. A not-ready adapter shows the dialog instead, and callers must stop
     * on false.
     */
    protected boolean checkBlePermissions() {
        if (!BleSupport.isSupported(this)) {
            AppState.getInstance().finishActivityWithError(this,
                    3,
                    new DocReaderError(701));
            return false;
        }

        if (!BleSupport.isReady(this)) {
            showDeviceDialog();
            return false;
        }

        return true;
    }

    /**
     * Needs bleWrapper to be set, which onServiceConnected does just before calling this. If the
     * wrapper is already connected, a newly created callback gets onDeviceConnected with null and
     * no new connection is started.
     */
    protected void onBleServiceReady() {
        final BleCallback bleCallback = createBleCallback();

        if (bleWrapper.isConnected()) {
            bleCallback.onDeviceConnected(null);
        } else {
            connectDevice();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Retries the connection only when the user returns OK from the service-settings or
        // adapter-enable screens; other results are ignored here.
        if ((requestCode == AdapterSettings.REQUEST_SERVICE_SETTINGS || requestCode == AdapterSettings.REQUEST_ENABLE_ADAPTER) && resultCode == Activity.RESULT_OK) {
            connectDevice();
        }
    }

    @Override
    public void onBackPressed() {
        releaseBleDevice();
        // The device is released before the error is reported and the default back handling
        // finishes the activity.
        AppState.getInstance().notifyError(2, null);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            batteryValueRequested = savedInstanceState.getBoolean(batteryRequestKey);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseBleDevice();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unbinds on every pause and onResume binds again, so the service connection lasts only
        // while the activity is resumed.
        releaseBleDevice();
        resumed = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PermissionRequester.REQUEST_PERMISSION:
                // An empty result array is not treated as a grant.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    connectDevice();
                } else if (permissions.length > 0) {
                    PermissionHandler.onPermissionDenied(this, permissions[0]);
                }
                break;
            default:
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        resumed = true;
        if (pendingConnect) {
            showDeviceDialog();
        }

        if (fragment != null && fragment.isVisible()) {
            fragment.updateButtonVisibility();
        }

        // With flags 0, the service is not created by this call. serviceBound takes bindService's
        // return value, so it can be true before onServiceConnected fires.
        if (shouldBindBleService()) {
            serviceBound = bindService(new Intent(this, RegulaBleService.class),
                    this.serviceConnection, 0);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current batteryValueRequested so a recreated activity restores it.
        outState.putBoolean(batteryRequestKey, batteryValueRequested);
    }

    /**
     * While paused, the request is only recorded in pendingConnect. Otherwise it is posted and
     * resumed is checked again inside the post, because the activity may pause before the post
     * runs. The single fragment is created lazily and shown only when it is neither visible nor
     * added, which prevents a second copy.
     */
    protected void showDeviceDialog() {
        if (!resumed) {
            pendingConnect = true;
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!resumed) {
                        pendingConnect = true;
                        return;
                    }

                    if (fragment == null) {
                        fragment = new PermissionDialogFragment();
                    }

                    if (!fragment.isVisible() && !fragment.isAdded()) {
                        fragment.show(getSupportFragmentManager(), "");
                    }
                }
            });
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Rebuilds the options menu after the permission dialog closes.
        supportInvalidateOptionsMenu();
    }

    /**
     * Picks the icon by threshold: 76 and above is full, 51 to 75 high, 26 to 50 medium, and
     * anything lower, negatives included, low; for example 60 gives batteryHigh. The view is made
     * visible only when ReaderHelper.isBleModelA accepts the wrapper; otherwise its visibility is
     * left as it was.
     */
    protected void setBatteryIcon(int batteryValue, ImageView imageView) {
        if (batteryValue >= 76) {
            imageView.setImageResource(DrawableIds.batteryFull);
        } else if (batteryValue >= 51) {
            imageView.setImageResource(DrawableIds.batteryHigh);
        } else if (batteryValue >= 26) {
            imageView.setImageResource(DrawableIds.batteryMedium);
        } else {
            imageView.setImageResource(DrawableIds.batteryLow);
        }
        if (ReaderHelper.isBleModelA(bleWrapper)) {
            imageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Needs a non-null bleWrapper, which exists only between service connection and release.
     */
    protected boolean isBleSearching() {
        return bleWrapper.getConnectionState() == bleWrapper.STATE_SEARCHING;
    }
}
