/*
 * Holds reader settings as fields with starting values; public getters read them and only
 * package-private setters change them, so code outside the package edits them through
 * SettingsBuilder. toBuilder snapshots the copied fields into a new instance, withLightCheck
 * changes that snapshot, and build writes it back into the same original object. Fields without a
 * setter, such as address, cropMode or keepStateOnRotation, are never written by the builder.
 * hasBtDeviceApi and setBtDeviceEnabled both test whether a class named in a string can be loaded,
 * and the setter throws when it cannot.
 */
package scan.result;

import java.util.ArrayList;
import java.util.List;

import app.util.Logger;

public class ReaderSettings {
    private String deviceName = "Acme 0000";
    private String label;
    private int sourceType = 1;
    private int sessionLevel = 0;
    private boolean btDeviceEnabled;
    private boolean ocrEnabled;
    private boolean chipEnabled = true;
    private boolean photoEnabled = true;
    private boolean mrzEnabled = true;
    private boolean videoEnabled = true;
    private boolean cardEnabled;
    private boolean nfcEnabled;
    private boolean vibrate;
    private boolean logging = false;
    private boolean irEnabled;
    private boolean pdfEnabled;
    private int scenario;
    /**
     * Plain longs copied as they are by the builder; a new instance has 5 and 10.
     */
    private long timeoutMs = 5;
    private long retryDelayMs = 10;
    private float zoom = 1F;
    /**
     * Starts as an empty list, but setSources stores whatever reference it gets, including null,
     * and the builder hands one list to both original and snapshot, so adding through getSources()
     * on either shows in both.
     */
    private List<String> sources = new ArrayList<>();
    /**
     * Null until setThreshold runs; because that setter takes an int, no setter can make it null
     * again.
     */
    private Integer threshold;
    /**
     * A primitive starting at 0, although getter and setter use Integer.
     */
    private int cameraMode;
    private boolean autoFocus;
    private boolean lightCheck;
    /**
     * Width 1920 and height 1080 until setSize replaces both at once.
     */
    private int width = 1920;
    private int height = 1080;
    private float scaleFactor = 0F;
    private boolean skipSettings;
    private boolean faceCheck;
    private boolean barcodeCheck;
    private List<String> unsupportedModels;
    private String frameType;
    private boolean fullAuthEnabled;
    private Integer cameraFacing;
    private boolean autoCaptureEnabled = true;
    private boolean cameraAllowed = true;
    private boolean soundEnabled = true;
    private boolean manualCaptureAllowed = true;
    private boolean cropEnabled;
    private boolean nfcAllowed = true;
    private int cropMode;
    private int resultMode;
    private int screenMode;
    private boolean flashAvailable = true;
    private boolean screenshotEnabled;
    private boolean doubleSided;
    private String address;
    private boolean keepStateOnRotation;

    public boolean isOcrEnabled() {
        return ocrEnabled;
    }

    public boolean isPhotoEnabled() {
        return photoEnabled;
    }

    public boolean isMrzEnabled() {
        return mrzEnabled;
    }

    public boolean isChipEnabled() {
        return chipEnabled;
    }

    public boolean isVideoEnabled() {
        return videoEnabled;
    }

    public boolean isBtDeviceEnabled() {
        return btDeviceEnabled;
    }

    public boolean isVibrate() {
        return vibrate;
    }

    public boolean isPdfEnabled() {
        return pdfEnabled;
    }

    public String getDeviceName() {
        return deviceName;
    }

    /**
     * The BLE device's address to connect to; null connects to the device found by its name.
     */
    public String getAddress() {
        return address;
    }

    /**
     * Whether a turn of the device keeps the recognition state instead of starting it again.
     */
    public boolean keepsStateOnRotation() {
        return keepStateOnRotation;
    }

    public String getLabel() {
        return label;
    }

    public int getSourceType() {
        return sourceType;
    }

    public int getSessionLevel() {
        return sessionLevel;
    }

    public List<String> getSources() {
        return sources;
    }

    /**
     * Boxes the int field, so it never returns null; a fresh instance reports 0.
     */
    public Integer getCameraMode() {
        return cameraMode;
    }

    public ScenarioCallback getListener() {
        return null;
    }

    public int getScenario() {
        return scenario;
    }

