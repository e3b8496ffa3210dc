/*
 * Contract for state that reports readiness and can release itself.
 */
package com.ralnevio.documentreader.api;

interface ReleasableState {

    boolean isReady();

    void release();
}
