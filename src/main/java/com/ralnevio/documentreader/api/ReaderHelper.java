/*
 * Stateless static helpers that turn AppState settings, the current session scenario and device
 * checks into capture decisions: frame scenario, request mode, camera id and facing, timeouts, BLE
 * reader model support and feature switches. Several decisions combine extended mode from
 * DeviceChecks with the full-authenticity setting. Nothing is cached, so every call reflects the
 * settings at that moment.
 */
package com.ralnevio.documentreader.api;

import android.app.Activity;
import android.os.Build;

import com.ralnevio.documentreader.api.ble.BLEWrapper;

import device.DeviceModels;

import app.scenario.ScenarioSettings;

import app.util.DeviceChecks;
import app.util.Logger;

import scan.result.ScenarioCallback;

class ReaderHelper {

    private static boolean isModelSupported() {
        // A missing unsupported-models list counts as no block; a listed Build.MODEL fails
        // regardless of the device capability check.
        boolean isUnsupportedModel = AppState.getInstance().getSettings().getUnsupportedModels() != null ?
                AppState.getInstance().getSettings().getUnsupportedModels().contains(Build.MODEL) : false;
        return !isUnsupportedModel && DeviceChecks.isDeviceCapable();
    }

    /**
     * The early "none" needs non-null settings with a name, so manual crop with null settings
     * still falls through to the user's frame type.
     */
    static String resolveScenarioName(ScenarioSettings settings, boolean manualCropEnabled, int cameraId) {
        // Manual crop, or Capture/FullAuth in legacy capture, always yields "none".
        if (settings != null && settings.name != null && (manualCropEnabled ||
                ((settings.name.equals("Capture") || settings.name.equals("FullAuth")) &&
                         isLegacyCapture(cameraId) && DeviceChecks.isExtendedModeEnabled())))
            return "none";

        //user's choice
        String scenario = AppState.getInstance().getSettings().getFrameType() != null ?
                AppState.getInstance().getSettings().getFrameType() : "id1";

        // Only the default id1 is refined. A UV torch scenario with full authenticity enabled
        // becomes "document", and a scenario with both frame ratios at zero becomes "max".
        if ("id1".equals(scenario) && settings != null) {
            if (settings.uvTorch && AppState.getInstance().getSettings().isFullAuthEnabled()) {
                scenario = "document";
            } else if (settings.frameKWHLandscape == 0 && settings.frameKWHPortrait == 0) {
                scenario = "max";
            }
        }

        // Anything outside none, max and document is changed to id1; for example a frame type of
        // "custom" returns "id1".
        switch (scenario) {
            case "none":
            case "max":
            case "document":
                break;

            default:
                scenario = "id1";
                break;
        }

        return scenario;
    }

    /**
     * Returns 2 or 1. Extended mode with FullAuth, or with Capture while full auth is enabled,
     * forces 2. Otherwise a camera mode other than 0 or 2 gives 1, and modes 0 and 2 give 2 only
     * on a supported model, so camera mode 1 yields 1.
     */
    static int getRequestMode() {
        boolean isFullAuth = AppState.getInstance().getSessionState().getScenario().equals("FullAuth");
        if ((isFullAuth ||
                (AppState.getInstance().getSessionState().getScenario().equals("Capture") && isFullAuthAvailable()))
                    && DeviceChecks.isExtendedModeEnabled())
            return 2;
        else //User choice
            if (AppState.getInstance().getSettings().getCameraMode() != 0
                    && AppState.getInstance().getSettings().getCameraMode() != 2)
                return 1;
            else
                return isModelSupported() ? 2 : 1;
    }

    /**
     * Returns the intent's cameraID extra, which defaults to -1. It returns 0 instead for a null
     * context or scenario, for the Test, Test2, Test3 and FullAuth scenarios, and for Capture with
     * full auth in extended mode.
     */
    static int getCameraId(Activity context, ScenarioSettings scenario) {
        //user's choice
        return context != null && scenario != null &&
               !scenario.name.equals("Test") && !scenario.name.equals("Test2") && !scenario.name.equals("Test3") &&
               !scenario.name.equals("FullAuth") &&
               !(AppState.getInstance().getSessionState().getScenario().equals("Capture") && isFullAuthAvailable() &&
                 DeviceChecks.isExtendedModeEnabled()) ?
                context.getIntent().getIntExtra("cameraID", -1) : 0;
    }

