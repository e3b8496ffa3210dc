/*
 * Wraps a device manager that is loaded by reflection from an optional library and typed only as
 * Object, so this module builds without that library. The three-argument constructor,
 * initializeBleManager, or any connect overload (when no manager exists yet) builds the manager,
 * passing this wrapper as its event sink. Every other device call looks up the method of the same
 * name on the manager at call time. Incoming events go to each registered callback in the order
 * they were added. disconnect drops both the manager and all callbacks, so the next connect builds
 * a new manager that has no listeners.
 */
package com.ralnevio.documentreader.api.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Build;

import androidx.annotation.Keep;

import app.util.Logger;

import device.BleCallback;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import static reflect.ReflectionUtils.findMethod;
import static reflect.ReflectionUtils.invoke;

/**
 * Forwards calls by reflection to the optional BTDevice manager and relays its events to the registered callbacks.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
@Keep
public class BLEWrapper implements BleCallback {
    /**
     * Static and so shared by all wrappers. It starts at 0 and is overwritten from the manager
     * class's static field whenever a manager is built. getConnectionState returns it when the
     * manager call yields null.
     */
    public static int STATE_SEARCHING = 0;
    /**
     * Holds at most one listener. Each transmitApdu replaces it, and it stays set after a response
     * until removeApduListener clears it, so it also receives later responses.
     */
    private ApduListener apduListener;
    /**
     * Null until a manager is built and again after disconnect.
     */
    private Object bleManager;
    private Context context;
    /**
     * A list, so a callback added twice receives each event twice, and removeCallback removes only
     * one of its entries.
     */
    private List<BleCallback> mCallbacks;
    /**
     * Read only when a manager is constructed, so changing it affects only the next manager built.
     */
    private boolean isChangeMTU = false;

    /**
     * Builds no manager; the first connect call does so.
     */
    public BLEWrapper(Context context) {
        this.context = context;
        this.mCallbacks = new ArrayList<>();
    }

    public BLEWrapper(Context context, BleCallback reader) {
        this.context = context;
        this.mCallbacks = new ArrayList<>();
        this.mCallbacks.add(reader);
    }

    /**
     * Builds the manager at once, so a missing BTDevice class throws here rather than at the first
     * connect.
     */
    public BLEWrapper(Context context, boolean isChangeMTU, BleCallback reader) {
        this.context = context;
        this.mCallbacks = new ArrayList<>();
        this.mCallbacks.add(reader);
        this.isChangeMTU = isChangeMTU;
        initializeBleManager();
    }

    public void addCallback(BleCallback callback) {
        this.mCallbacks.add(callback);
    }

    /**
     * The connect overloads are the only calls that create a missing manager; the other device
     * calls use whatever bleManager holds.
     */
    public void connect() {
        if (bleManager == null)
            initializeBleManager();
        Method method = findMethod(bleManager, "connect");
        invoke(bleManager, method);
    }

    public void connect(BluetoothDevice device) {
        if (bleManager == null) {
            initializeBleManager();
        }
        Method method = findMethod(bleManager, "connect", BluetoothDevice.class);
        invoke(bleManager, method, device);
    }

    public void connect(String mac) {
        if (bleManager == null) {
            initializeBleManager();
        }
        Method method = findMethod(bleManager, "connect", String.class);
        invoke(bleManager, method, mac);
    }

    /**
     * Also empties mCallbacks, including a reader given to the constructor, so callbacks must be
     * added again after the next connect. The APDU listener is kept.
     */
    public void disconnect() {
        Logger.debugMessage("disconnect");
        Method method = findMethod(bleManager, "disconnect");
        invoke(bleManager, method);
        mCallbacks.clear();
        bleManager = null;
    }

    /**
     * The cast unboxes the reflected result; a null result reads as 0.
     */
    public int getBatteryValue() {
        Method method = findMethod(bleManager, "getBatteryValue");
        Object result = invoke(bleManager, method);
        if (result != null)
            return (int) result;
        return 0;
    }

    public BluetoothDevice getConnectedDevice() {
        Method method = findMethod(bleManager, "getConnectedDevice");
        Object result = invoke(bleManager, method);
        if (result != null)
            return (BluetoothDevice) result;
        return null;
    }

    /**
     * A null result reads as STATE_SEARCHING instead of a state reported by the manager.
     */
    public int getConnectionState() {
        Method method = findMethod(bleManager, "getConnectionState");
        Object result = invoke(bleManager, method);
        if (result != null)
            return (int) result;
        return STATE_SEARCHING;
    }

    /**
     * The string and Long getters return whatever the reflected call yields, null included.
     */
    public String getFirmwareRevision() {
        Method method = findMethod(bleManager, "getFirmwareRevision");
        return (String) invoke(bleManager, method);
    }

    public Long getHardwareId() {
        Method method = findMethod(bleManager, "getHardwareId");
        return (Long) invoke(bleManager, method);
    }

    public String getHardwareRevision() {
        Method method = findMethod(bleManager, "getHardwareRevision");
        return (String) invoke(bleManager, method);
    }

    public String getManufacturerName() {
        Method method = findMethod(bleManager, "getManufacturerName");
        return (String) invoke(bleManager, method);
    }

    public String getModelNumber() {
        Method method = findMethod(bleManager, "getModelNumber");
        return (String) invoke(bleManager, method);
    }

    public String getSerialNumber() {
        Method method = findMethod(bleManager, "getSerialNumber");
        return (String) invoke(bleManager, method);
    }

    public String getSoftwareRevision() {
        Method method = findMethod(bleManager, "getSoftwareRevision");
        return (String) invoke(bleManager, method);
    }

    /**
     * A missing class is raised as a NullPointerException that carries the message. Constructor
     * failures are only logged, so bleManager keeps its earlier value, null on first use, and the
     * STATE_SEARCHING lookup still runs.
     */
    public void initializeBleManager() {
        Class clazz = null;
        try {
            clazz = Class.forName("com.ralnevio.btdevice.RegulaBleManager");
        } catch (ClassNotFoundException e) {
            throw new NullPointerException("BTDevice API is absent. You should include BTDevice API to your project for working with UV torch functionality in your project.");
        }

        try {
            // The manager's constructor takes (Context, boolean, Object); this wrapper goes in as
            // the Object so the manager's events come back through the overrides below.
            bleManager = clazz.getConstructor(Context.class, boolean.class, Object.class).newInstance(this.context, this.isChangeMTU, this);
        } catch (InstantiationException e) {
            Logger.debugException(e);
        } catch (IllegalAccessException e) {
            Logger.debugException(e);
        } catch (InvocationTargetException e) {
            Logger.debugException(e);
        } catch (NoSuchMethodException e) {
            Logger.debugException(e);
        }

        try {
            // getInt(null) reads a static field, so no manager instance is needed.
            STATE_SEARCHING = clazz.getField("STATE_SEARCHING").getInt(null);
        } catch (NoSuchFieldException e) {
            Logger.debugException(e);
        } catch (IllegalAccessException e) {
            Logger.debugException(e);
        }
    }

    /**
     * The boolean getters treat a null result as false.
     */
    public boolean isCommandWriting() {
        Method method = findMethod(bleManager, "isCommandWriting");
        Object result = invoke(bleManager, method);
        return result != null && (boolean) result;
    }

    public boolean isConnected() {
        Method method = findMethod(bleManager, "isConnected");
        Object result = invoke(bleManager, method);
        return result != null && (boolean) result;
    }

    public boolean isDeviceReady() {
        Method method = findMethod(bleManager, "isDeviceReady");
        Object result = invoke(bleManager, method);
        return result != null && (boolean) result;
    }

    public boolean isFlashing() {
        Method method = findMethod(bleManager, "isFlashing");
        Object result = invoke(bleManager, method);
        return result != null && (boolean) result;
    }


    public boolean isMtuValueMax() {
        Method method = findMethod(bleManager, "isMtuValueMax");
        Object result = invoke(bleManager, method);
        return result != null && (boolean) result;
    }

    @Override
    public void onBatteryValueReceived(int percent) {
        // Each override below passes its event, unchanged, to every registered callback in the
        // order they were added.
        for (BleCallback mCallback : mCallbacks)
            mCallback.onBatteryValueReceived(percent);
    }

    @Override
    public void onCardStatusChanged(byte[] atr, boolean isPresent) {
        for (BleCallback mCallback : mCallbacks)
            mCallback.onCardStatusChanged(atr, isPresent);
    }

    @Override
    public void onCharacteristicNotified(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        for (BleCallback mCallback : mCallbacks)
            mCallback.onCharacteristicNotified(gatt, characteristic);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristics) {
        for (BleCallback mCallback : mCallbacks)
            mCallback.onCharacteristicWrite(gatt, characteristics);
    }

    @Override
    public void onDeviceConnected(BluetoothDevice device) {
        for (BleCallback mCallback : mCallbacks)
            mCallback.onDeviceConnected(device);
    }

    @Override
    public void onDeviceConnecting(BluetoothDevice device) {
        for (BleCallback mCallback : mCallbacks)
            mCallback.onDeviceConnecting(device);
    }

    @Override
    public void onDeviceDisconnected(BluetoothDevice device) {
        for (BleCallback mCallback : mCallbacks)
            mCallback.onDeviceDisconnected(device);
        // On disconnect the waiting APDU listener gets the one-byte response {0} in place of a
        // chip reply, so a transmit in progress ends instead of waiting.
        if (this.apduListener != null)
            this.apduListener.onResponse(new byte[]{0});
    }

    @Override
    public void onDeviceDisconnecting(BluetoothDevice device) {
        for (BleCallback mCallback : mCallbacks)
            mCallback.onDeviceDisconnecting(device);
    }

    @Override
    public void onDeviceReady() {
        for (BleCallback mCallback : mCallbacks)
            mCallback.onDeviceReady();
    }

    @Override
    public void onDeviceSearching() {
        for (BleCallback mCallback : mCallbacks)
            mCallback.onDeviceSearching();
    }

    @Override
    public void onDeviceStopSearching() {
        for (BleCallback mCallback : mCallbacks)
            mCallback.onDeviceStopSearching();
    }

    @Override
    public void onError(BluetoothDevice device, String message, int errorCode) {
        for (BleCallback mCallback : mCallbacks)
            mCallback.onError(device, message, errorCode);
    }

    @Override
    public void onGotLicense(boolean status, String message, byte[] data) {
        for (BleCallback mCallback : mCallbacks)
            mCallback.onGotLicense(status, message, data);
    }

    @Override
    public void onLinkLossOccurred(BluetoothDevice bluetoothDevice) {
        for (BleCallback mCallback : mCallbacks)
            mCallback.onLinkLossOccurred(bluetoothDevice);
    }

    @Override
    public void onMtuChanged(int mtuValue) {
        for (BleCallback mCallback : mCallbacks)
            mCallback.onMtuChanged(mtuValue);
    }

    @Override
    public void onParametersResponse(byte[] response) {
        for (BleCallback mCallback : mCallbacks)
            mCallback.onParametersResponse(response);
    }

    @Override
    public void onReceivedAPDUResponse(byte[] response) {
        for (BleCallback mCallback : mCallbacks)
            mCallback.onReceivedAPDUResponse(response);
        // The listener runs after every callback has seen the response.
        if (this.apduListener != null)
            this.apduListener.onResponse(response);
    }

    @Override
    public void onReceivedATRResponse(byte[] response) {
        for (BleCallback mCallback : mCallbacks)
            mCallback.onReceivedATRResponse(response);
    }

    @Override
    public void onServicesDiscovered(BluetoothDevice device) {
        for (BleCallback mCallback : mCallbacks)
            mCallback.onServicesDiscovered(device);
    }

    @Override
    public void onStartFlashing() {
        for (BleCallback mCallback : mCallbacks)
            mCallback.onStartFlashing();
    }

    @Override
    public void onStartFlashingWithDelay() {
        for (BleCallback mCallback : mCallbacks)
            mCallback.onStartFlashingWithDelay();
    }

    @Override
    public void onStopBeforeFinishFlashing() {
        for (BleCallback mCallback : mCallbacks)
            mCallback.onStopBeforeFinishFlashing();
    }

    @Override
    public void onStopFlashing() {
        for (BleCallback mCallback : mCallbacks)
            mCallback.onStopFlashing();
    }

    @Override
    public void onStopFlashingWithDelay() {
        for (BleCallback mCallback : mCallbacks)
            mCallback.onStopFlashingWithDelay();
    }

    public void powerOff() {
        Method method = findMethod(bleManager, "powerOff");
        invoke(bleManager, method);
    }

    public void powerOn() {
        Method method = findMethod(bleManager, "powerOn");
        invoke(bleManager, method);
    }

    public void readBatteryLevel() {
        Method method = findMethod(bleManager, "readBatteryLevel");
        invoke(bleManager, method);
    }

    public void readLicense() {
        Method method = findMethod(bleManager, "readLicense");
        invoke(bleManager, method);
    }

    /**
     * Only the listeners are removed; the manager and its connection stay.
     */
    public void removeAllCallbacks() {
        this.mCallbacks.clear();
    }

    /**
     * Removes the first matching entry only.
     */
    public void removeCallback(BleCallback callback) {
        this.mCallbacks.remove(callback);
    }

    public void requestFlashing() {
        Method method = findMethod(bleManager, "requestFlashing");
        invoke(bleManager, method);
    }

    public void requestFlashingFullIR() {
        Method method = findMethod(bleManager, "requestFlashingFullIR");
        invoke(bleManager, method);
    }

    public void requestFlashingFullWhite() {
        Method method = findMethod(bleManager, "requestFlashingFullWhite");
        invoke(bleManager, method);
    }

    public void requestFlashingLeftIR() {
        Method method = findMethod(bleManager, "requestFlashingLeftIR");
        invoke(bleManager, method);
    }

    public void requestFlashingLeftWhite() {
        Method method = findMethod(bleManager, "requestFlashingLeftWhite");
        invoke(bleManager, method);
    }

    public void requestFlashingRightIR() {
        Method method = findMethod(bleManager, "requestFlashingRightIR");
        invoke(bleManager, method);
    }

    public void requestFlashingRightWhite() {
        Method method = findMethod(bleManager, "requestFlashingRightWhite");
        invoke(bleManager, method);
    }

    public void requestMaxMtu() {
        Method method = findMethod(bleManager, "requestMaxMtu");
        invoke(bleManager, method);
    }

    public void requestTurnOffAll() {
        Method method = findMethod(bleManager, "requestTurnOffAll");
        invoke(bleManager, method);
    }

    /**
     * Takes effect only for a manager built after this call; an existing one keeps its setting.
     */
    public void setChangeMTU(boolean changeMTU) {
        this.isChangeMTU = changeMTU;
    }

    public void startDeviceScan(BluetoothAdapter.LeScanCallback leScanCallback) {
        Method method = findMethod(bleManager, "startDeviceScan", BluetoothAdapter.LeScanCallback.class);
        invoke(bleManager, method, leScanCallback);
    }

    /**
     * The second argument is forwarded as the manager's String parameter unchanged.
     */
    public void startDeviceScan(BluetoothAdapter.LeScanCallback leScanCallback, String d) {
        Method method = findMethod(bleManager, "startDeviceScan", BluetoothAdapter.LeScanCallback.class, String.class);
        invoke(bleManager, method, leScanCallback, d);
    }

    public void startPolling() {
        Method method = findMethod(bleManager, "startPolling");
        invoke(bleManager, method);
    }

    public void stopDeviceScan() {
        Method method = findMethod(bleManager, "stopDeviceScan");
        invoke(bleManager, method);
    }

    public void stopPolling() {
        Method method = findMethod(bleManager, "stopPolling");
        invoke(bleManager, method);
    }

    public void transmitApdu(byte[] command, ApduListener apduListener) {
        // Stored before the command is sent, so a reply that arrives during the call finds the
        // listener.
        this.apduListener = apduListener;

        Method method = findMethod(bleManager, "transmitApdu", byte[].class);
        // The command is wrapped in an Object[] so it reaches the method as its single byte[]
        // argument.
        invoke(bleManager, method, new Object[]{command});
    }

    /**
     * Receives APDU replies from onReceivedAPDUResponse, and {0} from onDeviceDisconnected.
     */
    public interface ApduListener {
        void onResponse(byte[] response);
    }

    /**
     * The raw manager object, null before it is built and after disconnect.
     */
    public Object getBleManager() {
        return bleManager;
    }

    public void removeApduListener() {
        this.apduListener = null;
    }
}
