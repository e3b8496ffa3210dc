/*
 * Rectangle serialized to a JSON string with x, y, width and height, all 0 unless set; on a JSON
 * error it logs and returns null instead of a string.
 */
package app.docreader.model;

import org.json.JSONObject;

import app.util.Logger;

public class ScreenRect {
    public int x = 0;
    public int y = 0;
    public int width = 0;
    public int height = 0;

    public String toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("x", x);
            object.put("y", y);
            object.put("width", width);
            object.put("height", height);

            return object.toString();
        } catch (Exception e) {
            Logger.debugException(e);
        }
        return null;
    }

}
