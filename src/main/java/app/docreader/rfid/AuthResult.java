package app.docreader.rfid;

import java.util.List;

import org.json.JSONObject;

/**
 * One authentication step of the RFID session and its notification codes.
 */
public class AuthResult {
    public List<Long> notifications;

    static AuthResult fromJson(JSONObject json) {
        AuthResult result = new AuthResult();
        result.notifications = ExtendedResults.longs(json, "notifications");
        return result;
    }
}
