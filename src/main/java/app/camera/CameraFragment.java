/*
 * Shared camera-fragment logic that keeps preview, zoom, focus and capture state, while subclasses
 * open, drive and close the actual camera through the abstract methods. A capture runs
 * takePictureWithCallback, then takePicture, which sets shutterBusy and, when focus areas are
 * supported, first focuses on the layout centre through focusAt with a FocusRetryCallback before
 * takePictureNow is reached. notifyPicture hands the bitmap to the one-shot PictureCallback and
 * clears shutterBusy. While shutterBusy is set, notifyFrame withholds preview frames and new
 * capture requests are dropped. resetState runs from onPause, switchCamera and releaseAll; it
 * clears queued main-thread work and any pending focus reset and closes the camera.
 */
package app.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import app.util.DeviceChecks;
import app.util.Logger;
import app.util.ZoomCalculator;

/**
 * Abstract base class for camera fragment implementations.
 * <p>
 * Holds the state shared by all implementations, such as the preview view,
 * zoom level, focus and capture state. Subclasses provide the
 * device-specific camera logic.
 */
public abstract class CameraFragment extends Fragment {
    protected boolean capturing;
    protected boolean aspectMatched;
    protected int maxExposureCompensation;
    protected float exposureCompensationStep;
    protected float previewScale;
    protected int layoutWidth;
    protected int layoutHeight;
    private boolean stopRequested;
    protected boolean previewing;
    protected int orientation;
    protected int minExposureCompensation;
    protected int frontFacing;
    protected int sensorRotation;
    protected boolean zoomAvailable;
    protected boolean torchSupported;
    protected boolean mirrored;
    protected boolean focusAreaSupported;
    protected boolean cameraOpened;
    /**
     * Set when a capture starts and cleared by notifyPicture, RetryTask and onAttach; while set,
     * capture requests are ignored and frames are not forwarded.
     */
    protected boolean shutterBusy;
    protected boolean focusLocked;
    protected View previewView;
    protected int preferredWidth = 1920;
    protected int preferredHeight = 1080;
    protected FocusCallback focusCallback;
    private PictureCallback pictureCallback;
    protected FrameListener frameListener;
    /**
     * Index into zoomRatios; getZoomFactor turns the ratio at this index into the reported factor.
     */
    protected int zoomIndex = 0;
    protected int maxZoomIndex = 0;
    protected float zoomFactor = 1.0F;
    /**
     * Zoom ratios in hundredths, as getZoomFactor reads them, e.g. 250 for a 2.5x zoom.
     */
    protected List<Integer> zoomRatios = new ArrayList<>();
    protected float horizontalViewAngleDegrees;
    protected float verticalViewAngleDegrees;
    protected float focalLength;

    protected final Object stateLock = new Object();
    /**
     * Posts to the main thread; resetState removes everything queued on it.
     */
    protected Handler mainHandler = new Handler(Looper.getMainLooper());
    protected Runnable focusResetTask;
    protected int cameraId = -1;
    /**
     * Failed focus attempts for the current capture, counted by FocusRetryCallback and cleared in
     * notifyPicture.
     */
    protected int retryCount = 0;
    protected boolean autoFocusEnabled = true;
    protected int captureCount = 1;
    /**
     * Created without a Looper argument, so it binds to the looper of the thread that constructs
     * the fragment; the delayed focus reset runs there.
     */
    protected final Handler focusHandler = new Handler();

    /**
     * Tears down in this order: drops queued main-thread work, stops preview, closes the camera,
     * then cancels the pending focus reset.
     */
    public void resetState() {
        mainHandler.removeCallbacksAndMessages(null);
        previewing = false;
        setPreviewEnabled(false);
        closeCamera();
        cancelFocusReset();
    }

    /**
     * Does nothing when no reset is pending; otherwise unschedules the task and forgets it, so a
     * second call is a no-op.
     */
    protected void cancelFocusReset() {
        if (focusResetTask == null)
            return;
        focusHandler.removeCallbacks(focusResetTask);
        focusResetTask = null;
    }

