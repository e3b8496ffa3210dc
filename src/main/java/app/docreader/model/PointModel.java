/*
 * Integer point that converts to and from JSON under the x and y keys; absent keys read as 0, and
 * a null object gives null.
 */
package app.docreader.model;

import org.json.JSONObject;

import com.ralnevio.documentreader.api.internal.utils.JsonPutUtils;

public class PointModel {
    public int x;
    public int y;

    public static PointModel fromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            PointModel point = new PointModel();
            point.x = jsonObject.optInt("x");
            point.y = jsonObject.optInt("y");
            return point;
        }
        return null;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        JsonPutUtils.putObject(json, "x", x);
        JsonPutUtils.putObject(json, "y", y);
        return json;
    }

    public PointModel() {
        x = 0;
        y = 0;
    }

    public PointModel(int x, int y) {
        this.x = x;
        this.y = y;
    }

}
