package app.docreader.rfid;

import java.util.List;

import org.json.JSONObject;

/**
 * A certificate: its extensions, issuer and subject entries, and notification codes.
 */
public class Certificate {
    public List<String> extensions;
    public Items issuer;
    public Items subject;
    public List<Long> notifications;

    /**
     * Null input gives null.
     */
    public static Certificate fromJson(JSONObject json) {
        if (json == null) return null;
        Certificate cert = new Certificate();
        cert.extensions = ExtendedResults.strings(json, "extensions");
        cert.issuer = Items.fromJson(json, "issuer");
        cert.subject = Items.fromJson(json, "subject");
        cert.notifications = ExtendedResults.longs(json, "notifications");
        return cert;
    }

    /**
     * A list of name entries, read from the "items" array of the object under the key.
     */
    public static class Items {
        public List<String> items;

        static Items fromJson(JSONObject json, String key) {
            Items items = new Items();
            JSONObject object = json.optJSONObject(key);
            items.items = object == null ? new java.util.ArrayList<>() : ExtendedResults.strings(object, "items");
            return items;
        }
    }
}
