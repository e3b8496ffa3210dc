package com.ralnevio.documentreader.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the core's work on one background thread and hands results back on the main thread.
 */
abstract class ProcessorBase {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * True while a call to the core runs.
     */
    protected volatile boolean processing;

    Executor executor() {
        return executor;
    }

    Executor mainExecutor() {
        return mainHandler::post;
    }

    boolean isBusy() {
        return processing;
    }

    boolean isRecognizing() {
        return processing;
    }
}