    /**
     * Null until setThreshold runs, so check before unboxing.
     */
    public Integer getThreshold() {
        return threshold;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public float getScaleFactor() {
        return scaleFactor;
    }

    public boolean isCardEnabled() {
        return cardEnabled;
    }

    public float getZoom() {
        return zoom;
    }

    /**
     * Returns true when Class.forName can load the class named in the string, which also
     * initializes that class on first success; failures other than ClassNotFoundException, such as
     * a LinkageError, are not caught and propagate.
     */
    public boolean hasBtDeviceApi() {
        try {
            Class.forName("com.ralnevio.btdevice.RegulaBleManager");
        } catch (ClassNotFoundException e) {
            return false;
        }

        return true;
    }

    public boolean isSkipSettings() {
        return skipSettings;
    }

    public boolean isIrEnabled() {
        return irEnabled;
    }

    public boolean isLogging() {
        return logging;
    }

    public boolean isFaceCheck() {
        return faceCheck;
    }

    public boolean isBarcodeCheck() {
        return barcodeCheck;
    }

    public boolean isAutoFocus() {
        return autoFocus;
    }

    public boolean isLightCheck() {
        return lightCheck;
    }

    public long getTimeoutMs() {
        return timeoutMs;
    }

    public long getRetryDelayMs() {
        return retryDelayMs;
    }

    public boolean isNfcEnabled() {
        return nfcEnabled;
    }

    public List<String> getUnsupportedModels() {
        return unsupportedModels;
    }

    public String getFrameType() {
        return frameType;
    }

    public boolean isFullAuthEnabled() {
        return fullAuthEnabled;
    }

    public Integer getCameraFacing() {
        return cameraFacing;
    }

    public boolean isAutoCaptureEnabled() {
        return autoCaptureEnabled;
    }

    public boolean isCameraAllowed() {
        return cameraAllowed;
    }

    public boolean isSoundEnabled() {
        return soundEnabled;
    }

    public boolean isManualCaptureAllowed() {
        return manualCaptureAllowed;
    }

    public boolean isCropEnabled() {
        return cropEnabled;
    }

    public boolean isNfcAllowed() {
        return nfcAllowed;
    }

    public int getCropMode() {
        return cropMode;
    }

    public int getResultMode() {
        return resultMode;
    }

    public int getScreenMode() {
        return screenMode;
    }

    public boolean isFlashAvailable() {
        return flashAvailable;
    }

    public boolean isScreenshotEnabled() {
        return screenshotEnabled;
    }

    public boolean isDoubleSided() {
        return doubleSided;
    }

    void setPhotoEnabled(boolean photoEnabled) {
        this.photoEnabled = photoEnabled;
    }

    void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    void setPdfEnabled(boolean pdfEnabled) {
        this.pdfEnabled = pdfEnabled;
    }

    /**
     * Unboxes its argument, so passing null throws NullPointerException before anything is stored.
     */
    void setCameraMode(Integer cameraMode) {
        this.cameraMode = cameraMode;
    }

    void setChipEnabled(boolean chipEnabled) {
        this.chipEnabled = chipEnabled;
    }

    void setOcrEnabled(boolean ocrEnabled) {
        this.ocrEnabled = ocrEnabled;
    }

    void setListener(ScenarioCallback listener) {
        // the listener is not kept
    }

    void setScenario(int scenario) {
        this.scenario = scenario;
    }

    void setMrzEnabled(boolean mrzEnabled) {
        this.mrzEnabled = mrzEnabled;
    }

    void setLabel(String label) {
        this.label = label;
    }

    void setVideoEnabled(boolean videoEnabled) {
        this.videoEnabled = videoEnabled;
    }

    void setNfcEnabled(boolean nfcEnabled) {
        this.nfcEnabled = nfcEnabled;
    }

    /**
     * Boxes the int into the Integer field, so after this call getThreshold is never null.
     */
    void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    void setSessionLevel(int sessionLevel) {
        this.sessionLevel = sessionLevel;
    }

    void setIrEnabled(boolean irEnabled) {
        this.irEnabled = irEnabled;
    }

    /**
     * Width and height change together; for example, setSize(1280, 720) replaces both defaults in
     * one call.
     */
    void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    void setLogging(boolean logging) {
        this.logging = logging;
    }

    void setSkipSettings(boolean skipSettings) {
        this.skipSettings = skipSettings;
    }

    void setFaceCheck(boolean faceCheck) {
        this.faceCheck = faceCheck;
    }

    void setBarcodeCheck(boolean barcodeCheck) {
        this.barcodeCheck = barcodeCheck;
    }

    /**
     * The class check runs before the assignment whatever the argument, so without that class even
     * false throws and the field keeps its old value.
     */
    void setBtDeviceEnabled(boolean btDeviceEnabled) {
        try {
            Class.forName("com.ralnevio.btdevice.RegulaBleManager");
        } catch (ClassNotFoundException e) {
            // NullPointerException is unchecked, so callers are not forced to handle it; copyFrom
            // catches it and carries on.
            throw new NullPointerException("BTDevice API is absent. You should include BTDevice API to your project for working with Mobile Authenticator functionality in your project.");
        }

        this.btDeviceEnabled = btDeviceEnabled;
    }

    void setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
    }

