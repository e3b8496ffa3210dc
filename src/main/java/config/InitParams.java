/*
 * Holds the two folder paths fixed at construction and renders them as a JSON object or string,
 * building a fresh object on each call.
 */
package config;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.Logger;

/**
 * The core's init parameters: the library's external and internal data folders.
 */
public class InitParams {
    private final String externalDir;
    private final String internalDir;

    public InitParams(String externalDir, String internalDir) {
        this.externalDir = externalDir;
        this.internalDir = internalDir;
    }

    /**
     * Because putOpt skips null values, a missing folder drops its key instead of writing null. A
     * JSONException is logged, and the partial object is returned.
     */
    public JSONObject getParams() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("externalDir", externalDir);
            json.putOpt("internalDir", internalDir);
        } catch (JSONException e) {
            Logger.debugException(e);
        }
        return json;
    }

    public String toJson() {
        return getParams().toString();
    }
}
