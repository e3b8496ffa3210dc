/*
 * Bridges Java callers to a native library through one process-wide instance. initNativeWrapper
 * loads the library and keeps the instance only if loading succeeds; getNativeWrapper then returns
 * it, or null before that or after a failed load. Each capitalized public method forwards to a
 * matching native method, and several of them turn failures into null instead of throwing.
 * SetSender gives native code a transceiver whose send call reflectively invokes a method named
 * "send" taking Object on the caller's callback, so requests can flow from native code back into
 * Java.
 */
package com.ralnevio.core;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.Keep;

import app.util.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@Keep
public class NativeWrapper {
    /**
     * Tag used for every log line written by this class.
     */
    private final String DEBUG = "NativeWrapper";
    /**
     * Stays null until a library load succeeds in initNativeWrapper.
     */
    private static NativeWrapper instance;

    /**
     * Returns null if initNativeWrapper has not run or its load failed.
     */
    public static NativeWrapper getNativeWrapper() {
        return instance;
    }

    /**
     * Logger.enabled is a static flag, so this switches logging for every Logger user, not only
     * this instance.
     */
    public void setEnableLogs(boolean enabled) {
        Logger.enabled = enabled;
    }

    /**
     * The instance is published before init runs and reset to null if loading fails, so a later
     * call tries the load again. Once it is set, later calls return it without reloading.
     */
    public static NativeWrapper initNativeWrapper() {
        if (instance == null) {
            NativeWrapper nativeWrapper = new NativeWrapper();
            instance = nativeWrapper;
            if (!nativeWrapper.init()) {
                instance = null;
            }
        }
        return instance;
    }

    /**
     * Catches Throwable because loadLibrary reports a missing or unloadable library as an Error
     * such as UnsatisfiedLinkError, not as an Exception.
     */
    private boolean init() {
        try {
            System.loadLibrary("AndroidSdk");
            Logger.log(DEBUG, "Native wrapper created v.6.5.7760");
            return true;
        } catch (Throwable t) {
            Logger.log(DEBUG, "NativeWrapper creating failed!");
            t.printStackTrace();
            return false;
        }
    }

    /**
     * Any Throwable from the native call, Errors included, is logged with the command number and
     * becomes null, so callers must treat null as failure.
     */
    public String Process(Context context, int command, byte[] data, String params) {
        try {
            return process(context, command, data, params);
        } catch (Throwable t) {
            Logger.log(DEBUG, "Failed on command:" + command);
            t.printStackTrace();
            return null;
        }
    }

    /**
     * Unlike Process, there is no catch here, so any failure from the native call reaches the
     * caller.
     */
    public String ReadRFID(String params) {
        return readRfid(params);
    }

    /**
     * Catches only Exception, so an Error such as UnsatisfiedLinkError still propagates.
     */
    public Bitmap GetImageResults(Context context) {
        try {
            return getImageResults(context);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public Bitmap[] GetDocumentImages(Context context) {
        try {
            return getDocumentImages(context);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public ImageResult[] GetRichDocumentImages(Context context) {
        try {
            return getRichDocumentImages(context);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void AddPKDCertificates(PKDCertificate[] certificates) {
        addPKDCertificates(certificates);
    }

    public void ClearPKDCertificates() {
        clearPKDCertificates();
    }

    /**
     * Native code receives the transceiver wrapper rather than the raw callback object.
     */
    public void SetSender(Object callback) {
        setSender(new RequestResponseTransceiver(callback));
    }

    /**
     * Image overload of Process, with the same log-and-return-null handling as the byte-array
     * form.
     */
    public String Process(Context context, int command, ImageResult[] images, String params, byte[] data) {
        try {
            return processImgContainer(context, command, images, params, data);
        } catch (Throwable t) {
            Logger.log(DEBUG, "Failed on command:" + command);
            t.printStackTrace();
            return null;
        }
    }

    /**
     * getDeclaredMethod finds only methods declared by the target's own runtime class, not
     * inherited ones. A missing class or method is rethrown as NullPointerException with a hint
     * naming it.
     */
    private Method getExecutionCallbackMethod(Object target, String methodName, Class<?>... parameterTypes) {
        try {
            return Class.forName(target.getClass().getName()).getDeclaredMethod(methodName, parameterTypes);
        } catch (ClassNotFoundException e) {
            throw new NullPointerException("Make sure that class '" + target.getClass().getName() + "' is exist");
        } catch (NoSuchMethodException e) {
            throw new NullPointerException("Make sure that called method '" + methodName + "' is implemented");
        }
    }

    /**
     * Reflection failures are logged and give null. An exception thrown inside the callback
     * arrives wrapped in InvocationTargetException and is also logged and swallowed.
     */
    private Object executeCallback(Object target, Method method, Object... args) {
        try {
            return method.invoke(target, args);
        } catch (IllegalAccessException e) {
            Logger.log(DEBUG, "callback method has not been called: " + e.getMessage());
            return null;
        } catch (InvocationTargetException e) {
            Logger.log(DEBUG, "callback method has not been called: " + e.getMessage());
            return null;
        }
    }

    @Keep
    private class RequestResponseTransceiver {
        Object callback;

        RequestResponseTransceiver(Object callback) {
            this.callback = callback;
        }

        RequestResponse send(RequestResponse requestResponse) {
            NativeWrapper nativeWrapper = NativeWrapper.this;
            Object callback = this.callback;
            // The send(Object) method is looked up again on every call. The result is cast to
            // RequestResponse, so a callback returning another type fails here with
            // ClassCastException, while a null from a failed invocation passes through.
            return (RequestResponse) nativeWrapper.executeCallback(callback, nativeWrapper.getExecutionCallbackMethod(callback, "send", Object.class), requestResponse);
        }
    }

    private static native Bitmap getImageResults(Context context);

    private static native ImageResult[] getRichDocumentImages(Context context);

    private static native Bitmap[] getDocumentImages(Context context);

    private static native String process(Context context, int command, byte[] data, String params);

    private static native String processImgContainer(Context context, int command, ImageResult[] images, String params, byte[] data);

    private native void addPKDCertificates(PKDCertificate[] certificates);

    private native void clearPKDCertificates();

    private native String readRfid(String params);

    private native void setSender(RequestResponseTransceiver requestResponseTransceiver);
}
