/*
 * Turns the JSON of an RFID session into lists of authentication results, text blocks and field
 * groups. It also holds the helpers that the other result classes use to read arrays. Missing
 * arrays give empty lists rather than null, and entries keep their array order.
 */
package app.docreader.rfid;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Results of an RFID session: authentication results, text blocks and field groups, each read from
 * the array of the same name.
 */
public class ExtendedResults {
    public List<AuthResult> authResults = new ArrayList<>();
    public List<TextBlock> textBlocks = new ArrayList<>();
    public List<FieldGroup> fieldGroups = new ArrayList<>();

    /**
     * Null input gives null; a present object always gives three lists, empty where the array is
     * absent.
     */
    public static ExtendedResults fromJson(JSONObject json) {
        if (json == null) return null;
        ExtendedResults results = new ExtendedResults();
        for (JSONObject o : objects(json, "authResults")) results.authResults.add(AuthResult.fromJson(o));
        for (JSONObject o : objects(json, "textBlocks")) results.textBlocks.add(TextBlock.fromJson(o));
        for (JSONObject o : objects(json, "fieldGroups")) results.fieldGroups.add(FieldGroup.fromJson(o));
        return results;
    }

    /**
     * Accepts null JSON and skips entries that are not objects, so an array such as [{}, 5, {}]
     * gives two objects.
     */
    static List<JSONObject> objects(JSONObject json, String key) {
        List<JSONObject> list = new ArrayList<>();
        JSONArray array = json == null ? null : json.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            if (array.optJSONObject(i) != null) list.add(array.optJSONObject(i));
        }
        return list;
    }

    /**
     * Unlike objects, the JSON must not be null; entries that cannot be read as a number become 0
     * rather than failing.
     */
    static List<Long> longs(JSONObject json, String key) {
        List<Long> list = new ArrayList<>();
        JSONArray array = json.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) list.add(array.optLong(i));
        return list;
    }

    /**
     * The JSON must not be null; each entry is read as a string and none is skipped, so the list
     * is as long as the array.
     */
    static List<String> strings(JSONObject json, String key) {
        List<String> list = new ArrayList<>();
        JSONArray array = json.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) list.add(array.optString(i));
        return list;
    }
}
