/*
 * Runs license initialization on a background thread. doInBackground makes sure a persistent user
 * id exists, installs a fresh UniversalDataTransceiver, builds the request through
 * buildRequestJson and hands it with the resource bytes to the core, then copies the core's JSON
 * reply into AppState. The license comes either from a connected BLE device, which can block for
 * up to ten seconds, or from a raw payload. buildRequestJson reads the userId field, so it relies
 * on doInBackground having set it first. onPostExecute turns the parsed error code into a
 * DocReaderError and calls the completion once.
 */
package com.ralnevio.documentreader.api;

import callback.InitCompletion;

import adapters.BleEventAdapter;

import errors.DocReaderError;

import app.docreader.model.CoreInfo;
import app.docreader.model.TextData;

import config.InitParams;

import app.scenario.ScenarioRegistry;
import app.scenario.ScenarioSettings;

import app.util.DeviceChecks;
import app.util.Logger;

import android.content.Context;
import android.content.SharedPreferences;
import android.nfc.NfcAdapter;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.ralnevio.documentreader.api.internal.helpers.Adb;
import com.ralnevio.documentreader.api.internal.utils.JsonPutUtils;

import scan.result.BleResponse;
import scan.result.RawResponse;
import scan.result.ResponseBase;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Initializes the core with the license and resource data, then fills the shared AppState state
 * and reports the outcome on the main thread.
 */
class LicenseTask extends AsyncTask<Void, Object, Void> {

    /**
     * Held weakly so a pending task does not keep an activity alive; get() returns null once the
     * context has been collected.
     */
    WeakReference<Context> contextRef;
    private InitCompletion callback;
    private String userId;
    private final String userIdKey;
    /**
     * Either a BleResponse, whose license is read from the device, or a response that
     * buildRequestJson casts to RawResponse.
     */
    private ResponseBase request;

    LicenseTask(Context context, ResponseBase request, InitCompletion cb) {
        userIdKey = "RGLUserID";
        contextRef = new WeakReference<Context>(context);
        this.request = request;
        callback = cb;
    }

    /**
     * Blocks the calling thread for up to 10 seconds while it waits for the device to report its
     * license, so it must not run on the main thread; here it is reached from doInBackground. The
     * one-element array lets the anonymous callback hand the bytes back, and null is returned on
     * timeout or interruption.
     */
    private byte[] fetchLicenseBytes(BleResponse bleResponse) {
        final byte[][] license = new byte[1][];
        CountDownLatch signal = new CountDownLatch(1);
        bleResponse.getBle().readLicense();

        bleResponse.getBle().addCallback(new BleEventAdapter() {
            @Override
            public void onGotLicense(boolean b, String s, byte[] bytes) {
                // Unregistering on the first event keeps this one-shot listener from staying
                // attached to the device wrapper.
                bleResponse.getBle().removeCallback(this);

                license[0] = bytes;
                signal.countDown();
            }
        });

        try {
            signal.await(10, TimeUnit.SECONDS);
        }
        catch (InterruptedException e) {
            Logger.debugException(e);
        }

        return license[0];
    }

    /**
     * Reads the resource asset into memory one byte at a time. It returns null if the asset cannot
     * be opened, and the bytes read so far if reading fails partway.
     */
    private byte[] readResourceData() {
        try {
            InputStream inputStream = contextRef.get().getAssets().open("Regula/resource.dat");
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();

            try {
                int read = inputStream.read();
                while (read != -1) {
                    buffer.write(read);
                    read = inputStream.read();
                }

                inputStream.close();
            }
            catch (IOException e) {
                Logger.debugWithTrace(e);
            }

            return buffer.toByteArray();
        }
        catch (IOException e) {
            Logger.debugException(e);
        }

        return null;
    }

    @Override
    protected Void doInBackground(Void... params) {
        final String USER_ID = "RGLUserID";
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(contextRef.get());
        // A random UUID is created only on the first run and stored in the default preferences, so
        // later runs send the same id; apply() writes it asynchronously.
        if ((userId = sp.getString(USER_ID, null)) == null) {
            userId = UUID.randomUUID().toString();
            sp.edit().putString(USER_ID, userId).apply();
        }

        // The new transceiver is registered with the core and stored in AppState before the core
        // call, so it is in place while the core processes the request.
        UniversalDataTransceiver receiver = new UniversalDataTransceiver();
        CoreWrapper.getInstance().setSender(receiver);
        AppState.getInstance().transceiver = receiver;

        // If buildRequestJson returned null because no BLE license arrived, that null is passed on
        // to the core unchanged.
        String core = CoreWrapper.getInstance().processWithContext(contextRef.get(),
                12100,
                readResourceData(),
                buildRequestJson(request));

        Logger.debugMessage("License result: " + core);
        JSONObject json;
        try {
            json = new JSONObject(core);
        } catch (Exception e) {
            Logger.debugException(e);
            json = null;
        }

        // A reply that cannot be parsed ends the task here and leaves AppState as it was;
        // onPostExecute still runs and reports whatever status AppState already holds.
        if (json == null)
            return null;

        AppState.getInstance().config.parseLicense(json.optJSONObject("license"));
        // callbacks is the ReaderStatus that onPostExecute reads; it receives the whole reply and
        // reads its "initialized" and "license" sections.
        AppState.getInstance().callbacks.parseStatus(json);
        AppState.getInstance().resultStore = CoreInfo.fromJson(json.optJSONObject("coreInfo"));
        JSONArray scenario = json.optJSONArray("scenario");
        if (scenario != null) {
            for (int i = 0; i < scenario.length(); i++) {
                // Each entry is a JSON string for the registry; entries that yield settings also
                // become a TextData with name, caption and description in AppState.observers.
                ScenarioSettings settings = ScenarioRegistry.addFromJson(scenario.optString(i));
                if (settings != null) {
                    TextData observer = new TextData();
                    observer.text = settings.name;
                    observer.value = settings.caption;
                    observer.original = settings.desc;

                    AppState.getInstance().observers.add(observer);
                }
            }
        }

        if (DeviceChecks.isExtendedModeEnabled())
            ScenarioRegistry.addTestScenarios();

        Context context = contextRef != null ? contextRef.get() : null;
        NfcAdapter adapter = context != null ? NfcAdapter.getDefaultAdapter(context) : null;
        // NFC counts as available only when a context is still reachable and the device has a
        // default NFC adapter.
        NfcState.nfcAvailable = adapter != null;
        Logger.debugMessage("API version: 6.5.7488");
        return null;
    }

