package app.camera;

import com.ralnevio.documentreader.api.R;

/**
 * Views of the camera fragments' layouts.
 */
public final class ViewIds {
    public static final int texture = R.id.texture;
    public static final int preview = R.id.preview;
    public static final int overlay = R.id.overlay;
}
