/*
 * Integer rectangle edges read from the bottom, top, left and right keys; absent edges become 0
 * and nothing checks their order. Null input returns null.
 */
package app.docreader.model;

import org.json.JSONObject;

import app.util.Logger;

public class RectBounds {
    public int bottom;
    public int top;
    public int left;
    public int right;

    public static RectBounds fromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                RectBounds bounds = new RectBounds();
                bounds.bottom = jsonObject.optInt("bottom");
                bounds.top = jsonObject.optInt("top");
                bounds.left = jsonObject.optInt("left");
                bounds.right = jsonObject.optInt("right");
                return bounds;
            } catch (Exception e) {
                Logger.debugException(e);
            }
        }
        return null;
    }

}
