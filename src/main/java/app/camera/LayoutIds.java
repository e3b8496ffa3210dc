/*
 * Holds the layout resource ids of the two camera fragments, taken from the reader library's R
 * class.
 */
package app.camera;

import com.ralnevio.documentreader.api.R;

/**
 * Layouts of the camera fragments.
 */
public final class LayoutIds {
    public static final int camera2Fragment = R.layout.reader_camera2_fragment;
    public static final int camera1Fragment = R.layout.reader_camera1_fragment;
}
