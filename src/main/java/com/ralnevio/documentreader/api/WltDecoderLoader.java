/*
 * Looks up the decoder class by name at call time, so the library can be left out of the project.
 */
package com.ralnevio.documentreader.api;

import app.util.Logger;

import reflect.ReflectionUtils;

/**
 * Decodes WLT data with the optional WLTDecoder library, looked up by reflection.
 */
class WltDecoderLoader {
    protected static String decodeWlt(String rawOctet) {
        try {
            Class wrapper = Class.forName("com.ralnevio.wltdecoder.WLTDecoder");

            // A non-String result falls through to null, the same value returned when the class is
            // absent; only ClassNotFoundException is caught here.
            Object wltDecoded = ReflectionUtils.invoke(wrapper, ReflectionUtils.getMethod(wrapper, "decodeWTLtoImage", String.class), rawOctet);
            if (wltDecoded instanceof String)
                return (String) wltDecoded;

        } catch (ClassNotFoundException e) {
            Logger.debugMessage("WLTDecoder is absent. You should include WLTDecoder to your project.");
        }
        return null;
    }
}
