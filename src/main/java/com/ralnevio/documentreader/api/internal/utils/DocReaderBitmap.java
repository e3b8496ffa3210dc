package com.ralnevio.documentreader.api.internal.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * Encoded image bytes (PNG or JPEG) as the core returns them.
 */
public class DocReaderBitmap {
    public byte[] data;

    /**
     * The decoded image, or null when there are no bytes or they do not decode.
     */
    public Bitmap getBitmap() {
        return data == null || data.length == 0 ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * The bytes as Base64 without line breaks, as the core takes images back.
     */
    public String getValue() {
        return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
