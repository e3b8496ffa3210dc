/*
 * Holds the parsed text fields of a result and their overall status. fromJson builds the list, and
 * sortFields reorders it in place by field type. DocumentReaderResults.findField scans this list
 * in order, so the order affects which field it returns.
 */
package app.docreader.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TextFieldList {

    public int status;
    public List<TextField> fields;

    /**
     * status defaults to 2 and fields to an empty list, the same values fromJson uses for missing
     * keys.
     */
    public TextFieldList() {
        this.status = 2;
        this.fields = new ArrayList<>();
    }

    public static TextFieldList fromJson(JSONObject json) {
        if (json != null) {

            TextFieldList txtList = new TextFieldList();
            txtList.status = json.optInt("status", 2);

            JSONArray arr = json.optJSONArray("fields");

            if (arr != null) {
                for (int j = 0; j < arr.length(); j++) {
                    JSONObject obj = arr.optJSONObject(j);
                    // obj can be null for a non-object entry. TextField.fromJson then returns
                    // null, and the entry is skipped.
                    TextField field = TextField.fromJson(obj);
                    if (field != null) {
                        txtList.fields.add(field);
                    }
                }
            }

            return txtList;
        }

        return null;
    }

    /**
     * Sorts the shared list in place, ascending by fieldType, or descending when desc is true.
     * Collections.sort is stable, so fields with the same type keep their order. For example,
     * types [5, 2, 5] become [2, 5, 5] ascending or [5, 5, 2] descending.
     */
    public void sortFields(final boolean desc) {
        Collections.sort(fields, new Comparator<TextField>() {
            @Override
            public int compare(TextField f1, TextField f2) {
                if (desc) {
                    // Integer.compareTo avoids the overflow that subtracting the two ints could
                    // cause for extreme values.
                    return Integer.valueOf(f2.fieldType).compareTo(f1.fieldType);
                } else {
                    return Integer.valueOf(f1.fieldType).compareTo(f2.fieldType);
                }
            }
        });
    }
}
