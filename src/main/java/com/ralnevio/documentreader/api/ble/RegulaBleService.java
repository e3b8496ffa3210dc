/*
 * Bound Android service that owns a BLEWrapper. On creation it builds the manager when the
 * BTDevice API is present, then scans for a device whose name equals the configured name and
 * connects to the first match. Each start command scans again while the wrapper reports a
 * disconnected state. Clients bind, get the service through LocalBinder, and use the wrapper from
 * there.
 */
package com.ralnevio.documentreader.api.ble;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import app.util.Logger;

import com.ralnevio.documentreader.api.AppState;

public class RegulaBleService extends Service {

    private final IBinder       binder = new LocalBinder();
    BLEWrapper bleWrapper;

    /**
     * Does not scan when no device name is configured. Each scan result is compared with the name
     * read from settings at that moment, not with the name captured for logging, and the scan
     * stops before the connect so only the first match connects.
     */
    private void startDeviceScan() {
        String deviceName = AppState.getInstance().getSettings().getDeviceName();
        Logger.debugMessage("Start scan device: " + deviceName);
        final BLEWrapper wrapper = this.bleWrapper;
        if (deviceName != null && !deviceName.isEmpty()) {
            this.bleWrapper.startDeviceScan(new BluetoothAdapter.LeScanCallback() {
                                                @Override
                                                @SuppressLint("MissingPermission")
                                                public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                                                    // Devices without an advertised name cannot match
                                                    if (device != null && device.getName() != null && device.getName().equals(AppState.getInstance().getSettings().getDeviceName())) {
                                                        Logger.debugMessage("Connect from service to: " + deviceName);
                                                        // Stopping first keeps further matches from calling
                                                        // connect again.
                                                        wrapper.stopDeviceScan();
                                                        wrapper.connect(device);
                                                    }
                                                }
                                            },
                    "Regula");
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.debugMessage("ble service binded");
        return this.binder;
    }

    @Override
    public void onCreate() {
        Logger.debugMessage("ble service created");
        super.onCreate();
        this.bleWrapper = new BLEWrapper(getApplicationContext());
        // Without the BTDevice library there is no manager to build: the wrapper stays empty and
        // its calls do nothing.
        if (!AppState.getInstance().getSettings().hasBtDeviceApi()) {
            Logger.debugMessage("BTDevice API is absent, no device scan");
            return;
        }
        this.bleWrapper.initializeBleManager();
        startDeviceScan();
    }

    @Override
    public void onDestroy() {
        Logger.debugMessage("ble service destroyed");
        super.onDestroy();
        // disconnect already clears the callbacks, and nulling the field means any later call on
        // this service would hit a null wrapper.
        this.bleWrapper.stopDeviceScan();
        this.bleWrapper.disconnect();
        this.bleWrapper.removeAllCallbacks();
        this.bleWrapper = null;
    }

    @Override
    public int onStartCommand(Intent intent,  int flags, int startId) {
        Logger.debugMessage("called start command, flags: " + flags + ", startId: " + startId);
        // Scans only while the wrapper reports STATE_DISCONNECTED, so a repeated start command
        // does not disturb an active connection.
        if (this.bleWrapper.getConnectionState() == BluetoothGatt.STATE_DISCONNECTED)
            startDeviceScan();
        // Tells Android to recreate the service if its process is killed.
        return START_STICKY;
    }

    public BLEWrapper getBleWrapper() {
        return this.bleWrapper;
    }

    /**
     * Hands same-process clients the service itself, which gives them the wrapper through
     * getBleWrapper.
     */
    public class LocalBinder extends Binder {
        public RegulaBleService getService() {
            return RegulaBleService.this;
        }
    }
}
