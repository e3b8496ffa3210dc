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
        boolean isUnsupportedModel = ReaderCore.getInstance().getSettings().getUnsupportedModels() != null ?
                ReaderCore.getInstance().getSettings().getUnsupportedModels().contains(Build.MODEL) : false;
        return !isUnsupportedModel && DeviceChecks.isDeviceCapable();
    }

    static String resolveScenarioName(ScenarioSettings settings, boolean isCameraMode, int processingMode) {
        // Camera mode, or Capture/FullAuth in legacy capture, always yields "none".
        if (settings != null && settings.name != null && (isCameraMode ||
                ((settings.name.equals("Capture") || settings.name.equals("FullAuth")) &&
                         isLegacyCapture(processingMode) && DeviceChecks.isExtendedModeEnabled())))
            return "none";

        //user's choice
        String scenario = ReaderCore.getInstance().getSettings().getFrameType() != null ?
                ReaderCore.getInstance().getSettings().getFrameType() : "id1";

        // Only the default "id1" frame is promoted: to "document" when there is a UV torch and
        // full auth, or to "max" when both KWH frames are 0.
        if ("id1".equals(scenario) && settings != null) {
            if (settings.uvTorch && ReaderCore.getInstance().getSettings().isFullAuthEnabled()) {
                scenario = "document";
            } else if (settings.frameKWHLandscape == 0 && settings.frameKWHPortrait == 0) {
                scenario = "max";
            }
        }

        // Any unknown frame type falls back to "id1".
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

    static int getRequestMode() {
        boolean isFullAuth = ReaderCore.getInstance().getProcessParams().getScenario().equals("FullAuth");
        // Returns 2 for FullAuth, or for Capture with full auth, in extended mode. Otherwise a
        // capture mode other than 0 or 2 gives 1, and 0 or 2 gives 2 only on a supported model.
        if ((isFullAuth ||
                (ReaderCore.getInstance().getProcessParams().getScenario().equals("Capture") && isFullAuthAvailable()))
                    && DeviceChecks.isExtendedModeEnabled())
            return 2;
        else //User choice
            if (ReaderCore.getInstance().getSettings().getCaptureMode() != 0
                    && ReaderCore.getInstance().getSettings().getCaptureMode() != 2)
                return 1;
            else
                return isModelSupported() ? 2 : 1;
    }

    static int getCameraId(Activity context, ScenarioSettings scenario) {
        //user's choice
        return context != null && scenario != null &&
               !scenario.name.equals("Test") && !scenario.name.equals("Test2") && !scenario.name.equals("Test3") &&
               !scenario.name.equals("FullAuth") &&
               !(ReaderCore.getInstance().getProcessParams().getScenario().equals("Capture") && isFullAuthAvailable() &&
                 DeviceChecks.isExtendedModeEnabled()) ?
                context.getIntent().getIntExtra("cameraID", -1) : 0;
    }

    static String resolveDefaultScenario(ScenarioSettings settings, boolean isCameraMode) {
        // Passing mode -1 means the legacy-capture branch never applies here. A result of "max" is
        // then reported as "id1".
        String scenario = resolveScenarioName(settings, isCameraMode, -1);
        return "max".equals(scenario) ? "id1" : scenario;
    }

    static int getDefaultCameraFacing() {
        Integer facing = ReaderCore.getInstance().getSettings().getCameraFacing();
        if (facing == null)
            return getDefaultResult() == 0 ? 1 : 0;
        else
            return facing;
    }

    static long getShortTimeout(boolean isCameraMode) {
        // Only camera mode with series mode other than 1 or 2 gets a timeout, and otherwise it is
        // 0. Values outside 0 to 29 become 5, for example 45 becomes 5.
        return ReaderCore.getInstance().getSettings().getSeriesMode() != 2 &&
                ReaderCore.getInstance().getSettings().getSeriesMode() != 1 && isCameraMode ?
                (ReaderCore.getInstance().getSettings().getShortTimeout() >= 0 &&
                 ReaderCore.getInstance().getSettings().getShortTimeout() < 30 ?
                 ReaderCore.getInstance().getSettings().getShortTimeout() : 5L) : 0;
    }

    static long getLongTimeout(boolean isCameraMode) {
        // Works the same way as the short timeout, but with a 0 to 59 range and a fallback of 10.
        return ReaderCore.getInstance().getSettings().getSeriesMode() != 2 &&
                ReaderCore.getInstance().getSettings().getSeriesMode() != 1 && isCameraMode ?
                (ReaderCore.getInstance().getSettings().getLongTimeout() >= 0 &&
                 ReaderCore.getInstance().getSettings().getLongTimeout() < 60 ?
                 ReaderCore.getInstance().getSettings().getLongTimeout() : 10L) : 0;
    }

    static boolean isBleModelA(BLEWrapper wrapper) {
        return wrapper != null && wrapper.isConnected() &&
                wrapper.getModelNumber().contains(DeviceModels.primaryModel);
    }

    static boolean isBleModelBSupported(BLEWrapper wrapper) {
        if (wrapper == null || !wrapper.isConnected())
            return false;

        String modelNumber = wrapper.getModelNumber();
        // Any model other than the secondary one always counts as supported.
        if (modelNumber == null || !modelNumber.contains(DeviceModels.secondaryModel))
            return true;

        try {
            int revision = Integer.parseInt(wrapper.getHardwareRevision());
            // For the secondary model, a revision of "9" gives false and "10" gives true.
            return revision >= 10;
        }
        catch (NumberFormatException e) {
            Logger.logMessage("Cannot parse hardware revision: " + e.getMessage());
            // An unparseable revision is treated as supported.
            return true;
        }
    }

    static boolean shouldShowAutoCapture() {
        return ReaderCore.getInstance().getSettings().isAutoCaptureEnabled() &&
                !ReaderCore.getInstance().getProcessParams().getScenario().equals("Capture") &&
                ReaderCore.getInstance().getSettings().getSeriesMode() != 2;
    }

    static boolean isCameraAllowed(boolean isCameraMode, boolean isAuthenticityMode) {
        // Without authenticity mode nothing is checked. In camera mode with full auth the camera
        // is always refused.
        if (!isAuthenticityMode) //no need to check
            return true;
        else if (isCameraMode && isFullAuthAvailable())
            return false;
        //user's choice
        return ReaderCore.getInstance().getSettings().getSeriesMode() != 0 ||
                ReaderCore.getInstance().getSettings().isCameraAllowed();
    }

    static boolean isSoundEnabled() {
        //user's choice
        return ReaderCore.getInstance().getSettings().isSoundEnabled();
    }

    static boolean isVibrationEnabled() {
        //user's choice
        return ReaderCore.getInstance().getSettings().isVibrationEnabled();
    }

    static boolean isManualCaptureAllowed() {
        //user's choice
        return ReaderCore.getInstance().getSettings().isManualCaptureAllowed() &&
                !(ReaderCore.getInstance().getProcessParams().disableManualCapture != null &&
                  ReaderCore.getInstance().getProcessParams().disableManualCapture);
    }

    static boolean isCropEnabled() {
        //user's choice
        return ReaderCore.getInstance().getSettings().isCropEnabled();
    }

    static boolean isFullAuthAvailable() {
        //user's choice
        return ReaderCore.getInstance().getSettings().isFullAuthEnabled();
    }

    static boolean isFullAuthPortrait() {
        return isFlashAvailable() && isFullAuthAvailable();
    }

    static boolean isNfcRequested() {
        return ReaderCore.getInstance().getSettings().isNfcRequested();
    }

    static boolean isNfcAllowed(boolean isNfcRequested) {
        //user's choice
        return isNfcRequested && ReaderCore.getInstance().getSettings().isNfcAllowed();
    }

    static boolean isMrzEnabled() {
        //user's choice
        return ReaderCore.getInstance().getSettings().isMrzEnabled();
    }

    static int getScenarioMode(ScenarioSettings selected) {
        // Scenarios without series processing always get mode 2.
        return selected.seriesProcessMode ? ReaderCore.getInstance().getSettings().getSeriesMode() : 2;
    }

    static ScenarioCallback getReaderConfig() {
        //user's choice
        ReaderCore.getInstance().getSettings().getReaderConfig();
        return null;
    }

    static int getDefaultResult() {
        getReaderConfig();
        return -1;
    }

    static int getClampedMode() {
        int cropOption = ReaderCore.getInstance().getSettings().getCropMode();
        // Values outside 0 to 4 become 0, for example 7 becomes 0.
        return cropOption < 0 || cropOption > 4 ? 0 : cropOption;
    }

    static int getResultMode() {
        //user's choice
        return ReaderCore.getInstance().getSettings().getResultMode();
    }

    static int getScreenMode() {
        //user's choice
        return ReaderCore.getInstance().getSettings().getScreenMode();
    }

    static float getZoomLevel() {
        //user's choice
        return ReaderCore.getInstance().getSettings().getZoomLevel();
    }

    static boolean isFlashAvailable() {
        //user's choice
        return ReaderCore.getInstance().getSettings().isFlashAvailable();
    }

    static boolean isScreenshotEnabled() {
        //user's choice
        return ReaderCore.getInstance().getSettings().isScreenshotEnabled();
    }

    static boolean isModeOneOrTwo(int mode) {
        return mode == 1 || mode == 2;
    }

    static boolean isLegacyCapture(int mode) {
        // Legacy capture requires both extended mode and mode 2.
        return DeviceChecks.isExtendedModeEnabled() && mode == 2;
    }

    static boolean checkResetState() {
        ReaderCore.getInstance().getSettings().getReaderConfig();
        return false;
    }

    static boolean isDoubleSided() {
        //user's choice
        return ReaderCore.getInstance().getSettings().isDoubleSided();
    }

    static boolean isVideoEnabled() {
        //user's choice
        return ReaderCore.getInstance().getSettings().isVideoEnabled();
    }
}
