/*
 * Helpers that add a value to a JSONObject only when it has content. A null target, a null or
 * empty value, or a false boolean leaves the object unchanged. JSON errors are caught and logged
 * rather than thrown.
 */
package com.ralnevio.documentreader.api.internal.utils;

import app.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonPutUtils {
    /**
     * Only true is written. False leaves the key absent, so readers must treat a missing key as
     * false.
     */
    public static void putBoolean(JSONObject json, String key, boolean value) {
        if(json != null) {
            if (value) {
                try {
                    json.put(key, true);
                } catch (JSONException e) {
                    Logger.debugWithTrace(e);
                }
            }
        }
    }

    /**
     * A null or empty array adds nothing; otherwise each int becomes one element of a new
     * JSONArray stored under the key.
     */
    public static void putIntArray(JSONObject json, String key, int[] array) {
        if(json != null) {
            if (array != null && array.length > 0) {
                JSONArray jsonArray = new JSONArray();
                for (int item : array) {
                    jsonArray.put(item);
                }
                try {
                    json.put(key, jsonArray);
                } catch (JSONException e) {
                    Logger.debugWithTrace(e);
                }
            }
        }
    }

    public static void putString(JSONObject json, String key, String value) {
        if(json != null) {
            if (key != null && value != null) {
                try {
                    // A value beginning with "{" is parsed and stored as a nested object, so
                    // "{\"a\":1}" becomes an object while "[1]" stays a string. If parsing fails,
                    // the exception is logged and the key is not written.
                    if (value.startsWith("{")) {
                        json.put(key, new JSONObject(value));
                    } else {
                        json.put(key, value);
                    }
                } catch (Exception e) {
                    Logger.debugException(e);
                }
            }
        }
    }

    /**
     * Items are added as they are, so nested JSON values stay objects and other values follow
     * JSONArray.put(Object).
     */
    public static void putArray(JSONObject json, String key, Object[] array) {
        if(json != null) {
            if (array != null && array.length > 0) {
                JSONArray jsonArray = new JSONArray();
                for (Object item : array) {
                    jsonArray.put(item);
                }

                try {
                    json.put(key, jsonArray);
                } catch (JSONException e) {
                    Logger.debugWithTrace(e);
                }
            }
        }
    }

    /**
     * Null values are skipped, so an existing key keeps its old value.
     */
    public static void putObject(JSONObject json, String key, Object value) {
        if(json != null) {
            if (value != null) {
                try {
                    json.put(key, value);
                } catch (JSONException e) {
                    Logger.debugWithTrace(e);
                }
            }
        }
    }
}
