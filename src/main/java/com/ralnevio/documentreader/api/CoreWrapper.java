/*
 * Reaches NativeWrapper only through reflection. Each operation fetches the current instance with
 * getNativeWrapper, finds the public method by name and parameter types, and invokes it.
 * initialize must run first: its constructor calls initNativeWrapper and throws if that yields
 * null, and getInstance returns null until initialize succeeds. processImages converts
 * CoreImageData into an ImageResult array before calling the image overload of Process. setSender
 * adapts a typed DataTransceiver into the Object-based callback shape that NativeWrapper invokes.
 */
package com.ralnevio.documentreader.api;

import android.content.Context;

import androidx.annotation.Keep;

import com.ralnevio.common.http.RequestResponseData;
import com.ralnevio.core.NativeWrapper;

import reflect.ReflectionUtils;

import java.lang.reflect.Array;
import java.util.Objects;

class CoreWrapper {
    private final String nativeClassName;

    private static CoreWrapper instance;

    /**
     * requireNonNull throws NullPointerException with this message when initNativeWrapper yields
     * null, so initialize never stores an instance in that case.
     */
    private CoreWrapper() {
        nativeClassName = "com.ralnevio.core.NativeWrapper";
        Objects.requireNonNull(ReflectionUtils.invoke(null,
                ReflectionUtils.getStaticMethod(NativeWrapper.class, "initNativeWrapper")), "Core was not initialized. API and Core versions are not compatible");
    }

    /**
     * Fetched afresh on every call and throws NullPointerException with the message if no native
     * instance exists.
     */
    private Object getNativeWrapper() {
        return Objects.requireNonNull(ReflectionUtils.invoke(null,
                ReflectionUtils.getStaticMethod(NativeWrapper.class, "getNativeWrapper")), "API and Core versions are not compatible");
    }

    /**
     * Creates the instance only once. If the constructor throws, instance stays null and a later
     * call tries again.
     */
    protected static void initialize() {
        if (instance == null) {
            instance = new CoreWrapper();
        }
    }

    /**
     * NativeWrapper finds send by exact declared name and an Object parameter on the object's own
     * class. The anonymous class in setSender declares send(Object) itself, so that lookup
     * succeeds.
     */
    @Keep
    interface DataTransceiverWrapper {
        Object send(Object request);
    }

    @Keep
    public interface DataTransceiver {
        RequestResponseData send(RequestResponseData request);
    }

    String processImages(int action, CoreImageData[] images, String scenario, byte[] scenarioData) {
        // The array's component type is ImageResult, so its runtime class matches the
        // ImageResult[] parameter of the Process overload. For example, two images give an
        // ImageResult[] of length 2, and an image whose conversion failed is stored as null.
        Object[] imgArray = (Object[]) Array.newInstance(CoreImageData.getImageResultClass(), images.length);
        for (int i = 0; i < images.length; i++) {
            Array.set(imgArray, i, images[i].getImageResult());
        }
        final Object nativeWrapper = getNativeWrapper();

        return (String) ReflectionUtils.invoke(nativeWrapper,
                ReflectionUtils.findMethod(nativeWrapper,
                        "Process", Context.class, int.class, imgArray.getClass(), String.class, byte[].class),
                null, action, imgArray, scenario, scenarioData);
    }

    String processCommand(int action, String scenario) {
        // Passes a null context and no data.
        return processWithContext(null, action, null, scenario);
    }

    String processWithData(int action, byte[] scenarioData, String scenario) {
        return processWithContext(null, action, scenarioData, scenario);
    }

    String processWithContext(Context context, int action, byte[] scenarioData, String scenario) {
        final Object nativeWrapper = getNativeWrapper();
        return (String) ReflectionUtils.invoke(nativeWrapper,
                ReflectionUtils.findMethod(nativeWrapper,
                        "Process", Context.class, int.class, byte[].class, String.class),
                context, action, scenarioData, scenario);
    }

    String readRFID(String scenario) {
        final Object nativeWrapper = getNativeWrapper();
        return (String) ReflectionUtils.invoke(nativeWrapper,
                ReflectionUtils.findMethod(nativeWrapper,
                        "ReadRFID", String.class), scenario);
    }

    /**
     * Each native request is wrapped in RequestResponseData, handed to the transceiver, and the
     * reply is unwrapped. The transceiver must return a non-null RequestResponseData.
     */
    void setSender(final DataTransceiver transceiver) {
        final Object nativeWrapper = getNativeWrapper();
        DataTransceiverWrapper wrapper = new DataTransceiverWrapper() {
                @Override
                public Object send(Object requestResponse) {
                    RequestResponseData requestResponseData = new RequestResponseData();
                    requestResponseData.setRequestResponse(requestResponse);
                    return transceiver.send(requestResponseData).getRequestResponse();
                }
            };

        ReflectionUtils.invoke(nativeWrapper,
                ReflectionUtils.findMethod(nativeWrapper,
                        "SetSender", Object.class),
                wrapper);
    }

    public static CoreWrapper getInstance() {
        return instance;
    }

    /**
     * Goes through the native wrapper, so it sets the same static Logger flag used by the core.
     */
    public void setEnableLogs(boolean enable) {
        final Object nativeWrapper = getNativeWrapper();
        ReflectionUtils.invoke(nativeWrapper,
                ReflectionUtils.findMethod(nativeWrapper,
                        "setEnableLogs", boolean.class), enable);
    }
}
