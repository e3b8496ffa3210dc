package com.ralnevio.documentreader.api;

/**
 * The image shown where a customization names a drawable that does not exist.
 */
public final class BatteryIcons {
    public static final int defaultImage = R.drawable.reader_default_image;
}
