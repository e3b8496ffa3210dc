/*
 * Holds one scenario's capture settings as public fields, which fromJson fills from a JSON object
 * string. Missing keys take the library's defaults: empty strings for text, 0 for ints, false for
 * booleans and NaN for doubles. A string that is not a JSON object makes fromJson log the
 * exception and return null instead of throwing.
 */
package app.scenario;

import app.util.Logger;

import org.json.JSONObject;

public final class ScenarioSettings {

  public String desc;
  public int multiPageOff;
  public String name;
  public String caption;
  public int frameOrientation;
  public double frameKWHPortrait;
  public double frameKWHLandscape;
  public boolean uvTorch;
  public boolean faceExt;
  public boolean seriesProcessMode;
  public boolean manualCrop;
  public double frameKWHDoublePageSpreadPortrait;
  public double frameKWHDoublePageSpreadLandscape;

  public static ScenarioSettings fromJson(String str) {
    ScenarioSettings scenarioSettings;
    try {
      JSONObject jSONObject = new JSONObject(str);
      scenarioSettings = new ScenarioSettings();
      scenarioSettings.desc = jSONObject.optString("desc");
      scenarioSettings.multiPageOff = jSONObject.optInt("multiPageOff");
      scenarioSettings.name = jSONObject.optString("name");
      scenarioSettings.caption = jSONObject.optString("caption");
      scenarioSettings.frameOrientation = jSONObject.optInt("frameOrientation");
      scenarioSettings.frameKWHLandscape = jSONObject.optDouble("frameKWHLandscape");
      scenarioSettings.frameKWHPortrait = jSONObject.optDouble("frameKWHPortrait");
      // The JSON key is "UVTorch", which is capitalised differently from the field name.
      scenarioSettings.uvTorch = jSONObject.optBoolean("UVTorch");
      boolean faceExt = true;
      // faceExt is stored as an integer flag: only the value 1 gives true, so 0, 2 or a missing
      // key all give false.
      if (jSONObject.optInt("faceExt", 0) != 1) {
        faceExt = false;
      }
      scenarioSettings.faceExt = faceExt;
      scenarioSettings.seriesProcessMode = jSONObject.optBoolean("seriesProcessMode");
      scenarioSettings.frameKWHDoublePageSpreadLandscape = jSONObject.optDouble("frameKWHDoublePageSpreadLandscape");
      scenarioSettings.frameKWHDoublePageSpreadPortrait = jSONObject.optDouble("frameKWHDoublePageSpreadPortrait");
      scenarioSettings.manualCrop = jSONObject.optBoolean("manualCrop");
    } catch (Exception ex) {
      Logger.debugException(ex);
      scenarioSettings = null;
    }
    return scenarioSettings;
  }
}