    /**
     * Non-positive values leave that side unchanged, e.g. (0, 720) keeps the default width of 1920
     * and sets the height to 720.
     */
    public final void setPreferredSize(int width, int height) {
        if (width > 0)
            preferredWidth = width;

        if (height > 0)
            preferredHeight = height;
    }

    @Override
    public void onPause() {
        super.onPause();
        resetState();
    }

    /**
     * Clamps to [1, 10], and anything below 1 becomes 1. The factor is always stored, but it is
     * applied only when cameraOpened is set.
     */
    public void setZoom(float zoom) {
        if (zoom >= 1.0f) {
            zoomFactor = Math.min(zoom, 10.0f);
        } else {
            zoomFactor = 1.0f;
        }
        if (cameraOpened) {
            applyZoom(computeZoomIndex());
        }
    }

    /**
     * Requests focus on the area around the given screen point.
     *
     * @param point    screen coordinates in view space
     * @param callback notified with the focus outcome
     */
    public final void focusAt(Point point, FocusCallback callback) {
        // Cancels any pending focus reset and drops the previous callback first, so an earlier
        // caller is not notified of this focus result.
        clearFocusCallback();
        focusCallback = callback;
        List<FocusArea> areas = buildFocusAreas(point);
        setFocusAreas(areas);
    }

    protected List<FocusArea> buildFocusAreas(Point point) {
        // Passes the point, then the layout height before the width, the front-camera flag and
        // whether this instance is a Camera2Fragment, and returns what DeviceChecks computes.
        return DeviceChecks.computeFocusAreas(
                point.x,
                point.y,
                getLayoutHeight(),
                getLayoutWidth(),
                isFrontCamera(),
                this instanceof Camera2Fragment);
    }

    /**
     * Keeps the two flags opposite: true means autofocus enabled and unlocked, false means locked
     * with autofocus off.
     */
    public void setFocusState(boolean value) {
        this.focusLocked = !value;
        this.autoFocusEnabled = value;
    }

    /**
     * Ends a focus attempt: unlocks focus, reports the outcome once, then schedules restoreFocus
     * on focusHandler 2000 ms later unless cancelFocusReset runs first.
     */
    protected void startFocusCycle(boolean focused) {
        setFocusState(true);
        invokeFocusCallback(focused);
        focusResetTask = new Runnable() {
            @Override
            public void run() {
                Logger.debugMessage("Reset continuous focus");
                // Cleared before restoring, so a later cancelFocusReset does not try to remove a
                // task that has already run.
                focusResetTask = null;
                restoreFocus();
            }
        };
        focusHandler.postDelayed(focusResetTask, 2000L);
    }

    /**
     * Computes a layout size for the preview that matches the source aspect
     * ratio while filling the available space as much as possible.
     *
     * @param preview      the view hosting the preview
     * @param availHeight  available height
     * @param availWidth   available width
     * @param sourceHeight source frame height
     * @param sourceWidth  source frame width
     */
    protected void adjustPreviewSize(View preview, int availHeight, int availWidth,
                                     int sourceHeight, int sourceWidth) {
        // Example with a 1920x1080 source: requiredRatio is 1080 / 1920 = 0.5625; with 1440 wide
        // by 1920 high available, currentRatio is 0.75, off by more than 0.1, so the width becomes
        // 1920 * 0.5625 = 1080. Ratios within 0.1 keep the available size.
        double requiredRatio = (double) sourceHeight / sourceWidth;

        double currentRatio = (double) availWidth / availHeight;
        if (Math.abs(requiredRatio - currentRatio) > 0.1D) {
            double computedWidth = availHeight * requiredRatio;
            // Shrinks one side only: the width when the computed width fits, otherwise the height
            // from width / requiredRatio, both truncated to int.
            if (availWidth >= computedWidth) {
                availWidth = (int) computedWidth;
            } else {
                availHeight = (int) (availWidth / requiredRatio);
            }
        } else {
            // Only ever set to true; nothing in this class clears it.
            aspectMatched = true;
        }

        ViewGroup.LayoutParams layoutParams = preview.getLayoutParams();
        // In portrait the sides swap, so the example above ends as a layout 1920 wide by 1080
        // high; layoutWidth and layoutHeight hold the same values as the layout params.
        int orientation = getResources().getConfiguration().orientation;
        int computedWidth = orientation == Configuration.ORIENTATION_PORTRAIT ? availHeight : availWidth;
        layoutParams.width = computedWidth;
        layoutWidth = computedWidth;
        int computedHeight = orientation == Configuration.ORIENTATION_PORTRAIT ? availWidth : availHeight;
        layoutParams.height = computedHeight;
        layoutHeight = computedHeight;
        preview.setLayoutParams(layoutParams);
    }

