/*
 * Reads an RFID chip through an NFC tag on a background thread. It connects the tag, resets the
 * scanner session, sends the session and RFID options to the core, and parses the core's reply
 * into a result map. Errors are published as progress and passed to the CropCallback on the main
 * thread. Both completion and cancellation clear the NFC references held by the shared
 * transceiver.
 */
package com.ralnevio.documentreader.api;

import callback.CropCallback;

import com.ralnevio.documentreader.api.internal.utils.JsonPutUtils;
import com.ralnevio.documentreader.api.nfc.IUniversalNfcTag;

import errors.DocReaderError;

import app.docreader.model.DocumentReaderResults;

import app.docfields.CoreResultParser;

import app.util.Logger;

import java.util.Map;

import org.json.JSONObject;

class RfidReadTask extends DocReaderResultsTask {

    private IUniversalNfcTag nfcTag;
    private CropCallback callback;

    RfidReadTask(IUniversalNfcTag tag, CropCallback cb) {
        nfcTag = tag;
        callback = cb;
    }

    @Override
    protected void onPostExecute(Map<String, Object> stringObjectMap) {
        super.onPostExecute(stringObjectMap);
        // The tag and callback are dropped after the superclass has handled the result.
        nfcTag = null;
        callback = null;
        clearRfidState();
    }

    private void clearRfidState() {
        // Release NFC-related callbacks and state
        AppState.getInstance().transceiver.nfcTag = null;
        AppState.getInstance().transceiver.rfidRequestCompletion = null;
        AppState.getInstance().transceiver.rfidCompletion = null;
    }

    private void resetSession() {
        // Reset RFID session before reading
        AppState.getInstance().getScannerState().reset();
        CoreWrapper.getInstance().processCommand(12523, null);
    }

    @Override
    protected Map<String, Object> doInBackground(Object... params) {
        nfcTag.connect();
        // Timeouts below 15000 are raised to 15000; a higher existing value is kept.
        if (nfcTag.getTransceiveTimeout() < 15000)
            nfcTag.setTransceiveTimeout(15000);

        // The reset runs before the request is built, so the options below come from the freshly
        // reset scanner state.
        resetSession();

        JSONObject request = new JSONObject();
        JsonPutUtils.putString(request, "processParam", AppState.getInstance().getSessionState().toJson());
        JsonPutUtils.putString(request, "RFIDTEST_OPTIONS",
                AppState.getInstance().getScannerState().toOptions(AppState.getInstance().rfidOptions));

        try {
            String core = CoreWrapper.getInstance().readRFID(request.toString());
            return CoreResultParser.parseCoreResults(core);
        }
        catch (Exception ex) {
            Logger.debugException(ex);
            // The progress values are action 3, no results and the error, in the order
            // onProgressUpdate casts them; null is then returned.
            publishProgress(3, null, new DocReaderError(ex));
        }

        return null;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        clearRfidState();
    }

    @Override
    protected void onProgressUpdate(Object... progress) {
        super.onProgressUpdate(progress);
        callback.onComplete((Integer) progress[0], (DocumentReaderResults) progress[1], (DocReaderError) progress[2]);
    }

    @Override
    protected void onResults(int action, DocumentReaderResults results, DocReaderError error) {
        callback.onComplete(action, results, error);
    }
}
