package com.ralnevio.core;

import androidx.annotation.Keep;

/**
 * One image as the native core takes it (same fields as the library's CoreImageData).
 */
@Keep
public class ImageResult {
    public byte[] imgBytes;
    public int exposure;
    public double exposureTime;
    public int iso;
    public int light;
    public int pageIndex;
    public int type;
    public int width;
    public int height;
}
