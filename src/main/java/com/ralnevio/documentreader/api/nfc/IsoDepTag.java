package com.ralnevio.documentreader.api.nfc;

import android.nfc.tech.IsoDep;

import java.io.IOException;

import app.util.Logger;

/**
 * The phone's NFC reader on a document chip (ISO-DEP) as the library's tag.
 */
public class IsoDepTag implements IUniversalNfcTag {
    private final IsoDep isoDep;

    public IsoDepTag(IsoDep isoDep) {
        this.isoDep = isoDep;
    }

    @Override
    public void connect() {
        try {
            if (!isoDep.isConnected())
                isoDep.connect();
        } catch (IOException e) {
            Logger.debugException(e);
        }
    }

    @Override
    public int getTransceiveTimeout() {
        return isoDep.getTimeout();
    }

    @Override
    public void setTransceiveTimeout(int timeout) {
        isoDep.setTimeout(timeout);
    }

    /**
     * The chip's answer, or null when the exchange failed (the chip was moved away, or could not
     * be connected).
     */
    @Override
    public byte[] sendApduCommand(byte[] command) {
        try {
            return isoDep.transceive(command);
        } catch (IOException | IllegalStateException e) {
            Logger.debugException(e);
            return null;
        }
    }
}
