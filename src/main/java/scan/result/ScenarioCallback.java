package scan.result;

/**
 * Listener type of the reader settings; nothing implements it in this build.
 */
public interface ScenarioCallback {
}
