/*
 * Reads a processing result's data, length, status and type from JSON; absent keys give an empty
 * string or 0, and status is read as a long.
 */
package app.docreader.model;

import org.json.JSONObject;

public class ProcessingResult {
    private String data;
    private int length;
    private long status;
    private int type;


    public static ProcessingResult fromJson(JSONObject object) {
        if (object == null)
            return null;
        ProcessingResult result = new ProcessingResult();
        result.data = object.optString("Data");
        result.length = object.optInt("Length");
        result.status = object.optLong("Status");
        result.type = object.optInt("Type");
        return result;
    }
}
