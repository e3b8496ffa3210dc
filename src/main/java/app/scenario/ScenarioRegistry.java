/*
 * Keeps a process-wide list of scenario settings in a static field that is created on the first
 * addFromJson call, and looks entries up by name. The find methods scan the list in insertion
 * order and return the first entry whose name equals the requested one. They return null when no
 * entry matches or when nothing has been added yet. findCurrent and findCurrentWith take the name
 * from the application's session state. addTestScenarios checks hasScenarios, so it adds anything
 * only after real scenarios have been registered.
 */
package app.scenario;

import app.docreader.model.TextData;

import com.ralnevio.documentreader.api.AppState;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import scan.result.ScenarioCallback;

public final class ScenarioRegistry {

  private static List<ScenarioSettings> scenarios;

  public static ScenarioSettings addFromJson(String json) {
    if (scenarios == null) {
      scenarios = new ArrayList<>();
    }
    // A string that fails to parse yields null, which is returned to the caller but not added, so
    // the list holds no null entries.
    ScenarioSettings scenarioParse = ScenarioSettings.fromJson(json);
    if (scenarioParse != null) {
      scenarios.add(scenarioParse);
    }
    return scenarioParse;
  }

  public static void addTestScenarios() {
    ScenarioSettings scenarioSettings;
    TextData textData;
    ScenarioSettings scenarioSettings2;
    TextData textData2;

    // The test entries are appended only when at least one real scenario is already registered.
    // Each one is mirrored by a TextData entry added to the observers.
    if (hasScenarios()) {
      scenarioSettings = new ScenarioSettings();
      scenarioSettings.caption = "Test scenario";
      scenarioSettings.desc = "Test new device";
      scenarioSettings.frameOrientation = 0;
      scenarioSettings.multiPageOff = 1;
      scenarioSettings.uvTorch = false;
      scenarioSettings.name = "Test";
      scenarios.add(scenarioSettings);

      textData = new TextData();
      textData.value = "Test scenario";
      textData.original = "Test new device";
      textData.text = "Test";
      AppState.getInstance().observers.add(textData);

      scenarioSettings2 = new ScenarioSettings();
      scenarioSettings2.caption = "Manual collect 4 UV and 1 IR";
      scenarioSettings2.desc = "Test 5 frames";
      scenarioSettings2.frameOrientation = 0;
      scenarioSettings2.multiPageOff = 1;
      scenarioSettings2.uvTorch = true;
      scenarioSettings2.name = "Test3";
      scenarios.add(scenarioSettings2);

      textData2 = new TextData();
      textData2.value = "Test 5 frames";
      textData2.original = "Test 5 frames";
      textData2.text = "Test3";
      AppState.getInstance().observers.add(textData2);
    }
  }

  public static ScenarioSettings findByName(String name, ScenarioCallback scenarioListener) {
    ScenarioSettings scenarioSettings;
    List<ScenarioSettings> list = scenarios;

    if (list == null) {
      return null;
    }
    Iterator<ScenarioSettings> it = list.iterator();
    while (true) {
      if (!it.hasNext()) {
        scenarioSettings = null;
        break;
      }
      ScenarioSettings scenarioSettingsNext = it.next();
      // Stored names come from optString or string literals and are not null, so calling equals on
      // them is fine; a null argument simply matches nothing and the method returns null.
      if (scenarioSettingsNext.name.equals(name)) {
        scenarioSettings = scenarioSettingsNext;
        break;
      }
    }
    return scenarioSettings;
  }

  public static ScenarioSettings findCurrent() {
    return findByNameOnly(AppState.getInstance().getSessionState().getScenario());
  }

  public static ScenarioSettings findCurrentWith(ScenarioCallback scenarioListener) {
    return findByName(AppState.getInstance().getSessionState().getScenario(), scenarioListener);
  }

  public static ScenarioSettings findByNameOnly(String name) {
    return findByName(name, null);
  }

  public static boolean hasScenarios() {
    List<ScenarioSettings> list = scenarios;
    return list != null && !list.isEmpty();
  }
}
