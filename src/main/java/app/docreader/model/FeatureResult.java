/*
 * Holds one feature check, which is three ints read from JSON. Each missing key becomes 0, and
 * null input gives null.
 */
package app.docreader.model;

import org.json.JSONObject;

public class FeatureResult {

    public int featureType;
    public int result;
    public int type;

    public static FeatureResult fromJson(JSONObject json) {
        if (json != null) {
            FeatureResult res = new FeatureResult();

            res.featureType = json.optInt("featureType");
            res.result = json.optInt("result");
            res.type = json.optInt("type");

            return res;
        }
        return null;
    }
}
