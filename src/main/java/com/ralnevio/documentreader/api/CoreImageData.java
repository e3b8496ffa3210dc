/*
 * Holds one captured image and its capture metadata, then converts it into an ImageResult by
 * reflection. getImageResult creates an ImageResult and copies each non-final public field into
 * the ImageResult field of the same name. getImageResultClass supplies the class used to build
 * typed arrays of these results.
 */
package com.ralnevio.documentreader.api;

import androidx.annotation.Keep;

import com.ralnevio.core.ImageResult;

import app.util.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

class CoreImageData {
    @Keep
    public byte[] imgBytes;
    @Keep
    public int exposure;
    @Keep
    public double exposureTime;
    @Keep
    public int iso;
    @Keep
    public int light;
    @Keep
    public int pageIndex;
    @Keep
    public int type;
    @Keep
    public int width;
    @Keep
    public int height;

    CoreImageData() {
    }

    /**
     * Returns null if the class cannot be loaded.
     */
    static Class getImageResultClass() {
        try {
            return Class.forName(ImageResult.class.getName());
        } catch (ClassNotFoundException e) {
            Logger.debugException(e);
            return null;
        }
    }

    /**
     * Uses ImageResult's no-argument constructor. If that fails, the error is logged and null is
     * returned.
     */
    Object getImageResult() {
        Object inst = null;
        try {
            inst = ImageResult.class.newInstance();
        } catch (InstantiationException e) {
            Logger.debugException(e);
        } catch (IllegalAccessException e) {
            Logger.debugException(e);
        }

        if (inst != null) {
            // copy every non-final public field into the field of the same name
            for (Field field : getClass().getFields()) {
                // Final fields are skipped. A field with no public same-named counterpart on
                // ImageResult is logged and left out, and copying continues with the rest.
                if (!Modifier.isFinal(field.getModifiers())) {
                    try {
                        ImageResult.class.getField(field.getName()).set(inst, field.get(this));
                    } catch (IllegalAccessException e) {
                        Logger.debugException(e);
                    } catch (NoSuchFieldException e) {
                        Logger.debugException(e);
                    }
                }
            }
        }
        return inst;
    }
}
