package com.ralnevio.documentreader.api;

/**
 * Durations of the RFID screen, in milliseconds.
 */
public final class IntegerIds {
    public static final int retryDelay = R.integer.retryDelay;
    public static final int fadeInDuration = R.integer.fadeInDuration;
}
