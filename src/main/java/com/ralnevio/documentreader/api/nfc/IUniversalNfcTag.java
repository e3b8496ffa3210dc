package com.ralnevio.documentreader.api.nfc;

/**
 * A chip the library can talk to: an NFC tag or a card in a BLE reader.
 */
public interface IUniversalNfcTag {
    void connect();

    int getTransceiveTimeout();

    void setTransceiveTimeout(int timeout);

    byte[] sendApduCommand(byte[] command);
}
