/*
 * Holds the colour resource ids that the reader screens draw with, under fixed field names.
 */
package com.ralnevio.documentreader.api;

/**
 * Colours of the reader screens.
 */
public final class ColorResIds {
    public static final int bulletColor = R.color.bulletColor;
    public static final int colorAccent = R.color.colorAccent;
    public static final int defaultColor = R.color.readerDefaultColor;
    public static final int focusSuccess = R.color.focusSuccess;
    public static final int focusFailure = R.color.focusFailure;
    /**
     * PolygonView paints its crop lines in this colour.
     */
    public static final int validShape = R.color.validShape;
    public static final int invalidShape = R.color.invalidShape;
}
