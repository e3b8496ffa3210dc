/*
 * Gives every BleCallback event an empty body, so a listener can extend this class and override
 * only the events it handles. Any event left alone is dropped without a trace, errors and link
 * loss included. Nothing is stored and the order of calls does not matter, so a subclass is free
 * to pick any subset of events.
 */
package adapters;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import device.BleCallback;

/**
 * BleCallback that ignores every event; subclasses override the ones they need.
 */
public class BleEventAdapter implements BleCallback {
    @Override
    public void onBatteryValueReceived(int percent) {
    }

    @Override
    public void onCardStatusChanged(byte[] atr, boolean isPresent) {
    }

    @Override
    public void onCharacteristicNotified(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
    }

    @Override
    public void onDeviceConnected(BluetoothDevice device) {
    }

    @Override
    public void onDeviceConnecting(BluetoothDevice device) {
    }

    @Override
    public void onDeviceDisconnected(BluetoothDevice device) {
    }

    @Override
    public void onDeviceDisconnecting(BluetoothDevice device) {
    }

    @Override
    public void onDeviceReady() {
    }

    @Override
    public void onDeviceSearching() {
    }

    @Override
    public void onDeviceStopSearching() {
    }

    /**
     * An error the subclass does not override is dropped, so a listener that must react to
     * failures has to override this one.
     */
    @Override
    public void onError(BluetoothDevice device, String message, int errorCode) {
    }

    @Override
    public void onGotLicense(boolean status, String message, byte[] data) {
    }

    /**
     * Link loss gets its own callback apart from onDeviceDisconnected, so a subclass that handles
     * only the disconnect will not see a lost link here.
     */
    @Override
    public void onLinkLossOccurred(BluetoothDevice device) {
    }

    @Override
    public void onMtuChanged(int mtuValue) {
    }

    @Override
    public void onParametersResponse(byte[] response) {
    }

    /**
     * APDU and ATR responses arrive as raw bytes and are ignored unless overridden.
     */
    @Override
    public void onReceivedAPDUResponse(byte[] response) {
    }

    @Override
    public void onReceivedATRResponse(byte[] response) {
    }

    @Override
    public void onServicesDiscovered(BluetoothDevice device) {
    }

    @Override
    public void onStartFlashing() {
    }

    @Override
    public void onStartFlashingWithDelay() {
    }

    @Override
    public void onStopBeforeFinishFlashing() {
    }

    @Override
    public void onStopFlashing() {
    }

    @Override
    public void onStopFlashingWithDelay() {
    }
}
