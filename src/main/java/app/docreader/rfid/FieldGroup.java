package app.docreader.rfid;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * A group of chip fields (one data group) with its notification codes.
 */
public class FieldGroup {
    public List<Long> notifications;
    public List<FieldValue> values = new ArrayList<>();

    static FieldGroup fromJson(JSONObject json) {
        FieldGroup group = new FieldGroup();
        group.notifications = ExtendedResults.longs(json, "notifications");
        for (JSONObject o : ExtendedResults.objects(json, "values")) group.values.add(FieldValue.fromJson(o));
        return group;
    }
}
