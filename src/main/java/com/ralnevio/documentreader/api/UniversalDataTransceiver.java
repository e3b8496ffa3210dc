/*
 * Serves requests from the core's data transceiver. send gives each request a random UUID hash and
 * registers a latch under it in PendingRequests. It fills that hash's response object according to
 * the command code, optionally waits on the latch, then removes both entries and returns the
 * response. Command 100 relays a buffer to the NFC tag, 101 passes a code and value to the RFID
 * completion callback, and 102 asks the scan listener for certificates or a signature. Command 300
 * runs an HTTP request, 400 returns random bytes and 401 decodes a WLT image. Asynchronous work
 * fills the same response object and counts the latch down, either from callbacks here or through
 * notifyCommandExecuted.
 */
package com.ralnevio.documentreader.api;

import app.docreader.model.DocumentReaderResults;
import app.docreader.model.PackedValue;
import network.HttpRequests;
import rfid.CertificateIssuer;
import rfid.JsonBinary;
import util.ContextProvider;
import app.util.Logger;
import app.util.Permissions;

import android.util.Base64;

import androidx.annotation.Keep;

import com.ralnevio.common.http.RequestResponseData;
import com.ralnevio.documentreader.api.internal.utils.MediaUtils;
import com.ralnevio.documentreader.api.nfc.IUniversalNfcTag;
import com.ralnevio.documentreader.api.params.rfid.PKDCertificate;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import callback.CertificatesCallback;
import callback.CropCallback;
import callback.ScanListener;
import callback.SignatureCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class UniversalDataTransceiver implements CoreWrapper.DataTransceiver {
    static final String UNIVERSAL_DATA_TRANSCEIVER = "UDT_ExtraParam";
    static final String UNIVERSAL_DATA_TRANSCEIVER_HASH = "UDT_ExtraParam_Hash";
    static final String UNIVERSAL_DATA_TRANSCEIVER_SYNC = "UDT_ExtraParam_Sync";

    /**
     * Assigned from outside before send is called. Command 101 does nothing when rfidCompletion is
     * null, 102 does not wait when rfidRequestCompletion is null, and 100 keeps its failure code
     * when nfcTag is null.
     */
    CropCallback rfidCompletion;
    ScanListener rfidRequestCompletion;
    IUniversalNfcTag nfcTag;

    private final String RFID_RESOURCES_TYPE_PA_RESOURCES = "PA_Resources";
    private final String RFID_RESOURCES_TYPE_TA_RESOURCES = "TA_Resources";
    private final String RFID_RESOURCES_TYPE_TA_SIGNATURE = "TA_Signature";
    private final String RFID_RESOURCES_TYPE_KEY_MANAGEMENT = "KeyManagement";

    UniversalDataTransceiver() {

    }

    /**
     * Reads url, method and the optional http_headers array from the request JSON. Each header
     * string is split at its first ": ", so "A: b: c" becomes key A with value "b: c", and strings
     * without the separator are dropped. Any method but POST, including the empty string optString
     * returns for a missing field, issues a GET. A JSON failure is logged, and whatever was read
     * before it is used.
     */
    private RequestResponseData executeHttpRequest(RequestResponseData rd) {
        String url = "";
        String method = "GET";

        Map<String, String> headers = null;
        try {
            JSONObject jExtends = new JSONObject(rd.getJson());
            url = jExtends.optString("url");
            method = jExtends.optString("method");

            if (jExtends.has("http_headers")) {
                headers = new HashMap<>();
                JSONArray headersArray = jExtends.getJSONArray("http_headers");

                for (int idx = 0; idx < headersArray.length(); ++idx) {
                    String[] s = headersArray.optString(idx).split(": ", 2);
                    if (s.length == 2) {
                        headers.put(s[0], s[1]);
                    }
                }
            }
        } catch (JSONException e) {
            Logger.debugException(e);
        }

        return method.equals("POST") ? HttpRequests.post(url, rd.buffer, headers) : HttpRequests.get(url, headers);
    }

    /**
     * Builds {"SDK_Scenario_Step": {role: [entries]}}. PA and TA entries carry the base64
     * certificate data with no line wrapping, TA entries also carry the private key, and signature
     * entries put the raw byte array in Data. The role is set inside the loop, so an empty input
     * array, like an unknown type, ends up under the empty-string key.
     */
    private String getCertificatesJson(Object[] bytes, String resourcesType) {
        JSONObject result = new JSONObject();
        try {
            String role = "";
            JSONArray certData = new JSONArray();

            for (Object b: bytes) {
                JSONObject object = new JSONObject();
                if (resourcesType.equals(RFID_RESOURCES_TYPE_PA_RESOURCES) || resourcesType.equals(RFID_RESOURCES_TYPE_TA_RESOURCES)) {
                    object.put("Data", Base64.encodeToString(((PKDCertificate) b).binaryData, Base64.NO_WRAP));
                }

                switch (resourcesType) {
                    case RFID_RESOURCES_TYPE_PA_RESOURCES:
                        role = "PA_Certificate";
                        break;
                    case RFID_RESOURCES_TYPE_TA_RESOURCES:
                        role = "TA_Certificate";
                        object.put("PrivateKey", Base64.encodeToString(((PKDCertificate) b).privateKey, Base64.NO_WRAP));
                        break;
                    case RFID_RESOURCES_TYPE_TA_SIGNATURE:
                        role = RFID_RESOURCES_TYPE_TA_SIGNATURE;
                        object.put("Data", Base64.encodeToString((byte[]) b, Base64.NO_WRAP));
                        break;
                    default:
                }
                certData.put(object);
            }

            JSONObject tmp = new JSONObject();
            tmp.put(role, certData);
            result.put("SDK_Scenario_Step", tmp);
        } catch (JSONException e) {
            Logger.debugWithTrace(e);
        }

        return result.toString();
    }

    /**
     * Copies command, json and buffer from a finished request into the response registered for the
     * hash, then releases the waiting send. A null input only counts the latch down and leaves the
     * response as send set it. A hash with no registered response returns without counting down.
     * Being static synchronized, all calls are serialized on the class lock.
     */
    synchronized static void notifyCommandExecuted(RequestResponseData requestResponseData, String hash) {

        // Keep only the UUID part of the hash
        if (hash.length() > 36) {
            hash = hash.substring(0, 36);
        }

        Logger.debugMessage("notifyCommandExecuted: " + hash);

        CountDownLatch latch = PendingRequests.getInstance().getLatch(hash);
        if (requestResponseData == null) {
            if (latch != null) latch.countDown();
            return;
        }
        RequestResponseData response = PendingRequests.getInstance().getResponse(hash);
        if (response == null) return;
        response.command = requestResponseData.command;
        response.json = requestResponseData.json;
        response.buffer = requestResponseData.buffer;

        if (latch != null) latch.countDown();
    }

    /**
     * Passes the request's image string to WltDecoderLoader. A non-null result sets command 0 and
     * a JSON body with the decoded image; a null result sets command 1. A missing image field is
     * only logged and leaves the response unchanged.
     */
    private void wltToBtm(RequestResponseData requestResponseData, RequestResponseData responseData) {
        JSONObject result = new JSONObject();
        try {
            JSONObject jExtends = new JSONObject(requestResponseData.getJson());
            String encodedImage = WltDecoderLoader.decodeWlt(jExtends.getString("image"));
            if (encodedImage != null) {
                result.put("image", encodedImage);
                responseData.command = 0;
                responseData.json = result.toString().getBytes();
            } else {
                responseData.command = 1;
            }
        } catch (JSONException e) {
            Logger.debugException(e);
        }
    }

    /**
     * Runs on the core's calling thread and blocks it while a waiting command is pending, for up
     * to timeoutSec.
     */
    @Override
    @Keep
    public RequestResponseData send(final RequestResponseData requestResponseData) {
        // A fresh random hash per call keeps this call's latch and response apart from others in
        // PendingRequests.
        final String hash = UUID.randomUUID().toString();
        final CountDownLatch latch = new CountDownLatch(1);
        boolean isAsync = isAsyncRequest(requestResponseData.command);
        PendingRequests.getInstance().register(latch, hash);
        Logger.debugMessage("Core code command: " + requestResponseData.command + ", hash: " + hash);

        // Default wait time; only command 300 raises it, to 60 seconds, for the HTTP round trip.
        int timeoutSec = 10;
        switch (requestResponseData.command) {
            case 100:
                // The failure code is set first, so a missing tag or an empty tag reply still
                // returns command 1.
                PendingRequests.getInstance().getResponse(hash).command = 1;
                if (nfcTag == null) {
                    Logger.debugMessage("Nfc tag is null");
                    break;
                }
                byte[] bufferExecute = nfcTag.sendApduCommand(requestResponseData.buffer);
                RequestResponseData response = PendingRequests.getInstance().getResponse(hash);
                if (bufferExecute == null || bufferExecute.length == 0) {
                    Logger.debugMessage("Buffer from TAG is null or empty");
                    if (response != null) {
                        // An empty tag reply is replaced by a fixed two-byte buffer, and
                        // NfcState.rfidActive is set, while command stays 1.
                        response.buffer = new byte[]{0x6f, 0x0};
                    }
                    NfcState.rfidActive = true;
                } else if (response != null) {
                    Logger.debugMessage("APDU response was set to response object");
                     response.command = 0;
                     response.buffer = bufferExecute;
                }
                break;
            case 101:
                if (rfidCompletion == null) break;
                final PackedValue packedValue = new PackedValue();
                try {
                    JSONObject jExtends = new JSONObject(requestResponseData.getJson());
                    int code = jExtends.getInt("code");
                    int value = jExtends.getInt("value");
                    Logger.debugMessage("Core code command: " + requestResponseData.command + " | code: " + code + " | value: " + value);
                    packedValue.value = code;
                    packedValue.extra = value;
                } catch (JSONException e) {
                    Logger.debugException(e);
                }

                // details is written into the shared latestResults object when one exists,
                // otherwise into a new one. If code or value is missing from the JSON, the
                // PackedValue keeps its defaults.
                final DocumentReaderResults results = AppState.getInstance().latestResults != null ? AppState
                        .getInstance().latestResults : new DocumentReaderResults();
                results.details = packedValue;

                // The callback runs on its own thread, so send returns without waiting for it.
                // shutdown still lets the already submitted task run.
                ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
                singleThreadExecutor.execute(() -> rfidCompletion.onComplete(5, results, null));
                singleThreadExecutor.shutdown();
                break;
            case 102:
                JSONObject sdkRequest = null;
                String type = null;
                try {
                    JSONObject jExtends = new JSONObject(requestResponseData.getJson());

                    sdkRequest = jExtends.getJSONObject("SDK_Scenario_Step").getJSONObject("SDK_Request");
                    type = sdkRequest.optString("@Type");
                } catch (JSONException e) {
                    Logger.debugWithTrace(e);
                }

                Logger.debugMessage("Certificate type: " + type);
                // Command 0 and the request's SDK_Request JSON are stored before dispatch, so a
                // timeout or a missing listener returns that object as the body.
                PendingRequests.getInstance().getResponse(hash).command = 0;
                if(sdkRequest != null) {
                    PendingRequests.getInstance().getResponse(hash).json = sdkRequest.toString().getBytes();
                }
                ScanListener completion = rfidRequestCompletion;

                // With no type or no listener, and below for an unknown type, send returns at once
                // instead of waiting.
                if (type == null || completion == null) {
                    isAsync = false;
                    break;
                }
                final String finalTypeN = type;
                switch (type) {
                    case RFID_RESOURCES_TYPE_PA_RESOURCES:

                        // Issuer and SerialNumber #text come from the request. The callback puts
                        // the PA certificate JSON in the response when certificates arrive, and
                        // counts the latch down even when they are null.
                        CertificateIssuer issuer = CertificateIssuer.fromJson(sdkRequest.optJSONObject("Issuer"));
                        String serialNumber = sdkRequest.optJSONObject("SerialNumber").optString("#text");
                        completion.requestPaCertificates(serialNumber.getBytes(), issuer, new CertificatesCallback() {
                            @Override
                            public void onCertificatesReceived(PKDCertificate[] certificates) {
                                // A callback arriving after send has timed out finds the hash
                                // already removed and returns without touching anything.
                                RequestResponseData responseData = PendingRequests.getInstance().getResponse(hash);
                                if (responseData == null) return;

                                if (certificates != null) {
                                    responseData.json = getCertificatesJson(certificates,
                                            finalTypeN).getBytes();
                                }

                                CountDownLatch latch = PendingRequests.getInstance().getLatch(hash);
                                if (latch != null) {
                                    latch.countDown();
                                }
                            }
                        });
                        break;
                    case RFID_RESOURCES_TYPE_TA_RESOURCES:
                        // TA certificates are requested by the CAR string; the reply is handled
                        // like the PA case, with private keys added to the JSON.
                        String car = sdkRequest.optString("CAR");
                        completion.requestTaCertificates(car, new CertificatesCallback() {
                            @Override
                            public void onCertificatesReceived(PKDCertificate[] certificates) {
                                RequestResponseData responseData = PendingRequests.getInstance().getResponse(hash);
                                if (responseData == null) return;

                                if (certificates != null) {
                                    responseData.json = getCertificatesJson(certificates,
                                            finalTypeN).getBytes();
                                }

                                CountDownLatch latch = PendingRequests.getInstance().getLatch(hash);
                                if (latch != null) {
                                    latch.countDown();
                                }
                            }
                        });
                        break;
                    case RFID_RESOURCES_TYPE_TA_SIGNATURE:
                        // The challenge is decoded from its JSON form. The returned signature is
                        // wrapped in a one-element array so getCertificatesJson can serialize it.
                        byte[] challenge = JsonBinary.toBytes(sdkRequest.optJSONObject("Challenge"));
                        completion.requestTaSignature(challenge, new SignatureCallback() {
                            @Override
                            public void onSignatureReceived(byte[] signature) {
                                RequestResponseData responseData = PendingRequests.getInstance().getResponse(hash);
                                if (responseData == null) return;

                                if (signature != null) {
                                    responseData.json = getCertificatesJson(new Object[]{signature},
                                            finalTypeN).getBytes();
                                }

                                CountDownLatch latch = PendingRequests.getInstance().getLatch(hash);
                                if (latch != null) {
                                    latch.countDown();
                                }
                            }
                        });
                        break;
                    default:
                        isAsync = false;
                }
                break;
            case 300:
                // Without INTERNET permission nothing is sent, and since isAsyncRequest then
                // returns false, send returns the response unchanged.
                if (Permissions.isPermissionGranted(ContextProvider.getContext(), "android.permission.INTERNET")) {
                    timeoutSec = 60;
                    // The request runs off the calling thread. The latch is counted down only when
                    // both the HTTP result and the pending response exist, so a null HTTP result
                    // leaves send waiting the full 60 seconds.
                    ExecutorService httpExecutor = Executors.newSingleThreadExecutor();
                    httpExecutor.execute(() -> {
                        RequestResponseData httpResponse = executeHttpRequest(requestResponseData);
                        RequestResponseData responseData = PendingRequests.getInstance().getResponse(hash);
                        if (httpResponse != null && responseData != null) {
                            responseData.command = httpResponse.command;
                            responseData.json = httpResponse.json;
                            responseData.buffer = httpResponse.buffer;

                            CountDownLatch responseLatch = PendingRequests.getInstance().getLatch(hash);
                            if (responseLatch == null) return;
                            responseLatch.countDown();
                        }
                    });
                    httpExecutor.shutdown();
                }
                break;
            case 400:
                // Sixteen bytes: the most significant half of one random UUID followed by the
                // least significant half of a second one, each turned into bytes by
                // MediaUtils.longToBytes.
                byte[] uuid = MediaUtils.concatBytes(MediaUtils.longToBytes(UUID.randomUUID().getMostSignificantBits()),
                        MediaUtils.longToBytes(UUID.randomUUID().getLeastSignificantBits()));
                PendingRequests.getInstance().getResponse(hash).command = 0;
                PendingRequests.getInstance().getResponse(hash).buffer = uuid;
                break;
            case 401:
                // Decoded synchronously; the response may get command 0 or 1 here, or stay
                // untouched on a JSON error.
                wltToBtm(requestResponseData, PendingRequests.getInstance().getResponse(hash));
                break;
            default:
        }

        // Wait until the response is filled in or the timeout elapses
        if (isAsync) {
            try {
                // The await result is ignored, so a timed-out request returns whatever was set
                // before the timeout. An interruption is logged and also goes on to return.
                latch.await(timeoutSec, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Logger.debugException(e);
            }
        }

        // Both entries are removed before returning, so later callbacks or notifyCommandExecuted
        // calls for this hash find nothing and do nothing.
        RequestResponseData response = PendingRequests.getInstance().getResponse(hash);
        PendingRequests.getInstance().removeResponse(hash);
        PendingRequests.getInstance().removeLatch(hash);

        Logger.debugMessage("Return async value for hash: " + hash);
        return response;
    }

    /**
     * 100, 101, 400 and 401 never wait. 102, 200 and 300 wait only when INTERNET is granted. Every
     * other code waits for a countdown or the timeout.
     */
    private boolean isAsyncRequest(int code) {
        // Code 200 has no branch in send, so with INTERNET granted it waits for
        // notifyCommandExecuted or the 10-second timeout. For 102, send can still turn the wait
        // off when no listener or known type is present.
        switch (code) {
            case 100:
            case 101:
            case 400:
            case 401:
                return false;
            case 102:
            case 200:
            case 300:
                return Permissions.isPermissionGranted(ContextProvider.getContext(), "android.permission.INTERNET");
            default:
                return true;
        }
    }
}