    /**
     * Uses the userId field, so it expects doInBackground to have set it, and returns null only
     * when a BLE license cannot be fetched. initParam and systemInfo go in as JSON strings, while
     * processParam and blacklist go in as objects.
     */
    String buildRequestJson(ResponseBase request) {
        JSONObject result = new JSONObject();

        JSONObject processParam;
        try {
            // A session state that cannot be parsed falls back to an empty processParam instead of
            // failing the request.
            processParam = new JSONObject(AppState.getInstance().getSessionState().toInitJson());
        } catch (JSONException e) {
            e.printStackTrace();
            processParam = new JSONObject();
        }

        JSONObject systemInfo = new JSONObject();
        JsonPutUtils.putObject(processParam, "delayedNNLoad", request.isCompleted());

        JsonPutUtils.putString(result, "initParam",
                new InitParams(AppState.getInstance().externalDir, AppState.getInstance().internalDir).toJson());
        JsonPutUtils.putObject(result, "processParam", processParam);
        JsonPutUtils.putObject(result, "blacklist", request.getJson());
        if (request instanceof BleResponse) {
            BleResponse bleResponse = (BleResponse) request;
            byte[] bytes = fetchLicenseBytes(bleResponse);
            if (bytes == null)
                return null;

            JsonPutUtils.putString(systemInfo, "license", Base64.encodeToString(bytes, Base64.NO_WRAP));
            JsonPutUtils.putObject(systemInfo, "torchId", Adb.convertId(bleResponse.getBle().getHardwareId()));
        } else {
            // Any request that is not a BleResponse must be a RawResponse, or this cast throws.
            JsonPutUtils.putString(systemInfo, "license", Base64.encodeToString(((RawResponse) request).getPayload(), Base64.NO_WRAP));
        }

        JsonPutUtils.putObject(systemInfo, "licenseUpdate", request.getVerified());
        JsonPutUtils.putString(systemInfo, "userId", userId);
        JsonPutUtils.putString(systemInfo, "apiVersion", "6.5.7488");
        JsonPutUtils.putString(result, "systemInfo", systemInfo.toString());
        return result.toString();
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // Codes 1 to 7, 10 and 11 become 100 plus the code, so 4 gives 104. A code of 0 means no
        // error, and any other code, such as 8, is reported as 3. The ready flag from AppState is
        // passed in every case.
        ReaderStatus status = AppState.getInstance().callbacks;
        switch (status.getErrorCode()) {
            case 0:
                callback.onInitCompleted(AppState.getInstance().isReady(), null);
                break;
            case 1:
                callback.onInitCompleted(AppState.getInstance().isReady(), new DocReaderError(101, status.getMessage()));
                break;
            case 2:
                callback.onInitCompleted(AppState.getInstance().isReady(), new DocReaderError(102, status.getMessage()));
                break;
            case 3:
                callback.onInitCompleted(AppState.getInstance().isReady(), new DocReaderError(103, status.getMessage()));
                break;
            case 4:
                callback.onInitCompleted(AppState.getInstance().isReady(), new DocReaderError(104, status.getMessage()));
                break;
            case 5:
                callback.onInitCompleted(AppState.getInstance().isReady(), new DocReaderError(105, status.getMessage()));
                break;
            case 6:
                callback.onInitCompleted(AppState.getInstance().isReady(), new DocReaderError(106, status.getMessage()));
                break;
            case 7:
                callback.onInitCompleted(AppState.getInstance().isReady(), new DocReaderError(107, status.getMessage()));
                break;
            case 10:
                callback.onInitCompleted(AppState.getInstance().isReady(), new DocReaderError(110, status.getMessage()));
                break;
            case 11:
                callback.onInitCompleted(AppState.getInstance().isReady(), new DocReaderError(111, status.getMessage()));
                break;
            default:
                callback.onInitCompleted(AppState.getInstance().isReady(), new DocReaderError(3, status.getMessage()));
                break;
        }

        // Cleared after delivery so the task holds no reference to the completion once it has been
        // called.
        callback = null;
    }

    void setCallback(InitCompletion callback) {
        this.callback = callback;
    }
}
