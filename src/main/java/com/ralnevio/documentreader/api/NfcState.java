package com.ralnevio.documentreader.api;

/**
 * Holds NFC-related state flags.
 */
class NfcState {

    /**
     * Specifies the availability of NFC for the device.
     */
    static boolean nfcAvailable;

    static boolean rfidActive;
}