    static String resolveDefaultScenario(ScenarioSettings settings, boolean manualCropEnabled) {
        // Passing camera id -1 means the legacy-capture branch never applies here. A result of
        // "max" is then reported as "id1".
        String scenario = resolveScenarioName(settings, manualCropEnabled, -1);
        return "max".equals(scenario) ? "id1" : scenario;
    }

    static int getDefaultCameraFacing() {
        Integer facing = AppState.getInstance().getSettings().getCameraFacing();
        // getDefaultResult returns -1, so a missing facing setting yields 0.
        if (facing == null)
            return getDefaultResult() == 0 ? 1 : 0;
        else
            return facing;
    }

    /**
     * Non-zero only in camera mode when the settings scenario is neither 1 nor 2. A timeout from 0
     * to 29 is used as is, and anything else, such as 45 or -1, becomes 5.
     */
    static long getShortTimeout(boolean isCameraMode) {
        return AppState.getInstance().getSettings().getScenario() != 2 &&
                AppState.getInstance().getSettings().getScenario() != 1 && isCameraMode ?
                (AppState.getInstance().getSettings().getTimeoutMs() >= 0 &&
                 AppState.getInstance().getSettings().getTimeoutMs() < 30 ?
                 AppState.getInstance().getSettings().getTimeoutMs() : 5L) : 0;
    }

    /**
     * Same gating as getShortTimeout, with an accepted range of 0 to 59 and a fallback of 10.
     */
    static long getLongTimeout(boolean isCameraMode) {
        return AppState.getInstance().getSettings().getScenario() != 2 &&
                AppState.getInstance().getSettings().getScenario() != 1 && isCameraMode ?
                (AppState.getInstance().getSettings().getRetryDelayMs() >= 0 &&
                 AppState.getInstance().getSettings().getRetryDelayMs() < 60 ?
                 AppState.getInstance().getSettings().getRetryDelayMs() : 10L) : 0;
    }

    /**
     * True only for a connected wrapper whose model number contains the primary model.
     */
    static boolean isBleModelA(BLEWrapper wrapper) {
        return wrapper != null && wrapper.isConnected() && wrapper.getModelNumber() != null &&
                wrapper.getModelNumber().contains(DeviceModels.primaryModel);
    }

    /**
     * A null or disconnected wrapper is unsupported, and models other than the secondary one are
     * supported. For the secondary model the hardware revision must parse to 10 or more, so "9"
     * fails and "12" passes, while a revision that cannot be parsed is logged and accepted.
     */
    static boolean isBleModelBSupported(BLEWrapper wrapper) {
        if (wrapper == null || !wrapper.isConnected())
            return false;

        String modelNumber = wrapper.getModelNumber();
        if (modelNumber == null || !modelNumber.contains(DeviceModels.secondaryModel))
            return true;

        try {
            int revision = Integer.parseInt(wrapper.getHardwareRevision());
            return revision >= 10;
        }
        catch (NumberFormatException e) {
            Logger.logMessage("Cannot parse hardware revision: " + e.getMessage());
            return true;
        }
    }

    /**
     * Auto capture shows only when it is enabled, the session scenario is not Capture, and the
     * settings scenario is not 2.
     */
    static boolean shouldShowAutoCapture() {
        return AppState.getInstance().getSettings().isAutoCaptureEnabled() &&
                !AppState.getInstance().getSessionState().getScenario().equals("Capture") &&
                AppState.getInstance().getSettings().getScenario() != 2;
    }

    /**
     * In authenticity mode, camera mode with full auth enabled always blocks the camera. Otherwise
     * the camera is allowed for any settings scenario other than 0, and for scenario 0 only when
     * the settings allow the camera.
     */
    static boolean isCameraAllowed(boolean isCameraMode, boolean isAuthenticityMode) {
        if (!isAuthenticityMode) //no need to check
            return true;
        else if (isCameraMode && isFullAuthAvailable())
            return false;
        //user's choice
        return AppState.getInstance().getSettings().getScenario() != 0 ||
                AppState.getInstance().getSettings().isCameraAllowed();
    }

