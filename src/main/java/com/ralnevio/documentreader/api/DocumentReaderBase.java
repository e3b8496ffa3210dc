/*
 * Holds the shared state of the document reader and routes its work. Recognition requests are
 * checked by ScannerChecks and passed to one CoreProcessor. Final results and errors go back
 * through the stored CropCallback, and progress goes to the stored BundleCallback. Initialization
 * runs in stages: files are prepared on a background thread, the native wrapper is created on the
 * main thread, the database is prepared on another thread, and then a LicenseTask is started or
 * reused. resetSession clears the callbacks and processing flags; it runs on stage 2 or 10
 * results, when an activity finishes, and when the crop screen fails to start.
 */
package com.ralnevio.documentreader.api;

import app.docreader.model.DocumentReaderResults;

import app.ui.helpers.ScannerChecks;
import app.util.FileUtils;
import app.util.Logger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import com.ralnevio.documentreader.api.internal.utils.MediaUtils;

import callback.BundleCallback;
import callback.CropCallback;
import callback.InitCompletion;
import callback.ReaderListener;

import errors.DocReaderError;

import params.CropConfig;

import image.ImageProcessor;

import util.ContextProvider;

import scan.result.BleResponse;
import scan.result.RawResponse;
import scan.result.ResponseBase;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

abstract class DocumentReaderBase implements ReleasableState {
    /**
     * Created with the object and final, so every request shares one processor; beginRecognition
     * uses its isRecognizing state to refuse overlapping runs.
     */
    protected final CoreProcessor coreProcessor = new CoreProcessor();
    /**
     * Latest recognition results of the reader.
     */
    DocumentReaderResults latestResults;
    /**
     * Passed to ScannerChecks.canShowScanner before the crop screen opens; resetSession sets it
     * and isCropping back to false.
     */
    protected boolean isProcessing;
    protected boolean isCropping;

    /**
     * Filled lazily by ensureDirectories; migrateDatabase, initNativeAsync and initAndRun read
     * these paths afterwards.
     */
    String externalDir, internalDir, videoDir;
    LicenseDetails config;
    ReaderStatus callbacks;
    /**
     * When present, clearCallbacks nulls its three completion fields.
     */
    UniversalDataTransceiver transceiver;

    UUID sessionId;
    /**
     * Receives stage updates from notifyProgress; clearCurrentListener drops it.
     */
    BundleCallback currentListener;
    /**
     * Receives final results through notifyResult and finishActivity; startManualCrop stores it,
     * resetSession clears it.
     */
    CropCallback currentCallback;

    WeakReference<ReaderListener> readerListenerRef;
    /**
     * Last LicenseTask started by startDocumentTask; while it is unfinished, a new init only swaps
     * its callback instead of starting a second task.
     */
    private AsyncTask<Void, Object, Void> asyncTask;

    /**
     * Opens the crop screen for the latest results.
     *
     * @param context  - Context used to start the crop screen.
     * @param callback - Crop result callback.
     */
    void startManualCrop(Context context, CropCallback callback) {
        // When canShowScanner refuses, this method returns without calling the callback itself.
        if (!ScannerChecks.canShowScanner(context, callback, isProcessing))
            return;
        // Each refusal reports stage 3 with null results; the callback is not stored on these
        // exits, so the session is left untouched.
        if (!AppState.getInstance().getSessionState().isManualCropEnabled()) {
            callback.onComplete(3, null, new DocReaderError(1, "ManualCrop setting is not turn on in the processParams"));
            return;
        }
        if (latestResults == null) {
            callback.onComplete(3, null, new DocReaderError(1, "Latest document reader results are empty"));
            return;
        }
        try {
            // Stored before the activity starts so that notifyResult and finishActivity, which
            // read currentCallback, can reach it.
            setCurrentCallback(callback);
            Intent intent = new Intent(context, CropImageActivity.class);
            // NEW_TASK lets a non-Activity context, such as the application context, start the
            // screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.debugException(e);
            callback.onComplete(3, null, new DocReaderError(e));
            // The callback was already stored, so after the failure is reported the session is
            // reset to drop it and clear the flags.
            resetSession();
        }
    }

    /**
     * Resets the reader status and clears the completion callbacks.
     */
    void resetSession() {
        // Only currentCallback is nulled here; clearCallbacks drops the progress listener and the
        // transceiver completions.
        currentCallback = null;
        clearCallbacks();
        isProcessing = false;
        isCropping = false;
    }