    /**
     * Closes everything through resetState before storing the new id, then stops capture and
     * returns focus to unlocked autofocus; it does not open the new camera itself.
     */
    public final void switchCamera(int cameraId) {
        resetState();
        this.cameraId = cameraId;
        stopCapture();
        capturing = false;
        focusLocked = false;
        autoFocusEnabled = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        stopCapture();
    }

    /**
     * Also re-enables autofocus, but leaves focusLocked as it is.
     */
    public void clearFocusCallback() {
        cancelFocusReset();
        focusCallback = null;
        autoFocusEnabled = true;
    }

    /**
     * A factor of 1 or less, a non-positive index or an empty or null ratio list all give index 0;
     * otherwise the index is capped at maxZoomIndex, e.g. 12 with a maximum of 8 gives 8.
     */
    protected int computeZoomIndex() {
        if (zoomFactor > 1.0f) {
            int index = ZoomCalculator.zoomIndexFor(this, zoomFactor);
            if (index > 0 && zoomRatios != null && zoomRatios.size() != 0) {
                return Math.min(index, getMaxZoom());
            }
            return 0;
        } else {
            return 0;
        }
    }

    /**
     * Calls made while a capture is in flight return at once. With focus-area support the centre
     * is focused first and FocusRetryCallback takes the picture afterwards; otherwise the picture
     * is taken immediately.
     */
    protected void takePicture(ShutterCallback callback) {
        if (shutterBusy) {
            return;
        }
        shutterBusy = true;
        if (focusAreaSupported) {
            // x is half the layout height and y half the width, the same height-first order that
            // buildFocusAreas uses.
            Point point = new Point(getLayoutHeight() / 2, getLayoutWidth() / 2);
            focusAt(point, new FocusRetryCallback(this, callback));
        } else {
            takePictureNow(callback);
        }
    }

    /**
     * Checks shutterBusy before storing the callback, so a request made during a capture does not
     * replace the pending capture's callback.
     */
    public final void takePictureWithCallback(ShutterCallback callback, PictureCallback picture) {
        if (shutterBusy) {
            return;
        }
        pictureCallback = picture;
        takePicture(callback);
    }

    /**
     * Size is width * height * bits per pixel / 8 for the subclass's format, e.g. 1920 x 1080 at
     * 12 bits per pixel gives 3,110,400 bytes.
     */
    protected ByteBuffer allocateBuffer(int width, int height) {
        int bitsPerPixel = ImageFormat.getBitsPerPixel(getImageFormat());
        byte[] bytes = new byte[width * height * bitsPerPixel / 8];
        return ByteBuffer.wrap(bytes);
    }

    /**
     * One-shot: the callback is cleared after its first result, and also when none was set.
     */
    protected void invokeFocusCallback(boolean focused) {
        if (focusCallback != null) {
            focusCallback.onFocusResult(focused);
        }
        focusCallback = null;
    }

    /**
     * Frames reach the listener only while previewing and not capturing; all others are dropped.
     */
    protected void notifyFrame(byte data[]) {
        if (frameListener != null && previewing && !shutterBusy) {
            frameListener.onFrame(data);
        }
    }

    /**
     * Ends a capture: delivers the bitmap once, then resets retryCount and shutterBusy so the next
     * takePicture is accepted.
     */
    protected void notifyPicture(Bitmap bitmap) {
        if (pictureCallback != null) {
            pictureCallback.onPictureTaken(bitmap);
        }
        pictureCallback = null;
        retryCount = 0;
        shutterBusy = false;
    }

    protected abstract void closeCamera();

    protected abstract void stopCapture();

    public abstract void applyZoom(int zoomIndex);

    /**
     * Reports 0 until previewView is set, whatever adjustPreviewSize stored.
     */
    public final int getLayoutHeight() {
        if (previewView == null) {
            return 0;
        }
        return layoutHeight;
    }

