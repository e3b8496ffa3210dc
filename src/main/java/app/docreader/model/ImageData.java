/*
 * Wraps an image whose bytes are Base64-decoded from the image key; invalid Base64 is not caught
 * and propagates to the caller.
 */
package app.docreader.model;

import android.util.Base64;

import com.ralnevio.documentreader.api.internal.utils.DocReaderBitmap;

import org.json.JSONObject;

public class ImageData extends DocReaderBitmap {
    public static ImageData fromJson(JSONObject object) {
        if (object != null) {
            ImageData img = new ImageData();
            img.data = Base64.decode(object.optString("image"), Base64.NO_PADDING | Base64.NO_WRAP);
            return img;
        }
        return null;
    }
}