    /**
     * Same checks as processCoreImages, but passes mode 12104 instead of 12101 to
     * recognizeImageData.
     */
    protected void processImageArray(CoreImageData[] images, CropConfig config, CropCallback cbk) {
        if (!ScannerChecks.validateInputs(cbk, images, config))
            return;
        coreProcessor.recognizeImageData(12104, images, config, cbk);
    }

    /**
     * Returns false when validation fails; otherwise it returns whatever recognizeBitmap reports.
     */
    protected boolean processSingleBitmap(Bitmap image, CropConfig config, CropCallback callback) {
        if (!ScannerChecks.validateInputs(callback, image, config))
            return false;
        return coreProcessor.recognizeBitmap(12101, image, config, callback);
    }

    /**
     * Unlike the other entry points, no mode number is passed; the raw byte buffer goes straight
     * to recognizeFrame.
     */
    public void processRawBytes(byte[] image, CropConfig config, CropCallback callback) {
        if (!ScannerChecks.validateInputs(callback, image, config))
            return;
        coreProcessor.recognizeFrame(image, config, callback);
    }

    protected void processCoreImages(CoreImageData[] data, CropConfig config, CropCallback cbk) {
        if (!ScannerChecks.validateInputs(cbk, data, config))
            return;
        coreProcessor.recognizeImageData(12101, data, config, cbk);
    }

    /**
     * Converts the given bitmaps on a background thread and reports stage 11 at once.
     *
     * @param images Document images.
     */
    protected void processBitmaps(Bitmap[] images, CropConfig config, CropCallback callback) {
        ReaderHelper.getReaderConfig();
        ImageProcessor imageProcessor = new ImageProcessor.Builder(null).build();
        // A fresh single-thread executor is used per call; shutdown right after execute still lets
        // the queued task run, and the thread ends afterwards.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> runBitmapRecognition(images, config, callback, imageProcessor));
        executor.shutdown();
        // Called on the caller's thread, independent of how far the background task has got.
        callback.onComplete(11, null, null);
    }

    private void runBitmapRecognition(Bitmap[] images, CropConfig config, CropCallback callback, ImageProcessor imageProcessor) {
        // Holds one Base64 string per input bitmap, at the same index.
        String[] encodedImages = new String[images.length];
        for (int i = 0; i < images.length; i++) {
            Bitmap bitmap = images[i];
            ReaderHelper.getReaderConfig();
            encodedImages[i] = MediaUtils.bitmapToBase64(bitmap, null);
        }
        ReaderHelper.getReaderConfig();
        // Always ends with a NullPointerException.
        throw null;
    }

    /**
     * Progress is dropped silently when no listener is set.
     */
    protected void notifyProgress(int stage, Bundle info) {
        if (currentListener == null)
            return;
        currentListener.onProgress(stage, info);
    }

    /**
     * Always targets the stored currentCallback; finishWithResult handles the case where it is
     * null.
     */
    protected void notifyResult(int stage, DocumentReaderResults results, DocReaderError error) {
        finishWithResult(currentCallback, stage, results, error);
    }

    /**
     * The error path reuses latestResults, so the callback gets the last recognized data together
     * with the error.
     */
    protected void notifyError(int code, DocReaderError error) {
        notifyResult(code, latestResults, error);
    }

    protected void finishWithResult(CropCallback cbk, int stage, DocumentReaderResults results, DocReaderError error) {
        // Stages 2 and 10 end the session. cbk was read before this reset nulls currentCallback,
        // so the callback is still reached, and it runs with the flags already cleared.
        if (stage == 2 || stage == 10) {
            resetSession();
        }

        // With no callback stored, the result is discarded after any reset.
        if (cbk == null)
            return;

        cbk.onComplete(stage, results, error);
    }

    protected void finishActivity(Activity activity, int stage, DocumentReaderResults results, DocReaderError error) {
        // Copied first because resetSession nulls the field; the copy still receives the result.
        CropCallback cbk = currentCallback;
        resetSession();
        // For stage 2 or 10, finishWithResult resets again; a second reset changes nothing more.
        finishWithResult(cbk, stage, results, error);
        // The activity finishes only after the callback has returned.
        activity.finish();
    }

    protected void finishActivityWithError(Activity activity, int stage, DocReaderError error) {
        finishActivity(activity, stage, latestResults, error);
    }

