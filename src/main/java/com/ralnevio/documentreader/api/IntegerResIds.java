package com.ralnevio.documentreader.api;

/**
 * Durations of the capture screen, in milliseconds.
 */
public final class IntegerResIds {
    public static final int hintDuration = R.integer.hintDuration;
}
