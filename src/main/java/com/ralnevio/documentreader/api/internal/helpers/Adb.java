package com.ralnevio.documentreader.api.internal.helpers;

/**
 * Turns a BLE reader's hardware id into the form the licence request carries.
 */
public final class Adb {
    private Adb() {
    }

    /**
     * The id in hexadecimal, or null when there is none.
     */
    public static Object convertId(Long hardwareId) {
        return hardwareId == null ? null : Long.toHexString(hardwareId);
    }
}
