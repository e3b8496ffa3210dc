/*
 * Sends recognition and control requests to a native core through CoreWrapper and returns the
 * results to the caller. The recognize methods run on the main thread and return early while
 * isBusy() is true. Otherwise runInBackground runs a ResultSupplier on executor(), parses the
 * string it returns with CoreResultParser, stores the results in AppState, and posts
 * callback.onComplete on mainExecutor(). initialize, fetchSessionLogFolder and notifySession
 * instead call callCore synchronously, each with a fixed process code and the params wrapped in
 * JSON. If a bitmap fails to encode, decodeBitmap posts the error itself and sets reported so the
 * background task stops before parsing.
 */
package com.ralnevio.documentreader.api;

import android.graphics.Bitmap;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import config.CoreParamsBuilder;
import params.CropConfig;
import config.InitParams;
import callback.CropCallback;
import app.docfields.CoreResultParser;
import app.docreader.model.DocumentReaderResults;
import errors.DocReaderError;
import app.util.Logger;

import com.ralnevio.documentreader.api.internal.utils.JsonPutUtils;
import com.ralnevio.documentreader.api.internal.utils.MediaUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import params.ProcessParams;

class CoreProcessor extends ProcessorBase {
    /**
     * Set by decodeBitmap and read and cleared by the same background task once the supplier
     * returns. It is volatile so a later task sees the cleared value if the executor uses another
     * thread.
     */
    private volatile boolean reported;

    private void runInBackground(@NonNull final CropCallback callback, @NonNull final ResultSupplier resultSupplier) {
        Logger.debugMessage("Processing started");
        executor().execute(
                () -> {
                    long sTime = System.currentTimeMillis();
                    // May be null if the core threw or encoding failed; only the encoding case is
                    // stopped by the reported check below.
                    String result = resultSupplier.get();
                    // A failed decode has told the callback already.
                    if (reported) {
                        reported = false;
                        return;
                    }
                    Logger.debugMessage("Result: " + result);
                    Logger.debugMessage("Processing finished in: " + (System.currentTimeMillis() - sTime) + " ms");

                    Logger.debugMessage("Start parsing results started");
                    sTime = System.currentTimeMillis();
                    Map<String, Object> data = CoreResultParser.parseCoreResults(result);
                    Logger.debugMessage("Finish parsing results in: " + (System.currentTimeMillis() - sTime) + " ms");

                    // The parsed map must hold an Integer under "action". The cast unboxes it, so
                    // a missing key throws here.
                    final int action = (int) data.get("action");
                    final DocReaderError error = data.containsKey("error") ? (DocReaderError) data.get("error") : null;
                    final DocumentReaderResults res = data.containsKey("docReaderResults") ? (DocumentReaderResults) data.get("docReaderResults") : null;
                    // Stored on the worker thread before the callback is posted, so the callback
                    // can read it. It is null when the map has no "docReaderResults" key.
                    AppState.getInstance().latestResults = res;
                    mainExecutor().execute(
                            () -> notifyCompletion(action, callback, res, error)
                    );

                    Logger.debugMessage("Processing completed");
                }
        );
    }

    /**
     * Runs on the main thread through mainExecutor(). It passes the parsed action, results and
     * error straight to the callback.
     */
    private static void notifyCompletion(int action, @NonNull CropCallback callback, @Nullable DocumentReaderResults results, @Nullable DocReaderError error) {
        Logger.debugMessage("Notify document reader completion with action: " + action);
        callback.onComplete(action, results, error);
    }

    @Nullable
    private String runImageData(CoreImageData[] coreImageData, CropConfig config, int processCode) {
        return processImageData(coreImageData, config, processCode);
    }

    @Nullable
    private String runFrame(byte[] bytes, CropConfig config) {
        // Frames always use process code 12101, unlike bitmaps and image data, which take the
        // caller's code.
        return processBytes(bytes, config, 12101);
    }

    @Nullable
    private String decodeBitmap(@NonNull Bitmap bitmap, @NonNull final CropCallback callback, @Nullable CropConfig config, int processCode) {
        byte[] bytes = null;
        try {
            bytes = MediaUtils.bitmapToBytes(bitmap);
        } catch (OutOfMemoryError e) {
            Logger.debugMessage(e.getMessage());
            final DocReaderError error = new DocReaderError(0);
            error.initCause(e);
            mainExecutor().execute(() -> reportError(callback, error));
            reported = true;
            return null;
        } catch (Exception e) {
            Logger.debugException(e);
            mainExecutor().execute(() -> reportException(callback, e));
            reported = true;
            return null;
        }
        return processBytes(bytes, config, processCode);
    }

    @Nullable
    private String callCore(final int processCode, @Nullable byte[] bytes, @NonNull String inputParams) {
        Logger.debugMessage("Process: Passing to CORE");
        processing = true;
        long t = System.currentTimeMillis();
        Logger.debugMessage("InputParams: " + inputParams);
        String res = null;
        try {
            res = CoreWrapper.getInstance().processWithData(processCode, bytes, inputParams);
        } catch (Exception e) {
            Logger.debugException(e);
        }
        Logger.debugMessage(String.format("Process: Received from CORE in %1$d ms", System.currentTimeMillis() - t));
        processing = false;
        return res;
    }

