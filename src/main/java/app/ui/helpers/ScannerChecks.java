/*
 * Precondition checks run before scanner or processing calls. Each failed check reports through
 * cropCallback.onComplete with 3, a null result and a DocReaderError, then returns false.
 * validateInput is the shared gate: it checks readiness, then null inputs, then the scenario or
 * online branch. canShowScannerWithFlags, canShowScanner and checkRfidCapability all pass through
 * it first.
 */
package app.ui.helpers;

import android.content.Context;

import callback.CropCallback;
import errors.DocReaderError;
import app.scenario.ScenarioRegistry;
import app.scenario.ScenarioSettings;
import app.util.Logger;

import com.ralnevio.documentreader.api.AppState;

import java.util.Arrays;

public class ScannerChecks {
    public static boolean canShowScannerWithFlags(Context context, CropCallback cropCallback, boolean isVisible, boolean hasError) {
        // hasError is passed as validateInput's online flag, with no inputs to check.
        if (!validateInput(cropCallback, hasError)) return false;

        if (context == null) {
            Logger.debugMessage("Show scanner failed: Context cannot be null");
            cropCallback.onComplete(3, null, new DocReaderError(2, "Context cannot be null"));
            return false;
        }

        // A scanner that is already visible is refused rather than shown twice.
        if (isVisible) {
            Logger.debugMessage("Is started already");
            cropCallback.onComplete(3, null, new DocReaderError(1, "Is started already"));
            return false;
        }
        return true;
    }

    private static boolean checkOnlineConfig(CropCallback cropCallback) {
        AppState.getInstance().getOnlineProcessingConfig();

        cropCallback.onComplete(3, null, new DocReaderError(4, "Online processing configuration is null"));
        return false;
    }

    public static boolean checkRfidCapability(CropCallback cropCallback, Object... inputs) {
        if (!validateInputs(cropCallback, inputs)) return false;

        // Passing the shared checks is not enough; the SDK must also report ready.
        if (AppState.getInstance().isSdkReady()) {
            return true;
        }
        Logger.debugMessage("RFID not init");
        cropCallback.onComplete(3, null, new DocReaderError(1, "This RFID capability is false"));

        return false;
    }

    public static boolean validateInput(CropCallback cropCallback, boolean online, Object... inputs) {
        // With no callback there is nowhere to report, so the check fails silently.
        if (cropCallback == null) return false;

        // Readiness is required only for offline calls; online calls skip it.
        if (!AppState.getInstance().isReady() && !online) {
            Logger.debugMessage("Initialization has not performed yet, or it passed with an error");
            cropCallback.onComplete(3, null, new DocReaderError(1, "Initialization has not performed yet, or it passed with an error"));
            return false;
        }

        // A null varargs array is skipped, but any null element fails, so validateInputs(cb, "a",
        // null) reports the input error.
        if (inputs != null && Arrays.asList(inputs).contains(null)) {
            cropCallback.onComplete(3, null, new DocReaderError(2, "The input data is incorrect"));
            return false;
        }

        return online ? checkOnlineConfig(cropCallback) : checkScenarioSupported(cropCallback);
    }

    public static boolean checkScenarioSupported(CropCallback cropCallback) {
        ScenarioSettings currentScenario = ScenarioRegistry.findCurrent();
        // Fails when the session's scenario is empty or the registry finds no current scenario.
        if (AppState.getInstance().getSessionState().getScenario().isEmpty() || currentScenario == null) {
            cropCallback.onComplete(3, null, new DocReaderError(2, "This scenario is not supported"));
            return false;
        }
        return true;
    }

    public static boolean canShowScanner(Context context, CropCallback cropCallback, boolean isVisible) {
        // Runs the same checks with the hasError flag fixed to false.
        return canShowScannerWithFlags(context, cropCallback, isVisible, false);
    }

    public static boolean validateInputs(CropCallback cropCallback, Object... inputs) {
        return validateInput(cropCallback, false, inputs);
    }
}
