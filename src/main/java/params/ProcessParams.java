package params;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.Logger;

/**
 * The processing parameters of the reader session: the scenario to run and the session options.
 * The core gets them as the "processParam" object.
 */
public class ProcessParams {
    private String scenario = "";
    private boolean manualCrop;
    private boolean logEnabled;
    public Boolean disableManualCapture;
    /**
     * Whether white-light frames are asked for beside the UV ones.
     */
    public Boolean lightCheck = Boolean.FALSE;
    public String sessionLogFolder;
    // Session values that the capture and crop screens read and write.
    public Boolean checkPhotoRequired;
    public String captureScenario;
    public frameinfo.DetectedObject[] detectedObjects;
    public Boolean multipageProcessing;
    /**
     * A double-page spread: the overlay shows the wider frame for it.
     */
    public Boolean overlayParams;
    public app.docreader.model.DocumentPage documentPage;

    public String getScenario() {
        return scenario;
    }

    public void setScenario(String scenario) {
        this.scenario = scenario == null ? "" : scenario;
    }

    public boolean isManualCropEnabled() {
        return manualCrop;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    public JSONObject getParams() {
        JSONObject json = new JSONObject();
        try {
            json.put("scenario", scenario);
            json.put("manualCrop", manualCrop);
            json.put("logs", logEnabled);
            json.putOpt("disableManualCapture", disableManualCapture);
            json.putOpt("sessionLogFolder", sessionLogFolder);
        } catch (JSONException e) {
            Logger.debugException(e);
        }
        return json;
    }

    public String toJson() {
        return getParams().toString();
    }

    public String toInitJson() {
        return toJson();
    }
}