    void setCardEnabled(boolean cardEnabled) {
        this.cardEnabled = cardEnabled;
    }

    void setZoom(float zoom) {
        this.zoom = zoom;
    }

    /**
     * Stores the list reference without copying it.
     */
    void setSources(List<String> sources) {
        this.sources = sources;
    }

    void setLightCheck(boolean lightCheck) {
        this.lightCheck = lightCheck;
    }

    void setTimeoutMs(long timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    void setRetryDelayMs(long retryDelayMs) {
        this.retryDelayMs = retryDelayMs;
    }

    void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    /**
     * Each call starts a new snapshot from the current field values.
     */
    public SettingsBuilder toBuilder(){
        return new SettingsBuilder(this);
    }

    /**
     * Edits a ReaderSettings through a private snapshot; the original changes only when build
     * copies the snapshot back.
     */
    public static class SettingsBuilder {
        private ReaderSettings original;
        private ReaderSettings copy;

        /**
         * Snapshots settings at creation, so direct changes made to it afterwards are overwritten
         * by build with the snapshot's values.
         */
        SettingsBuilder(ReaderSettings settings) {
            this.original = settings;
            copy = new ReaderSettings();
            copyFrom(copy, settings);
        }

        /**
         * Copies second into first through the setters; strings and the sources list are shared,
         * not cloned, and fields without setters are not carried.
         */
        private void copyFrom(ReaderSettings first, ReaderSettings second) {
            first.setOcrEnabled(second.isOcrEnabled());
            first.setDeviceName(second.getDeviceName());
            first.setLabel(second.getLabel());
            first.setIrEnabled(second.isIrEnabled());
            first.setScenario(second.getScenario());
            first.setAutoFocus(second.isAutoFocus());
            first.setLightCheck(second.isLightCheck());
            first.setNfcEnabled(second.isNfcEnabled());
            first.setTimeoutMs(second.getTimeoutMs());
            first.setRetryDelayMs(second.getRetryDelayMs());
            first.setPhotoEnabled(second.isPhotoEnabled());
            first.setMrzEnabled(second.isMrzEnabled());
            first.setChipEnabled(second.isChipEnabled());
            first.setVideoEnabled(second.isVideoEnabled());
            first.setCardEnabled(second.isCardEnabled());
            // setBtDeviceEnabled throws when the probed class is absent; catching here lets the
            // remaining fields copy, leaves the destination's btDeviceEnabled unchanged, and hands
            // the exception to Logger.debugWithTrace.
            try {
                first.setBtDeviceEnabled(second.isBtDeviceEnabled());
            } catch (Exception e) {
                Logger.debugWithTrace(e);
            }
            first.setVibrate(second.isVibrate());
            first.setSessionLevel(second.getSessionLevel());
            first.setLogging(second.isLogging());
            first.setSize(second.getWidth(), second.getHeight());
            first.setPdfEnabled(second.isPdfEnabled());
            first.setZoom(second.getZoom());
            // Guarded because setThreshold takes an int and unboxing null would throw
            // NullPointerException; a null source leaves the destination's threshold as it was.
            if(second.getThreshold() != null) {
                first.setThreshold(second.getThreshold());
            }
            first.setScaleFactor(second.getScaleFactor());
            first.setSourceType(second.getSourceType());
            // After this line, original and snapshot hold the same list object.
            first.setSources(second.getSources());
            first.setSkipSettings(second.isSkipSettings());
            first.setFaceCheck(second.isFaceCheck());
            first.setBarcodeCheck(second.isBarcodeCheck());
            if(second.getListener() != null) {
                first.setListener(second.getListener());
            } else {
                first.setListener(null);
            }
            // Copied only when positive: with source mode 0 and destination mode 3, the
            // destination keeps 3, so the builder never sets a mode of zero or below.
            if(second.getCameraMode() != null && second.getCameraMode() > 0) {
                first.setCameraMode(second.getCameraMode());
            }
        }

        /**
         * Writes the snapshot back into the original in place and returns nothing; calling it
         * again reapplies the same values.
         */
        public void build() {
            copyFrom(original, copy);
        }

        /**
         * Changes only the snapshot; isLightCheck on the original reports the new value after
         * build.
         */
        public SettingsBuilder withLightCheck(boolean lightCheck) {
            copy.setLightCheck(lightCheck);
            return this;
        }
    }
}
