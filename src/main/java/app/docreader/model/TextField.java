/*
 * Parses one recognized text field from JSON: its type, language id, status and the list of
 * candidate values. DocumentReaderResults.getText selects a field by fieldType and lcid, then
 * selects a value from it by source type.
 */
package app.docreader.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TextField {

    public int fieldType;
    public int lcid;
    public List<TextValue> values;
    public int status;

    /**
     * All ints start at 0 and values starts as an empty list, so readers never see a null list.
     */
    public TextField() {
        this.fieldType = 0;
        this.lcid = 0;
        this.values = new ArrayList<>();
        this.status = 0;
    }

    public static TextField fromJson(JSONObject json) {

        if (json != null) {

            TextField field = new TextField();
            field.fieldType = json.optInt("fieldType");
            // A missing lcid becomes 0. findField returns a field with lcid 0 first when the
            // caller passes -1.
            field.lcid = json.optInt("lcid", 0);
            field.status = json.optInt("status", 0);

            // Keeps JSON order. findValue returns the first value with the requested source type,
            // so when two values share a source type, the earlier one wins.
            JSONArray arr = json.optJSONArray("values");

            if (arr != null) {
                for (int j = 0; j < arr.length(); j++) {
                    JSONObject obj = arr.optJSONObject(j);
                    if (obj != null) {
                        TextValue val = TextValue.fromJson(obj);
                        if (val != null) {
                            field.values.add(val);
                        }
                    }
                }
            }

            return field;
        }

        return null;
    }
}
