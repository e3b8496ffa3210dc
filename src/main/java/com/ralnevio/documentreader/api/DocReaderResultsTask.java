/*
 * Base for background tasks whose result map holds an "action" code and may hold "error" and
 * "docReaderResults" entries. On the main thread, onPostExecute unpacks the map, stores the
 * results in the shared AppState, and then hands everything to the subclass's onResults.
 */
package com.ralnevio.documentreader.api;

import app.docreader.model.DocumentReaderResults;

import errors.DocReaderError;

import android.os.AsyncTask;

import java.util.Map;

abstract class DocReaderResultsTask extends AsyncTask<Object, Object, Map<String, Object>> {

    @Override
    protected void onPostExecute(Map<String, Object> response) {
        super.onPostExecute(response);
        // The map must contain "action" as an Integer, since it is unboxed directly.
        int action = (int) response.get("action");

        DocReaderError error;
        DocumentReaderResults results;

        if (response.containsKey("error")) {
            error = (DocReaderError) response.get("error");
        } else {
            error = null;
        }

        if (response.containsKey("docReaderResults")) {
            results = (DocumentReaderResults) response.get("docReaderResults");
        } else {
            results = null;
        }

        // Overwritten even when the map has no results, so a later reader of latestResults then
        // sees null.
        AppState.getInstance().latestResults = results;

        onResults(action, results, error);
    }

    protected abstract void onResults(int action, DocumentReaderResults results, DocReaderError error);

}
