package rfid;

import android.util.Base64;

import org.json.JSONObject;

/**
 * Binary values in the chip's requests: Base64 text under "#text".
 */
public final class JsonBinary {
    private JsonBinary() {
    }

    public static byte[] toBytes(JSONObject json) {
        return json == null ? null : Base64.decode(json.optString("#text"), Base64.DEFAULT);
    }
}
