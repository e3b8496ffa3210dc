/*
 * Holds the string resource ids of the RFID screen's button, status and hint texts, kept apart
 * from the capture screen's StringIds.
 */
package com.ralnevio.documentreader.api;

/**
 * Texts of the RFID screen.
 */
public final class TextIds {
    public static final int bleSettingsButtonText = R.string.bleSettingsButtonText;
    public static final int rfidErrorText = R.string.rfidErrorText;
    public static final int rfidSuccessText = R.string.rfidSuccessText;
    public static final int bleReaderHint = R.string.bleReaderHint;
    public static final int nfcHint = R.string.nfcHint;
    public static final int readingInProgressText = R.string.readingInProgressText;
}
