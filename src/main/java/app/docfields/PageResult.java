/*
 * Reads the result_type, light and page_idx integers of one container item into a small holder.
 * Missing keys become 0 through optInt, and parse returns null for null input or when an exception
 * is caught.
 */
package app.docfields;

import app.util.Logger;

import org.json.JSONObject;

class PageResult {
    int resultType;
    int light;
    int pageIdx;

    public static PageResult parse(JSONObject json) {
        PageResult result = null;
        if (json != null) {
            try {
                result = new PageResult();
                result.resultType = json.optInt("result_type");
                result.light = json.optInt("light");
                result.pageIdx = json.optInt("page_idx");
            } catch (Exception ex) {
                Logger.debugException(ex);
                result = null;
            }
        }
        return result;
    }
}
