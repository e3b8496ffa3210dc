package com.ralnevio.documentreader.api;

/**
 * Colours of the reader screens.
 */
public final class ColorResIds {
    public static final int bulletColor = R.color.bulletColor;
}