    static boolean isSoundEnabled() {
        //user's choice
        return AppState.getInstance().getSettings().isSoundEnabled();
    }

    static boolean isVibrationEnabled() {
        //user's choice
        return AppState.getInstance().getSettings().isVibrate();
    }

    /**
     * A null disableManualCapture is treated as not disabled.
     */
    static boolean isManualCaptureAllowed() {
        //user's choice
        return AppState.getInstance().getSettings().isManualCaptureAllowed() &&
                !(AppState.getInstance().getSessionState().disableManualCapture != null &&
                  AppState.getInstance().getSessionState().disableManualCapture);
    }

    static boolean isCropEnabled() {
        //user's choice
        return AppState.getInstance().getSettings().isCropEnabled();
    }

    static boolean isFullAuthAvailable() {
        //user's choice
        return AppState.getInstance().getSettings().isFullAuthEnabled();
    }

    static boolean isFullAuthPortrait() {
        return isFlashAvailable() && isFullAuthAvailable();
    }

    static boolean isNfcRequested() {
        return AppState.getInstance().getSettings().isNfcEnabled();
    }

    static boolean isNfcAllowed(boolean isNfcRequested) {
        //user's choice
        return isNfcRequested && AppState.getInstance().getSettings().isNfcAllowed();
    }

    static boolean isMrzEnabled() {
        //user's choice
        return AppState.getInstance().getSettings().isMrzEnabled();
    }

    /**
     * selected must not be null; without series processing the mode is 2.
     */
    static int getScenarioMode(ScenarioSettings selected) {
        return selected.seriesProcessMode ? AppState.getInstance().getSettings().getScenario() : 2;
    }

    static ScenarioCallback getReaderConfig() {
        //user's choice
        AppState.getInstance().getSettings().getListener();
        return null;
    }

    static int getDefaultResult() {
        getReaderConfig();
        return -1;
    }

    /**
     * Crop modes outside 0 to 4 fall back to 0, so 7 gives 0 and 3 stays 3.
     */
    static int getClampedMode() {
        int cropOption = AppState.getInstance().getSettings().getCropMode();
        return cropOption < 0 || cropOption > 4 ? 0 : cropOption;
    }

    static int getResultMode() {
        //user's choice
        return AppState.getInstance().getSettings().getResultMode();
    }

    static int getScreenMode() {
        //user's choice
        return AppState.getInstance().getSettings().getScreenMode();
    }

    static float getZoomLevel() {
        //user's choice
        return AppState.getInstance().getSettings().getZoom();
    }

    static boolean isFlashAvailable() {
        //user's choice
        return AppState.getInstance().getSettings().isFlashAvailable();
    }

    static boolean isScreenshotEnabled() {
        //user's choice
        return AppState.getInstance().getSettings().isScreenshotEnabled();
    }

    /**
     * The settings offer no switch of the frame mode on the capture screen.
     */
    static boolean isFrameModeSwitchEnabled() {
        return false;
    }

    /**
     * An external BLE RFID reader is used when the settings turn the BT device on and the wrapper
     * of the BLE service exists.
     */
    static boolean isBleReaderUsed(BLEWrapper wrapper) {
        //user's choice
        return wrapper != null && AppState.getInstance().getSettings().isBtDeviceEnabled();
    }

    /**
     * The BLE service is bound for an external reader only when the BTDevice library is there.
     */
    static boolean isBleServiceNeeded() {
        return AppState.getInstance().getSettings().isBtDeviceEnabled()
                && AppState.getInstance().getSettings().hasBtDeviceApi();
    }

    static boolean isModeOneOrTwo(int mode) {
        return mode == 1 || mode == 2;
    }

    static boolean isLegacyCapture(int cameraId) {
        // Legacy capture requires both extended mode and camera 2.
        return DeviceChecks.isExtendedModeEnabled() && cameraId == 2;
    }

    static boolean checkResetState() {
        AppState.getInstance().getSettings().getListener();
        return false;
    }

    static boolean isDoubleSided() {
        //user's choice
        return AppState.getInstance().getSettings().isDoubleSided();
    }

    static boolean isVideoEnabled() {
        //user's choice
        return AppState.getInstance().getSettings().isVideoEnabled();
    }
}
