/*
 * Collects drawable resource ids as int constants: two are fixed literals and the rest copy the
 * ids assigned to named entries in R.drawable.
 */
package com.ralnevio.documentreader.api;

public final class DrawableIds {
    /**
     * Literal values, unlike the R-based fields below, so they stay fixed whatever ids the
     * resource build assigns.
     */
    public static final int iconResId = 2130837525;
    public static final int logoResId = 2130837527;

    public static final int batteryFull = R.drawable.reader_battery_full;
    public static final int batteryHigh = R.drawable.reader_battery_high;
    public static final int batteryMedium = R.drawable.reader_battery_medium;
    public static final int batteryLow = R.drawable.reader_battery_low;
    public static final int cropCorner = R.drawable.reader_crop_corner;
    public static final int usaDocumentImage = R.drawable.reader_usa_document;
    public static final int chipPageDocumentImage = R.drawable.reader_chip_page_document;
    public static final int defaultDocumentImage = R.drawable.reader_default_document;
    public static final int bleReaderImage = R.drawable.reader_ble_reader;
    public static final int nfcReaderImage = R.drawable.reader_nfc_reader;
    public static final int errorIcon = R.drawable.reader_error_icon;
    public static final int successIcon = R.drawable.reader_success_icon;
}
