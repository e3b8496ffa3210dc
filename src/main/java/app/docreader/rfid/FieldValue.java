/*
 * Builds one chip field from JSON. Its attributes come from the "items" array inside "attributes",
 * empty when that is absent. Certificates are built from object entries only, and a missing array
 * gives an empty list. The JSON must not be null, since the string and number readers dereference
 * it.
 */
package app.docreader.rfid;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * One chip field: its attributes, extensions, the certificates it carries and notification codes.
 */
public class FieldValue {
    public Certificate.Items attributes;
    public List<String> extensions;
    public List<Certificate> certificates = new ArrayList<>();
    public List<Long> notifications;

    static FieldValue fromJson(JSONObject json) {
        FieldValue value = new FieldValue();
        value.attributes = Certificate.Items.fromJson(json, "attributes");
        value.extensions = ExtendedResults.strings(json, "extensions");
        for (JSONObject o : ExtendedResults.objects(json, "certificates")) value.certificates.add(Certificate.fromJson(o));
        value.notifications = ExtendedResults.longs(json, "notifications");
        return value;
    }
}
