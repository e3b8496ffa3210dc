/*
 * Lazily created singleton that holds the reader's shared state (latest results, settings, display
 * style, session parameters, scanner state) and routes start-up, database preparation, camera and
 * RFID screens and session resets. initialize and showScanner check their inputs and then call
 * initWithContext, whose answer goes on to prepareScanner or startProcessing. When the core
 * reports that a download is needed, prepareScanner passes into showScanner. The database and
 * chip-reading tasks are held in fields, so repeated calls while a task is unfinished reuse it
 * rather than start another. release and startNewPage do nothing until isReady holds.
 */
package com.ralnevio.documentreader.api;

import app.docreader.model.CoreInfo;
import app.docreader.model.DocumentReaderResults;
import app.docreader.model.TextData;
import app.util.Logger;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.ralnevio.common.CameraPermissionsActivity;

import org.json.JSONObject;
import com.ralnevio.documentreader.api.nfc.IUniversalNfcTag;

import errors.DocReaderError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import scan.result.DisplayStyle;
import scan.result.RawResponse;
import scan.result.ReaderSettings;
import params.ProcessParams;
import settings.ScannerState;

import app.ui.helpers.ScannerChecks;

public final class AppState extends DocumentReaderBase {
    /**
     * Set by the first getInstance call and not cleared anywhere in this class.
     */
    private static AppState instance;
    public List<TextData> observers;
    public CoreInfo resultStore;
    /**
     * The caller's options for RFID reading, laid over the session's.
     */
    public JSONObject rfidOptions = new JSONObject();
    /**
     * Held while release swaps the session id and empties the results, so those two changes are
     * made together.
     */
    private final Object sessionLock = new Object();
    /**
     * Kept so that a showScanner call made while a download is pending or running hands its
     * callback to that task instead of starting a second download.
     */
    private AsyncTask<Void, Object, DatabaseDownloadTask.DownloadResult> processingTask;
    /**
     * Kept so that readRfid starts a new reading task only once the previous one has finished.
     */
    private AsyncTask<Object, Object, Map<String, Object>> rfidTask;
    private DisplayStyle displayStyle;
    private ProcessParams sessionState;
    private ScannerState scannerState;
    private ReaderSettings settings;

    /**
     * Private, so getInstance is the only way to get an instance; every state object starts as a
     * fresh default.
     */
    private AppState() {
        this.latestResults = new DocumentReaderResults();
        this.observers = new ArrayList<>();
        this.settings = new ReaderSettings();
        this.displayStyle = new DisplayStyle();
        this.sessionState = new ProcessParams();
        this.scannerState = new ScannerState();
        this.callbacks = new ReaderStatus();
        this.config = new LicenseDetails();
    }

    /**
     * The null check is the only guard, so the first caller creates the instance.
     */
    public static AppState getInstance() {
        if (instance == null) {
            instance = new AppState();
        }
        return instance;
    }

    /**
     * Continues initialize once initWithContext answers. An error passed in is reported first;
     * otherwise a core that is not ready gives error code 1. A ready core initializes the
     * processor with the external and internal directories. If it needs a download, showScanner
     * takes over and reports to the same callback once the database task ends; otherwise the
     * callback gets success. A failed initialization gives code 1. Exceptions thrown while the
     * call is being set up are logged and passed to the callback.
     */
    private void prepareScanner(callback.ResultCallback callback, Context context, String database, boolean isCoreReady, DocReaderError error) {
        if (error != null) {
            callback.onResult(false, error);
            return;
        }
        if (isCoreReady) {
            try {
                this.coreProcessor.initialize(new config.InitParams(this.externalDir, this.internalDir), new CoreProcessor.InitCallback() {
                    @Override
                    public void onInitResult(boolean isInitialized, boolean downloadNeeded) {
                        if (isInitialized) {
                            if (downloadNeeded) {
                                AppState.this.showScanner(context, database, callback);
                            } else {
                                callback.onResult(true, null);
                            }
                        } else {
                            callback.onResult(false, new DocReaderError(1, "Processed core data cannot be null"));
                        }
                    }
                });
            } catch (Exception exception) {
                Logger.debugException(exception);
                callback.onResult(false, new DocReaderError(exception));
            }
        } else {
            callback.onResult(false, new DocReaderError(1, "Native wrapper is not ready"));
        }
    }

