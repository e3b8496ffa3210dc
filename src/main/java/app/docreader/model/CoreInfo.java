/*
 * Immutable summary of the core library read from JSON: mode and version come from their keys, and
 * the document database is parsed from the DocList string.
 */
package app.docreader.model;

import org.json.JSONObject;

public class CoreInfo {
    public final String sdkVersion;

    public final String coreVersion;

    public final String coreMode;

    public final DatabaseInfo documents;

    private CoreInfo(String sdkVersion, String coreVersion, String coreMode, DatabaseInfo documents) {
        this.sdkVersion = sdkVersion;
        this.coreVersion = coreVersion;
        this.coreMode = coreMode;
        this.documents = documents;
    }

    public static CoreInfo fromJson(JSONObject json) {
        if (json != null) {
            String coreMode, coreVersion;
            coreMode = json.optString("CoreMode");
            coreVersion = json.optString("CoreVersion");
            // documents is null when DocList is absent, empty or not valid JSON.
            DatabaseInfo documents = DatabaseInfo.parse(json.optString("DocList"));
            // The SDK version is a fixed literal and is not read from the JSON.
            String sdkVersion = "6.5.7488";
            return new CoreInfo(sdkVersion, coreVersion, coreMode, documents);
        }
        return null;
    }
}
