package app.docreader.optical;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Authenticity checks of the document (the core's AuthenticityCheckList), one JSON object a check.
 */
public class OpticalData {
    public List<JSONObject> checks = new ArrayList<>();

    /**
     * Null input gives null; a list without "List" gives no checks.
     */
    public static OpticalData fromJson(JSONObject json) {
        if (json == null) return null;
        OpticalData data = new OpticalData();
        JSONArray list = json.optJSONArray("List");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject check = list.optJSONObject(i);
            if (check != null) data.checks.add(check);
        }
        return data;
    }
}
