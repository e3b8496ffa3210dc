package transceiver;

import com.ralnevio.documentreader.api.ble.BLEWrapper;
import com.ralnevio.documentreader.api.nfc.IUniversalNfcTag;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.util.Logger;

/**
 * The BLE RFID reader device as the library's tag: each APDU goes to the device and the call
 * waits for its answer.
 */
public class BleTransceiver implements IUniversalNfcTag {
    private final BLEWrapper bleWrapper;
    private int timeout = 5000;

    public BleTransceiver(BLEWrapper bleWrapper) {
        this.bleWrapper = bleWrapper;
    }

    /**
     * A card was put on the reader: answers of an earlier card are no longer awaited.
     */
    public void startSession() {
        bleWrapper.removeApduListener();
    }

    @Override
    public void connect() {
    }

    @Override
    public int getTransceiveTimeout() {
        return timeout;
    }

    @Override
    public void setTransceiveTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * The device's answer, or null when none came within the timeout.
     */
    @Override
    public byte[] sendApduCommand(byte[] command) {
        final byte[][] answer = new byte[1][];
        final CountDownLatch received = new CountDownLatch(1);
        bleWrapper.transmitApdu(command, new BLEWrapper.ApduListener() {
            @Override
            public void onResponse(byte[] response) {
                answer[0] = response;
                received.countDown();
            }
        });
        try {
            received.await(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Logger.debugException(e);
        }
        bleWrapper.removeApduListener();
        return answer[0];
    }
}
