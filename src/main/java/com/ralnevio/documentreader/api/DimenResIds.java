/*
 * Holds the dimension resource ids of the reader screens under fixed field names.
 */
package com.ralnevio.documentreader.api;

/**
 * Dimensions of the reader screens.
 */
public final class DimenResIds {
    public static final int camera_frame_line_length = R.dimen.camera_frame_line_length;
    public static final int logo_margin = R.dimen.logo_margin;
    public static final int frame_offset = R.dimen.frame_offset;
    public static final int rectangleStrokeWidth = R.dimen.rectangleStrokeWidth;
    /**
     * PolygonView makes each crop handle twice this dimension wide, after cutting it to whole
     * pixels.
     */
    public static final int polygonPadding = R.dimen.polygonPadding;
    public static final int cornerRadius = R.dimen.readerCornerRadius;
    public static final int padding = R.dimen.readerPadding;
}
