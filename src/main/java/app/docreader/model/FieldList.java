/*
 * Flattens fields into one list of values: every valueList entry of every fieldList item becomes a
 * FieldValue, in input order, with the parent field's type and page filled in where they are
 * missing.
 */
package app.docreader.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.Logger;

public class FieldList {
    public List<FieldValue> fields = new ArrayList<>();

    public static FieldList fromJson(JSONObject json) {
        if (json != null) {
            FieldList list = new FieldList();
            ArrayList<FieldValue> values = new ArrayList<>();
            JSONArray fieldList = json.optJSONArray("fieldList");
            // An absent fieldList or valueList adds nothing; with no values the result is an empty
            // list, not null.
            if (fieldList != null)
                for (int idx = 0; idx < fieldList.length(); idx++) {
                    JSONObject cur = fieldList.optJSONObject(idx);
                    if (cur != null) {
                        JSONArray valueList = cur.optJSONArray("valueList");
                        if (valueList != null)
                            for (int jdx = 0; jdx < valueList.length(); jdx++) {
                                JSONObject value = valueList.optJSONObject(jdx);
                                // Entries that are not JSON objects are skipped.
                                if (value != null) {
                                    try {
                                        // A value's own fieldType and pageIndex win. Otherwise it
                                        // inherits the parent field's type and page_idx, which are
                                        // written into the input JSON.
                                        if (!value.has("fieldType")) {
                                            value.put("fieldType", cur.optInt("fieldType"));
                                        }
                                        if (!value.has("pageIndex")) {
                                            value.put("pageIndex", cur.optInt("page_idx"));
                                        }
                                    } catch (JSONException e){
                                        Logger.debugWithTrace(e);
                                    }
                                    FieldValue fieldValue = FieldValue.fromJson(value);
                                    // Values that FieldValue cannot parse come back null and are
                                    // dropped without affecting the rest.
                                    if (fieldValue != null) {
                                        values.add(fieldValue);
                                    }
                                }
                            }
                    }
                }
            list.fields = values;
            return list;
        }
        return null;
    }
}
