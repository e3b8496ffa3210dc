/*
 * Declares one method per device event. These cover scanning and connection state, link loss,
 * service discovery, characteristic notifications and writes, MTU changes, card presence, ATR and
 * APDU responses, parameter and licence results, battery level, and the phases of flashing.
 * Implementers receive the Android BluetoothDevice or BluetoothGatt objects where the event
 * concerns a specific device or characteristic.
 */
package device;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

/**
 * Events of the BLE device (torch or RFID reader) that BLEWrapper relays from the optional BTDevice
 * manager to its registered callbacks.
 */
public interface BleCallback {
    void onBatteryValueReceived(int percent);

    /**
     * The atr bytes arrive together with the presence flag, so one call reports both whether a
     * card is present and the bytes read with that change.
     */
    void onCardStatusChanged(byte[] atr, boolean isPresent);

    void onCharacteristicNotified(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);

    void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);

    void onDeviceConnected(BluetoothDevice device);

    void onDeviceConnecting(BluetoothDevice device);

    void onDeviceDisconnected(BluetoothDevice device);

    void onDeviceDisconnecting(BluetoothDevice device);

    void onDeviceReady();

    void onDeviceSearching();

    void onDeviceStopSearching();

    /**
     * Delivers a failure for the given device with both a text message and a numeric code, so a
     * handler can branch on the code and show the message.
     */
    void onError(BluetoothDevice device, String message, int errorCode);

    /**
     * The status flag, message and raw data all come in one call, so the outcome and its payload
     * are never delivered separately.
     */
    void onGotLicense(boolean status, String message, byte[] data);

    void onLinkLossOccurred(BluetoothDevice device);

    void onMtuChanged(int mtuValue);

    void onParametersResponse(byte[] response);

    void onReceivedAPDUResponse(byte[] response);

    void onReceivedATRResponse(byte[] response);

    void onServicesDiscovered(BluetoothDevice device);

    void onStartFlashing();

    void onStartFlashingWithDelay();

    void onStopBeforeFinishFlashing();

    void onStopFlashing();

    void onStopFlashingWithDelay();
}
