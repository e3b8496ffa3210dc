/*
 * Base for reader screens that refuses to start unless the reader is ready. It routes two extra
 * broadcast actions to subclasses: the DisplayStyle action triggers onServiceReady, and the
 * UniversalDataTransceiver action delivers a request/response payload to onTransceiveData on a new
 * worker thread.
 */
package com.ralnevio.documentreader.api;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import app.camera.RecordingActivity;

import com.ralnevio.common.http.RequestResponseData;

import errors.DocReaderError;

import app.util.Logger;

import java.util.HashSet;
import java.util.Set;

import scan.result.DisplayStyle;

abstract class ReaderActivity extends RecordingActivity {
    protected boolean finished = false;

    @Override
    protected Set<String> getBroadcastActions() {
        // The actions are matched against canonical class names, so renaming either class changes
        // the action strings.
        Set<String> filters = new HashSet<>(super.getBroadcastActions());
        filters.add(DisplayStyle.class.getCanonicalName());
        filters.add(UniversalDataTransceiver.class.getCanonicalName());
        return filters;
    }

    @Override
    public void onBroadcastReceived(Intent broadcast) {
        super.onBroadcastReceived(broadcast);
        if (broadcast == null)
            return;

        String action = broadcast.getAction();
        if (action.equals(DisplayStyle.class.getCanonicalName()))
            onServiceReady();
        else if (action.equals(UniversalDataTransceiver.class.getCanonicalName())) {
            // The payload, sync flag and hash are read on the receiving thread and captured as
            // finals for the worker.
            final RequestResponseData data = (RequestResponseData)
                    broadcast.getSerializableExtra("UDT_ExtraParam");
            final boolean isSync = broadcast.getBooleanExtra("UDT_ExtraParam_Sync", false);
            final String hash = broadcast.getStringExtra("UDT_ExtraParam_Hash");

            // Handle the transceived data off the calling thread
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Each broadcast gets its own thread, so two payloads can be handled at the
                    // same time and in any order; implementations must not touch views directly.
                    onTransceiveData(data, isSync, hash);
                }
            }).start();
        }
    }

    protected boolean isReaderReady() {
        // ReaderHelper.checkResetState returns false, so readiness alone decides. A reader that is
        // not ready finishes the activity with result 3 and error code 1.
        if (AppState.getInstance().isReady() || ReaderHelper.checkResetState())
            return true;

        Logger.logMessage("Document reader is not ready");
        AppState.getInstance().finishActivityWithError(this, 3,
                new DocReaderError(1, "Initialization has not performed yet, or it passed with an error"));
        return false;
    }

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isReaderReady()) {
            Logger.logMessage("Don't allow to start activity");
            finished = true;
            // finish() does not stop the rest of a subclass's onCreate, so subclasses must check
            // finished after calling super.
            finish();
        }
    }

    public abstract void onServiceReady();

    public abstract void onTransceiveData(RequestResponseData data, boolean isSync, String hash);
}