    @Nullable
    private String processBytes(@Nullable byte[] bytes, CropConfig config, int processCode) {
        Logger.debugMessage("Process: Passing to CORE");
        long t = System.currentTimeMillis();
        String inputParams = CoreParamsBuilder.build(
                config,
                AppState.getInstance().getSessionState(),
                AppState.getInstance().getSettings(),
                null);
        Logger.debugMessage("InputParams: " + inputParams);

        String res = callCore(processCode, bytes, inputParams);
        Logger.debugMessage(String.format("Process: Received from CORE in %1$d ms", System.currentTimeMillis() - t));

        return res;
    }

    @Nullable
    private String processImageData(CoreImageData[] coreImageData, CropConfig config, int processCode) {
        Logger.debugMessage("Process: Passing to CORE");
        String res = null;
        processing = true;
        long t = System.currentTimeMillis();
        String inputParams = CoreParamsBuilder.build(
                config,
                AppState.getInstance().getSessionState(),
                AppState.getInstance().getSettings(),
                null);
        Logger.debugMessage("InputParams: " + inputParams);
        try {
            res = CoreWrapper.getInstance().processImages(processCode, coreImageData, inputParams, null);
        } catch (Exception e) {
            Logger.debugException(e);
        }
        Logger.debugMessage(String.format("Process: Received from CORE in %1$d ms", System.currentTimeMillis() - t));
        processing = false;
        return res;
    }


    @MainThread
    void fetchSessionLogFolder(@NonNull ProcessParams params) {
        if (isBusy()) {
            Logger.debugMessage("Already in process");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        JsonPutUtils.putObject(jsonObject, "processParam", params.getParams());
        String result = callCore(12105, null, jsonObject.toString());
        if (result != null && !result.isEmpty()) {
            try {
                jsonObject = new JSONObject(result);
                params.sessionLogFolder = jsonObject.optString("sessionLogFolder");
            } catch (Exception e) {
                Logger.debugException(e);
            }
        }
    }

    @MainThread
    void initialize(@NonNull InitParams initParams, @NonNull InitCallback initCallback) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        JsonPutUtils.putObject(jsonObject, "initParam", initParams.getParams());
        String result = callCore(12109, null, jsonObject.toString());
        boolean isInitialized = false;
        boolean downloadDbJson = false;
        if (!(result == null || result.isEmpty())) {
            jsonObject = new JSONObject(result);
            isInitialized = true;
            downloadDbJson = jsonObject.optBoolean("downloadDbJson");
        }
        initCallback.onInitResult(isInitialized, downloadDbJson);
    }

    @MainThread
    boolean recognizeBitmap(int code, @NonNull final Bitmap bitmap, @Nullable CropConfig config, @NonNull final CropCallback callback) {
        if (isBusy()) {
            Logger.debugMessage("Already in process");
            return false;
        }
        Logger.debugMessage("Recognize bitmap: command=" + code);
        runInBackground(callback, () -> decodeBitmap(bitmap, callback, config, code));
        return true;
    }

    @MainThread
    void recognizeImageData(int processCode, final CoreImageData[] coreImageData, CropConfig config, @NonNull final CropCallback callback) {
        if (isBusy()) {
            Logger.debugMessage("Already in process");
            return;
        }
        // Reads coreImageData.length, so a null array throws here on the main thread.
        Logger.debugMessage("Recognize core image data: command" + processCode + " core image size:" + coreImageData.length);
        runInBackground(callback, () -> runImageData(coreImageData, config, processCode));
    }

    @MainThread
    @SuppressWarnings("unused")
    void recognizeFrame(byte[] frameData, CropConfig config, @NonNull final CropCallback callback) {
        if (isBusy()) {
            Logger.debugMessage("Already in process");
            return;
        }
        Logger.debugMessage("Recognize frame");
        runInBackground(callback, () -> runFrame(frameData, config));
    }

    @MainThread
    void notifySession(@NonNull ProcessParams params) {
        JSONObject jsonObject = new JSONObject();
        JsonPutUtils.putObject(jsonObject, "processParam", params.getParams());
        callCore(12106, null, jsonObject.toString());
    }

    /**
     * Action 3 is the value this class sends for an encoding failure. The results are always null.
     */
    private static void reportError(@NonNull CropCallback callback,
                                    @NonNull DocReaderError error) {
        callback.onComplete(3, null, error);
    }

    private static void reportException(@NonNull CropCallback callback, final Exception e) {
        callback.onComplete(3, null, new DocReaderError(e));
    }

    interface InitCallback {
        void onInitResult(boolean isInitialized, boolean downloadNeeded);
    }


    /**
     * Produces the core's raw reply string, or null.
     */
    private interface ResultSupplier {
        @Nullable
        String get();
    }

}