    /**
     * Continues showScanner once initWithContext answers. With no task, or a FINISHED one, it
     * starts a new DatabaseDownloadTask. If a task is PENDING or RUNNING, the callback is only
     * swapped in, so a second caller replaces the first one's callback and this code never calls
     * the earlier callback.
     */
    private void startProcessing(callback.ResultCallback callback, String database, boolean isCoreReady, DocReaderError error) {
        if (error != null) {
            callback.onResult(false, error);
            return;
        }
        if (isCoreReady) {
            if (processingTask == null || processingTask.getStatus() == AsyncTask.Status.FINISHED)
                processingTask = new DatabaseDownloadTask(
                        database, callback, true
                ).execute();
            else
                ((DatabaseDownloadTask) processingTask).setCallback(callback);
        } else {
            callback.onResult(false, new DocReaderError(1, "Native wrapper is not ready"));
        }
    }

    /**
     * True only when RFID is enabled in the status, the license details allow RFID, and there is a
     * transport: NFC on the phone or the BTDevice API for a BLE reader.
     */
    public boolean isSdkReady() {
        return this.callbacks.isRfidEnabled() && this.config.getRfidSupported() && (
                NfcState.nfcAvailable || getInstance().getSettings().hasBtDeviceApi()
        );
    }

    /**
     * The callback is checked first because every later failure is reported through it; a null
     * callback returns silently. A null context or database gives error code 2.
     */
    public void initialize(Context context, String database, final callback.ResultCallback callback) {
        if (callback == null) {
            Logger.debugMessage("Completion is null, ignore");
            return;
        }

        if (context == null) {
            Logger.debugMessage("Failed: Context cannot be null");
            callback.onResult(false, new DocReaderError(2, "Context cannot be null"));
            return;
        }
        if (database == null) {
            Logger.debugMessage("Failed: Database cannot be null");
            callback.onResult(false, new DocReaderError(2, "Database cannot be null"));
            return;
        }
        initWithContext(context, null, (isCoreReady, error) -> prepareScanner(callback, context, database, isCoreReady, error));
    }

    /**
     * The transceiver fields are set before the task check. A call made while a reading is still
     * running therefore replaces the completions and tag the running task reports through, but
     * starts no new task.
     */
    public void readRfid(IUniversalNfcTag nfcTag, callback.CropCallback rfidCompletion, callback.ScanListener rfidRequestCompletion) {
        if (!ScannerChecks.checkRfidCapability(rfidCompletion, nfcTag))
            return;

        transceiver.rfidCompletion = rfidCompletion;
        transceiver.rfidRequestCompletion = rfidRequestCompletion;
        transceiver.nfcTag = nfcTag;

        if (rfidTask == null || rfidTask.getStatus() == AsyncTask.Status.FINISHED) {
            // The active flag is cleared before the new task is created, so no state from the last
            // reading carries over.
            NfcState.rfidActive = false;
            rfidTask = new RfidReadTask(nfcTag, rfidCompletion).execute();
        }
    }

    /**
     * Context and database are checked before the callback, so those errors reach a non-null
     * callback. A null callback with valid inputs only logs.
     */
    public void showScanner(Context context, String database, final callback.ResultCallback callback) {
        if (context == null) {
            Logger.debugMessage("Show scanner failed: Context cannot be null");
            if (callback != null)
                callback.onResult(false, new DocReaderError(2, "Context cannot be null"));
            return;
        }
        if (database == null) {
            Logger.debugMessage("Completion is null, ignore");
            if (callback != null)
                callback.onResult(false, new DocReaderError(2, "Database cannot be null"));
            return;
        }
        if (callback == null) {
            Logger.debugMessage("Completion is null, ignore");
            return;
        }
        initWithContext(context, null, (isCoreReady, error) -> startProcessing(callback, database, isCoreReady, error));
    }

    /**
     * A null argument counts as false. The native logs change only once the CoreWrapper instance
     * exists, but the Java Logger flag is always set.
     */
    public void setLoggingEnabled(Boolean enable) {
        if (enable == null) {
            if (CoreWrapper.getInstance() != null)
                CoreWrapper.getInstance().setEnableLogs(false);
            Logger.enabled = false;
        } else {
            if (CoreWrapper.getInstance() != null)
                CoreWrapper.getInstance().setEnableLogs(enable);
            Logger.enabled = enable;
        }
    }