    protected void initWithContext(Context context, byte[] licenseBytes, NativeCallback completion) {
        // A null context fails at once, on the caller's thread.
        if (context == null) {
            completion.onReady(false, new DocReaderError("Context cannot be null"));
            return;
        }
        Context applicationContext = context.getApplicationContext();
        // The application context is stored globally so that it outlives the passed context.
        ContextProvider.setContext(applicationContext);

        // An existing CoreWrapper means setup already ran; success is reported without repeating
        // it.
        if (CoreWrapper.getInstance() != null) {
            completion.onReady(true, null);
            return;
        }

        try {
            // Order: directories first, then the wrapper, then logging taken from session state.
            // Any exception stops init and is reported as a failure.
            AppState.getInstance().ensureDirectories(context);
            CoreWrapper.initialize();
            AppState.getInstance().setLoggingEnabled(AppState.getInstance().getSessionState().isLogEnabled());
        } catch (Exception e) {
            Logger.debugException(e);
            completion.onReady(false, new DocReaderError(e));
            return;
        }
        // Database preparation runs on a new thread, so on this path the method returns before
        // completion is called.
        Executors.newSingleThreadExecutor().execute(() -> initNativeAsync(context, licenseBytes, applicationContext, completion));
    }

    private void initNativeAsync(Context context, byte[] licenseBytes, Context applicationContext, NativeCallback completion) {
        // Uses internalDir as set earlier by ensureDirectories.
        DatabaseInstaller.prepareDatabase(context, internalDir, licenseBytes);
        // Readiness is judged only by whether the CoreWrapper instance exists after preparation.
        boolean ready = CoreWrapper.getInstance() != null;

        // Posting to the main looper makes completion run on the main thread on this path; the
        // earlier exits call it on the caller's thread.
        new Handler(applicationContext.getMainLooper()).post(() -> notifyNativeReady(completion, ready));
    }

    private static void notifyNativeReady(NativeCallback completion, boolean ready) {
        // Success carries a null error; a missing wrapper gets a code 1 error.
        completion.onReady(ready, ready ? null : new DocReaderError(1, "Cannot create native wrapper"));
    }

    protected void ensureDirectories(Context context) {
        // Each path is set only once, so later calls with another Context keep the first values.
        if (externalDir == null)
            externalDir = new File(context.getExternalFilesDir(null), "Regula").getPath();
        if (internalDir == null)
            internalDir = new File(context.getFilesDir(), "Regula").getPath();
        if (videoDir == null)
            videoDir = new File(context.getFilesDir(), "ProcessingVideo").getPath();
    }

    protected void initialize(Context context, ResponseBase config, InitCompletion initCompletion) {
        // Without a completion there is no way to report, so init stops with only a log line.
        if (initCompletion == null) {
            Logger.debugMessage("===IDocumentReaderInitCompletion is null===");
            return;
        }
        if (isReady()) {
            Logger.debugMessage("===Document Reader initialized already===");
            // Passes the current isReady() value, true at this point, together with an error, so
            // callers see success plus an error.
            initCompletion.onInitCompleted(isReady(), new DocReaderError(1, "Document Reader initialized already"));
            return;
        }

        Logger.debugMessage("===Document Reader init started===");

        if (context == null) {
            Logger.debugMessage("Context passed is null, exiting");
            // Null context and null config both report code 2 along with the current readiness.
            initCompletion.onInitCompleted(isReady(), new DocReaderError(2, "Context passed is null"));
            return;
        }

        if (config == null) {
            Logger.debugMessage("Config passed is null, exiting");
            initCompletion.onInitCompleted(isReady(), new DocReaderError(2, "Config passed is null"));
            return;
        }

        // From here on the work is asynchronous: runOnBackground prepares files off the main
        // thread, then posts runInit back to the main looper.
        runOnBackground(context, () -> runInit(context, config, initCompletion));
    }

    private void runInit(Context context, ResponseBase config, InitCompletion initCompletion) {
        // config.getData() supplies the license bytes that initWithContext forwards to
        // DatabaseInstaller.
        initWithContext(context, config.getData(), (success, error) -> startDocumentTask(initCompletion, config, context, success, error));
    }

