/*
 * Pairs a CountDownLatch with a RequestResponseData under one request id, held in a single shared
 * instance. register adds both entries at once; the lookups and removals work on each map
 * separately, and clear empties both.
 */
package com.ralnevio.documentreader.api;

import com.ralnevio.common.http.RequestResponseData;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Keeps latches and response data of pending requests by id.
 */
class PendingRequests {
    private static PendingRequests instance;
    private Map<String, CountDownLatch> latches = new HashMap<>();
    private Map<String, RequestResponseData> responses = new HashMap<>();

    private PendingRequests() {
    }

    /**
     * Creates the instance on the first call; every later call returns the same maps.
     */
    static PendingRequests getInstance() {
        if (instance == null)
            instance = new PendingRequests();
        return instance;
    }

    /**
     * Registering an id that is already present replaces both its latch and its response; each new
     * response starts with command set to 1.
     */
    void register(CountDownLatch latch, String requestId) {
        latches.put(requestId, latch);
        RequestResponseData resp = new RequestResponseData();
        resp.command = 1;
        responses.put(requestId, resp);
    }

    void clear() {
        latches.clear();
        responses.clear();
    }

    CountDownLatch getLatch(String requestId) {
        return latches.get(requestId);
    }

    RequestResponseData getResponse(String requestId) {
        return responses.get(requestId);
    }

    /**
     * Latch and response are removed separately, so one can remain after the other is gone.
     */
    void removeLatch(String requestId) {
        latches.remove(requestId);
    }

    void removeResponse(String requestId) {
        responses.remove(requestId);
    }
}