    /**
     * Starts a new session rather than freeing resources. It makes a fresh random UUID and empties
     * the results in place, or creates them if they are null. When MRZ is enabled, it tags the
     * results with the session id. The log-folder fetch runs after the lock is released.
     */
    @Override
    public void release() {
        if (!this.isReady()) {
            Logger.debugMessage("Start new session failed: DocumentReader not init");
            return;
        }
        synchronized (sessionLock) {
            this.sessionId = UUID.randomUUID();
            if (this.latestResults != null)
                this.latestResults.clearAll();
            else
                this.latestResults = new DocumentReaderResults();
            if (ReaderHelper.isMrzEnabled())
                this.latestResults.tag = this.sessionId.toString();

            Logger.debugMessage("Start new session, results cleared");
        }
        this.coreProcessor.fetchSessionLogFolder(this.getSessionState());
    }

    /**
     * The guard gets the current processing flag and reset state. When the barcode-check setting
     * is off, a new session is started before the camera opens. isProcessing becomes true only
     * after startActivity returns. On any exception the callback gets action code 3 with the
     * error, and the session is reset.
     */
    public void startCameraActivity(Context context, int cameraId, callback.CropCallback callback) {
        if (!ScannerChecks.canShowScannerWithFlags(context, callback, isProcessing, ReaderHelper.checkResetState()))
            return;

        try {
            setCurrentCallback(callback);
            if (!getInstance().getSettings().isBarcodeCheck())
                release();
            Intent intent = new Intent(context, CameraPermissionsActivity.class);
            // Needed because the context may not be an Activity, and Android then requires a new
            // task to start one.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("cameraID", cameraId);
            intent.putExtra("camActivityType", CaptureActivity3.class);
            context.startActivity(intent);
            isProcessing = true;
        } catch (Exception e) {
            Logger.debugException(e);
            callback.onComplete(3, null, new DocReaderError(e));
            resetSession();
        }
    }

    /**
     * Unlike release, this neither clears latestResults nor changes the session id; it only
     * notifies the core processor with the current session parameters.
     */
    public void startNewPage() {
        if (!isReady()) {
            Logger.debugMessage("Start new page failed: DocumentReader not init");
            return;
        }
        this.coreProcessor.notifySession(this.getSessionState());
    }

    /**
     * No online processing is configured in this build.
     */
    public Object getOnlineProcessingConfig() {
        // Always null.
        return null;
    }

    public DisplayStyle getDisplayStyle() {
        return this.displayStyle;
    }

    public ReaderSettings getSettings() {
        return this.settings;
    }

    /**
     * Forwards to the initialize overload that takes a RawResponse; the String-database null
     * checks above do not apply on this path.
     */
    public void initializeWithCallback(Context context, RawResponse raw, callback.InitCompletion completion) {
        initialize(context, raw, completion);
    }

    public ProcessParams getSessionState() {
        return this.sessionState;
    }

    public ScannerState getScannerState() {
        return this.scannerState;
    }

    @Override
    public boolean isReady() {
        // Ready means the native wrapper exists and the license status is valid; both are checked
        // on every call.
        return CoreWrapper.getInstance() != null && this.callbacks.isLicenseValid();
    }

    /**
     * Reads the document's chip on the RFID screen, with the phone's NFC or the BLE reader. The
     * completion gets the end of the reading as the scanner's callback does; the request completion
     * answers the chip's certificate requests.
     */
    public void startRFIDReader(Context context, callback.CropCallback completion, callback.ScanListener requestCompletion) {
        // Unlike readRfid, the capability check gets no tag here. The request completion is stored
        // only when a transceiver exists; otherwise it is dropped and the activity still starts.
        if (!ScannerChecks.checkRfidCapability(completion))
            return;
        setCurrentCallback(completion);
        if (transceiver != null)
            transceiver.rfidRequestCompletion = requestCompletion;
        Intent intent = new Intent(context, RfidActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void startScanner(Context context, callback.CropCallback callback) {
        // Passes -1 as the camera id.
        startCameraActivity(context, -1, callback);
    }

}
