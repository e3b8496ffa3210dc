/*
 * Holds the drawable resource ids that serve as the capture overlay's default images, under fixed
 * field names.
 */
package com.ralnevio.documentreader.api;

/**
 * Default images of the capture screen's overlay, used when the display style sets none.
 */
public final class RegulaViewR {
    /**
     * Each value is an R.drawable id, not an image, so a caller has to resolve it through
     * Resources or hand it to an ImageView.
     */
    public static final int progressDrawable = R.drawable.reader_progress;
    public static final int guideDrawable = R.drawable.reader_guide;
    public static final int closeIcon = R.drawable.reader_close;
    public static final int logoDrawable = R.drawable.reader_logo;
    public static final int documentDrawable = R.drawable.reader_document;
    public static final int frameDrawable = R.drawable.reader_frame;
    public static final int creditCardDrawable = R.drawable.reader_credit_card;
    public static final int overlayDrawable = R.drawable.reader_overlay;
    public static final int backIcon = R.drawable.reader_back;
    public static final int markerDrawable = R.drawable.reader_marker;
}
