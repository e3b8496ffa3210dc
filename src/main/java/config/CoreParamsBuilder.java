/*
 * Packs the process parameters, an optional frame size and format, and optional extra data into
 * one JSON string for a recognition command. A JSON error is only logged, and whatever was built
 * up to that point is still returned.
 */
package config;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.Logger;
import params.CropConfig;
import params.ProcessParams;
import scan.result.ReaderSettings;

/**
 * Builds the parameters of a recognition command: the process parameters and the image's size
 * and format.
 */
public final class CoreParamsBuilder {
    private CoreParamsBuilder() {
    }

    /**
     * The settings argument is never read. A null config leaves out the imageInputParam key, and
     * putOpt leaves out extra when it is null.
     */
    public static String build(CropConfig config, ProcessParams params, ReaderSettings settings, JSONObject extra) {
        JSONObject json = new JSONObject();
        try {
            json.put("processParam", params.getParams());
            if (config != null) {
                json.put("imageInputParam", new JSONObject().put("width", config.width).put("height", config.height).put("type", config.format));
            }
            json.putOpt("extra", extra);
        } catch (JSONException e) {
            Logger.debugException(e);
        }
        return json.toString();
    }
}
