/*
 * Creates image processors only through the nested Builder. The builder does not keep its context,
 * and each build returns a new instance.
 */
package image;

import android.content.Context;

/**
 * Prepares document images for recognition.
 */
public class ImageProcessor {
    private ImageProcessor() {
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public ImageProcessor build() {
            return new ImageProcessor();
        }
    }
}
