/*
 * Immutable description of a document database, built either from a JSON string through parse or
 * from a parsed object through fromJson.
 */
package app.docreader.model;

import org.json.JSONObject;

import app.util.Logger;

public class DatabaseInfo {

    public final String id;

    public final String version;

    public final String exportDate;

    public final String description;

    public final int countriesNumber;

    public final int documentsNumber;

    private DatabaseInfo(String id, String version, String exportDate, String description,
                         int countriesNumber, int documentsNumber) {
        this.id = id;
        this.version = version;
        this.exportDate = exportDate;
        this.description = description;
        this.countriesNumber = countriesNumber;
        this.documentsNumber = documentsNumber;
    }

    public static DatabaseInfo parse(String src) {
        // Null or empty input returns null without logging; malformed JSON is logged and also
        // returns null, so callers see no difference.
        if (src == null || src.isEmpty())
            return null;

        try {
            JSONObject json = new JSONObject(src);
            return fromJson(json);
        } catch (Exception e) {
            Logger.debugException(e);
        }
        return null;
    }

    public static DatabaseInfo fromJson(JSONObject json) {
        if (json == null)
            return null;

        int countriesNumber, documentsNumber;
        // Absent numbers become 0 and absent strings become empty strings, so any non-null object
        // yields an instance.
        countriesNumber = json.optInt("countriesNumber");
        documentsNumber = json.optInt("documentsNumber");
        String description = json.optString("description");
        String exportDate = json.optString("export_date");
        String version = json.optString("version");
        String id = json.optString("id");
        return new DatabaseInfo(id, version, exportDate, description,
                countriesNumber, documentsNumber);
    }
}
