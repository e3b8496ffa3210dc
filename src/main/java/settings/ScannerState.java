package settings;

import org.json.JSONObject;

import java.util.Iterator;

import app.util.Logger;

/**
 * State of the current RFID reading session: the options already agreed for it.
 */
public class ScannerState {
    private JSONObject sessionOptions = new JSONObject();

    public void reset() {
        sessionOptions = new JSONObject();
    }

    /**
     * The session's options with the caller's options laid over them, as JSON text.
     */
    public String toOptions(JSONObject options) {
        JSONObject result = new JSONObject();
        try {
            for (JSONObject source : new JSONObject[]{sessionOptions, options}) {
                if (source == null) continue;
                for (Iterator<String> keys = source.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    result.put(key, source.get(key));
                }
            }
        } catch (Exception e) {
            Logger.debugException(e);
        }
        return result.toString();
    }
}