    private void startDocumentTask(InitCompletion initCompletion, ResponseBase config, Context context, boolean success, DocReaderError error) {
        if (error != null) {
            // Any error from the native step is replaced by this fixed message; the original error
            // is not forwarded.
            initCompletion.onInitCompleted(false, new DocReaderError(1, "Cannot create native wrapper"));
            return;
        }
        if (!success) {
            initCompletion.onInitCompleted(false, new DocReaderError(1, "Native wrapper is not ready"));
            return;
        }

        // A RawResponse must carry a payload and a BleResponse must carry a Ble value; other
        // ResponseBase types skip both checks.
        if (config instanceof RawResponse && ((RawResponse) config).getPayload() == null) {
            Logger.debugMessage("Result_License passed is null, exiting");
            initCompletion.onInitCompleted(isReady(), new DocReaderError(2, "License passed is null"));
            return;
        }

        if (config instanceof BleResponse) {
            BleResponse bleResp = (BleResponse) config;
            if (bleResp.getBle() == null) {
                Logger.debugMessage("Failure to get hardwareID from bluetooth device");
                initCompletion.onInitCompleted(isReady(), new DocReaderError(2, "Failure to get hardwareID from bluetooth device"));
                return;
            }
        }

        // The cast relies on asyncTask only ever being assigned a LicenseTask, which is the only
        // value this class stores in it.
        if (asyncTask != null && asyncTask.getStatus() != AsyncTask.Status.FINISHED)
            ((LicenseTask) asyncTask).setCallback(initCompletion);
        else
            asyncTask = new LicenseTask(context, config, initCompletion).execute();
    }


    protected void migrateDatabase(Context context) {
        // Paths are built by string concatenation, so externalDir and internalDir must already be
        // set; initAndRun calls ensureDirectories first.
        File externalDb = new File(externalDir + "/db.dat");
        File internalDb = new File(internalDir + "/db.dat");

        // The database is copied into internal storage only when no internal copy exists, so an
        // existing internal copy is never overwritten.
        if (externalDb.exists() && !internalDb.exists())
            MediaUtils.copyFile(externalDir, "db.dat", internalDir);

        // resource.dat is removed on every call, whether or not it exists.
        MediaUtils.deleteFile(internalDir + "/resource.dat");

        String internalDbDir = internalDir + "/db";

        File dbDir = new File(internalDbDir);
        // The db folder is deleted recursively only when it is a directory; a plain file with that
        // name is left alone.
        if (dbDir.isDirectory() && dbDir.exists()) {
            MediaUtils.deleteRecursively(internalDbDir);
        }
    }

    protected boolean beginRecognition(CropCallback cbk) {
        // Refuses with stage 3 while the processor is busy; otherwise release() clears earlier
        // state before the new run.
        if (coreProcessor.isRecognizing()) {
            cbk.onComplete(3, null, new DocReaderError("Recognition already in process"));
            return false;
        }
        release();
        return true;
    }

    protected void recognizeBitmap(Bitmap bitmap, CropConfig config, CropCallback callback) {
        if (!ScannerChecks.validateInput(callback, ReaderHelper.checkResetState(), bitmap, config))
            return;
        // beginRecognition has already reported any refusal through the callback.
        if (!beginRecognition(callback))
            return;
        // When checkResetState() is true, the bitmap goes through processBitmaps as a one-element
        // array; otherwise it goes straight to coreProcessor with mode 12104.
        if (ReaderHelper.checkResetState())
            processBitmaps(new Bitmap[]{bitmap}, config, callback);
        else
            coreProcessor.recognizeBitmap(12104, bitmap, config, callback);
    }

    protected void runOnBackground(Context context, Runnable task) {
        // Each call runs initAndRun on a new single-thread executor, off the caller's thread.
        Executors.newSingleThreadExecutor().execute(() -> initAndRun(context, task));
    }

    private void initAndRun(Context context, Runnable task) {
        // ensureDirectories must run first because migrateDatabase and createDirectory read the
        // paths it sets; the task then runs on the context's main looper.
        ensureDirectories(context);
        migrateDatabase(context);
        FileUtils.createDirectory(videoDir);
        new Handler(context.getMainLooper()).post(task);
    }

    /**
     * Reports whether the native wrapper is usable; success comes with a null error.
     */
    protected interface NativeCallback {
        void onReady(boolean success, DocReaderError error);
    }

    protected void setCurrentCallback(CropCallback cbk) {
        currentCallback = cbk;
    }

    protected void clearCurrentListener() {
        currentListener = null;
    }

    /**
     * Drops the three transceiver completions and the progress listener; currentCallback is
     * cleared separately by resetSession.
     */
    protected void clearCallbacks() {
        if (transceiver != null) {
            transceiver.rfidRequestCompletion = null;
            transceiver.nfcTag = null;
            transceiver.rfidCompletion = null;
        }
        clearCurrentListener();
    }

}