    public final int getLayoutWidth() {
        if (previewView == null) {
            return 0;
        }
        return layoutWidth;
    }

    /**
     * Divides the ratio at the current index by 100, e.g. 250 gives 2.5; with no ratios the factor
     * is 1.
     */
    public final float getZoomFactor() {
        if (getZoomRatiosList() != null && getZoomRatiosList().size() != 0) {
            return getZoomRatiosList().get(getZoomIndex()) / 100.0F;
        }
        return 1.0F;
    }

    public abstract boolean supportsFlash();

    public void setMirrored(boolean flipped) {
        mirrored = flipped;
    }

    protected abstract void setFocusAreas(List<FocusArea> areas);

    protected abstract void takePictureNow(ShutterCallback callback);

    public final boolean isTorchSupported() {
        return torchSupported || stopRequested;
    }

    public abstract boolean isAutoFocusSupported();

    public abstract boolean isZoomSupported();

    public abstract boolean isPictureSupported();

    /**
     * The host activity must implement FrameListener, or the cast throws ClassCastException;
     * shutterBusy is cleared under stateLock, so each attach starts with captures allowed.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        synchronized (stateLock) {
            frameListener = (FrameListener) getActivity();
            shutterBusy = false;
            return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance across activity re-creation, so its fields survive
        // configuration changes.
        setRetainInstance(true);
        // Without arguments, cameraId keeps its -1 default.
        if (getArguments() != null) {
            // A Bundle that lacks the cameraID key yields 0 here, not -1.
            cameraId = getArguments().getInt("cameraID");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // notifyFrame checks for null, so frames stop being forwarded after this.
        frameListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    public final boolean isZoomAvailable() {
        return zoomAvailable;
    }

    public final boolean isFocusAreaSupported() {
        return focusAreaSupported;
    }

    public interface ShutterCallback {
        void onShutter();
    }

    public interface FocusCallback {
        void onFocusResult(boolean focused);
    }

    public interface PictureCallback {
        void onPictureTaken(Bitmap bitmap);
    }

    public static class FocusArea {
        public final Rect rect;
        public final int weight;

        public FocusArea(Rect rect, int weight) {
            this.rect = rect;
            this.weight = weight;
        }
    }

    public abstract int getLayoutId();

    public abstract int getImageFormat();

    public abstract int getSensorSensitivity();

    public abstract void restoreFocus();

    public abstract void startCamera(boolean awbLock, boolean aeLock);

    public abstract void setPreviewEnabled(boolean value);

    public abstract void setTorch(boolean on);

    public abstract int getFrameWidth();

    public abstract int getFrameHeight();

    public abstract int getPreviewHeight();

    public abstract int getPreviewWidth();

    public abstract double getFrameDuration();

    public abstract double getExposureTime();

    public void releaseAll() {
        resetState();
    }

    /**
     * The buffer shares the array, so later writes to p show through it.
     */
    public final ByteBuffer wrapBytes(byte p[]) {
        return ByteBuffer.wrap(p);
    }

    public final View getPreviewView() {
        return previewView;
    }

    /**
     * 1 for a front camera, else 0.
     */
    public final int getCameraFacing() {
        return frontFacing;
    }

    /**
     * True from the camera's opening until it closes.
     */
    public final boolean isCameraOpened() {
        return cameraOpened;
    }

    public final int getCameraId() {
        return cameraId;
    }

    public final int getOrientation() {
        return orientation;
    }

    public final int getSensorRotation() {
        return sensorRotation;
    }

    public final int getMaxZoom() {
        return maxZoomIndex;
    }

    public final int getZoomIndex() {
        return zoomIndex;
    }

    public final List<Integer> getZoomRatiosList() {
        return zoomRatios;
    }

    public boolean isCapturing() {
        return capturing;
    }

    /**
     * Decided by the id alone, independently of frontFacing, which getCameraFacing reports.
     */
    public boolean isFrontCamera() {
        return getCameraId() == 1;
    }

    public boolean isFocusLocked() {
        return focusLocked;
    }

    public final boolean isAspectMatched() {
        return aspectMatched;
    }
}
