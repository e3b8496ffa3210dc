/*
 * Runs a camera through the Camera2 API inside a fragment, streaming preview frames both to a
 * TextureView and to a YUV ImageReader, and turning reader images into NV21 byte frames or, for a
 * still, a Bitmap handed to the base class. Opening needs the background threads first:
 * stopCapture starts them, openCamera picks sizes and reads capabilities, the device callback
 * builds the capture session, and onConfigured starts the repeating preview. One shared
 * previewBuilder carries every setting (zoom crop, AF and AE regions, torch, manual exposure), and
 * each change takes effect only when the builder is sent as a repeating or single request.
 * captureState is set to AF_LOCK by setFocusAreas and goes back to PREVIEW on a focus result, and
 * it steers what captureCallback does with each result, while stillTimestamp marks which reader
 * image is the picture. Images are acquired on the camera thread, converted on the frame thread
 * and delivered on the main handler.
 */
package app.camera;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.MeteringRectangle;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.util.Range;
import android.util.Size;
import android.util.SizeF;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.util.Camera2Image;
import app.util.DeviceChecks;
import app.util.Logger;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Camera2Fragment extends CameraFragment {

    // Values held in captureState
    private static final int PREVIEW = 0;
    /**
     * captureState moves to AF_LOCK in setFocusAreas. The image whose timestamp matches the still
     * is delivered as CAPTURE. captureState returns to PREVIEW on focus result, focus clear or
     * session configuration.
     */
    private static final int WAITING_LOCK = 1;
    /**
     * Set by setFocusAreas; while it holds, captureCallback watches the AF state for a result and
     * leaves focusLocked unchanged.
     */
    private static final int AF_LOCK = 2;
    /**
     * Is not written to captureState; onImageAvailable passes it as the per-image state when the
     * image timestamp equals stillTimestamp.
     */
    private static final int CAPTURE = 3;

    private CameraManager cameraManager;
    private ImageReader imageReader;
    private CameraDevice cameraDevice;
    private TextureView textureView;
    private CameraCaptureSession captureSession;
    private Handler cameraHandler;
    private HandlerThread cameraThread;
    private Handler frameHandler;
    private HandlerThread frameThread;
    /**
     * Buffer count given to every ImageReader, both in openCamera and when setTorch rebuilds the
     * reader.
     */
    private final int maxImages = 3;
    /**
     * Shared request template for preview, focus triggers and single captures; null before
     * createPreviewSession and after closeCamera, which is why most setters check it first.
     */
    private CaptureRequest.Builder previewBuilder;
    private Surface previewSurface;
    private Size previewSize;
    private int textureHeight;
    private int textureWidth;
    /**
     * Assigned only in setZoom, which rereads it on each call, and cleared by closeCamera;
     * setFocusAreas returns early and getActiveRect cannot fall back while it is null.
     */
    private CameraCharacteristics characteristics;
    /**
     * Ensures the reveal of textureView is posted once per open; closeCamera resets it so the next
     * open reveals the view again.
     */
    private boolean frameCallbackPosted = false;
    /**
     * SurfaceTexture output sizes kept from openCamera so setTorch can choose a new size without
     * querying the camera again.
     */
    private Size[] outputSizes;
    /**
     * False from the moment an image is taken in onImageAvailable until deliverResult, or a failed
     * still decode, sets it back; this limits how many preview frames are in flight.
     */
    private boolean readyForFrame = true;
    private final Regions regions = new Regions();
    /**
     * Latest values from PREVIEW results, with times in seconds and sensitivity in ISO units,
     * written under stateLock.
     */
    private double exposureTime;
    private double frameDuration;
    private int sensorSensitivity;
    /**
     * lastIso and stableCount count consecutive results with the same ISO to drive capturing;
     * closeCamera resets both.
     */
    private int lastIso;
    private int stableCount = 0;

    /**
     * Creates the two worker loopers: cameraHandler receives device, session, capture and
     * image-available callbacks, and frameHandler runs frame conversion so it does not hold up the
     * camera callbacks. Must run before openCamera, which hands cameraHandler to the reader and
     * the manager.
     */
    private void startBackgroundThreads() {
        cameraThread = new HandlerThread("camera_background_thread", Process.THREAD_PRIORITY_BACKGROUND);
        cameraThread.start();
        cameraHandler = new Handler(cameraThread.getLooper());
        frameThread = new HandlerThread("frame_background_thread", Process.THREAD_PRIORITY_BACKGROUND);
        frameThread.start();
        frameHandler = new Handler(frameThread.getLooper());
    }

    /**
     * Read by captureCallback on each result and by onImageAvailable to tag frames; it starts at
     * 0, which is PREVIEW, by Java default.
     */
    private int captureState;
    /**
     * -1 until the first still starts; after that it keeps the latest still's sensor timestamp,
     * which onImageAvailable compares with each image.
     */
    private long stillTimestamp = -1;

    /**
     * Called from captureCallback on the camera thread. The focus cycle runs later on the main
     * thread, but captureState is reset at once, so later results in the same lock leave the
     * AF_LOCK case and do not report again.
     */
    protected void notifyFocusResult(final boolean result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                startFocusCycle(result);
            }
        });
        captureState = PREVIEW;
    }

    /**
     * Auto exposure must be off for the Camera2 manual sensor fields to take effect. The duration
     * is in nanoseconds, so 10,000,000 is a 10 ms frame, and previewBuilder must already exist.
     */
    public void setFrameDuration(long duration) {
        previewBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_OFF);
        previewBuilder.set(CaptureRequest.SENSOR_FRAME_DURATION, duration);
        repeatPreview();
    }

    /**
     * Same pattern as setFrameDuration: AE is turned off, then the ISO value goes out with the
     * next repeating request.
     */
    public void setSensitivity(int value) {
        previewBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_OFF);
        previewBuilder.set(CaptureRequest.SENSOR_SENSITIVITY, value);
        repeatPreview();
    }

    /**
     * Copies camera capabilities into base-class fields before the device is opened: torch,
     * focus-area support, zoom ratios in hundredths, exposure compensation limits, focal length
     * and angle of view.
     */
    private void applyCharacteristics(CameraCharacteristics characteristics) {
        Boolean supported = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
        torchSupported = supported == null ? false : supported.booleanValue();
        Integer maxAF = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF);
        focusAreaSupported = maxAF != null && maxAF >= 1;
        float maxZoom = characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
        zoomAvailable = maxZoom > 0;
        if (zoomAvailable) {
            double maxZoomDbl = maxZoom;
            double factor = 1E-11;
            // The ratio list is geometric, and n_steps is 20 times log2 of the maximum, so each
            // doubling of zoom gets 20 steps. For a maximum of 4.0, n_steps is 40 and scale_factor
            // is 4^(1/40), about 1.0353; the list holds 100, then 39 values up to 386, then 400,
            // which gives 41 entries and maxZoomIndex 40.
            int n_steps = (int) (20 * (Math.log(maxZoomDbl + factor) / (Math.log(2))));
            double scale_factor = Math.pow(maxZoomDbl, (1.0 / n_steps));
            Logger.debugMessage("n_steps: " + n_steps);
            Logger.debugMessage("scale_factor: " + scale_factor);
            zoomRatios = new ArrayList<>();
            zoomRatios.add(100);
            double ratio = 1.0;
            // The loop adds n_steps - 1 values and the exact maximum is appended after it. For a
            // maximum of 1.0, n_steps truncates to 0, the loop does not run, and the list is 100,
            // 100.
            for (int p = 0; p < n_steps - 1; p++) {
                ratio = ratio * scale_factor;
                int zoom = (int) (100 * ratio);
                zoomRatios.add(zoom);
            }
            // The maximum is truncated to hundredths, so 4.0 becomes 400.
            zoomRatios.add((int) (maxZoom * 100));
            maxZoomIndex = zoomRatios.size() - 1;
        }
        // The compensation range is counted in steps; exposureCompensationStep gives the EV value
        // of one step.
        Range<Integer> range = characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
        minExposureCompensation = range.getLower();
        maxExposureCompensation = range.getUpper();
        exposureCompensationStep = characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP).floatValue();
        float[] focalLengths = characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
        if (focalLengths != null && focalLengths.length > 0) {
            SizeF sensorSize = characteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE);
            if (sensorSize != null) {
                float sensorWidth = sensorSize.getWidth();
                float sensorHeight = sensorSize.getHeight();
                // The angle of view is 2·atan(size / (2·focal length)) using the first listed
                // focal length; a sensor 6.4 mm wide behind a 4.7 mm lens gives about 68.5 degrees
                // across.
                float horizontalViewAngle = (float) (2.0f * Math.atan(sensorWidth / (focalLengths[0] * 2)));
                float verticalViewAngle = (float) (2.0f * Math.atan(sensorHeight / (focalLengths[0] * 2)));
                horizontalViewAngleDegrees = (float) Math.toDegrees(horizontalViewAngle);
                verticalViewAngleDegrees = (float) Math.toDegrees(verticalViewAngle);
            }
            focalLength = focalLengths[0];
        }
    }

    /**
     * Writes only the crop rectangle into previewBuilder, so the caller must send it, as applyZoom
     * and onConfigured do. Returns false and leaves zoomIndex unchanged for an empty list, a
     * missing builder, an index past the list or a failed characteristics lookup.
     */
    private boolean setZoom(int index) {
        if (zoomRatios.size() == 0) {
            Logger.debugMessage("Zoom not supported");
            return false;
        }
        if (previewBuilder == null) {
            return false;
        }
        if (index >= zoomRatios.size()) {
            Logger.logMessage("invalid zoom value" + index);
            return false;
        }
        try {
            characteristics = cameraManager.getCameraCharacteristics(String.valueOf(cameraId));
        } catch (CameraAccessException e) {
            Logger.logMessage("Could not get camera characteristics: " + e.getMessage());
            return false;
        }
        float zoom = zoomRatios.get(index) / 100.0f;
        Rect sensor_size = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        if (sensor_size == null) {
            return false;
        }
        // The crop is centred and shrinks by the zoom ratio, in coordinates starting at 0: a
        // 4000x3000 array at ratio 2.0 gives half-sizes 1000 and 750 and the rectangle (1000, 750,
        // 3000, 2250).
        float ratio = zoom;
        int centerX = sensor_size.width() / 2;
        int centerY = sensor_size.height() / 2;
        int deltaX = (int) (sensor_size.width() / (ratio * 2.0));
        int deltaY = (int) (sensor_size.height() / (ratio * 2.0));
        int left = centerX - deltaX;
        int right = centerX + deltaX;
        int top = centerY - deltaY;
        int bottom = centerY + deltaY;
        Logger.debugMessage("Zoom: " + zoom + " hwidth: " + deltaX + " hheight: " + deltaY + " sensor_rect left: " + sensor_size.left + " sensor_rect top: " + sensor_size.top + " sensor_rect right: " + sensor_size.right + " sensor_rect bottom: " + sensor_size.bottom + " left: " + left + " top: " + top + " right: " + right + " bottom: " + bottom);
        // Once on previewBuilder, this crop is what getActiveRect reads back when mapping focus
        // areas.
        regions.cropRegion = new Rect(left, top, right, bottom);
        regions.applyCropRegion(previewBuilder);
        zoomIndex = index;
        return true;
    }

    /**
     * Holds the last crop and metering rectangles. Each apply method writes its value only when it
     * is set and, for metering, only when the camera reports at least one region of that kind,
     * which reads the characteristics field.
     */
    private class Regions {
        private Rect cropRegion;
        private MeteringRectangle[] afRegions;
        private MeteringRectangle[] aeRegions;

        private void applyAeRegions(final CaptureRequest.Builder builder) {
            if (aeRegions != null && characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE) > 0) {
                builder.set(CaptureRequest.CONTROL_AE_REGIONS, aeRegions);
            }
        }

        private void applyAfRegions(final CaptureRequest.Builder builder) {
            if (afRegions != null && characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF) > 0) {
                builder.set(CaptureRequest.CONTROL_AF_REGIONS, afRegions);
            }
        }

        private void applyCropRegion(final CaptureRequest.Builder builder) {
            if (cropRegion != null) {
                builder.set(CaptureRequest.SCALER_CROP_REGION, cropRegion);
            }
        }
    }

    /**
     * Returns quietly if a device is already open, the fragment is detached or the CAMERA
     * permission is not granted. The size, reader and capabilities are all set up before the
     * manager is asked to open, so they are in place when onOpened builds the session; any failure
     * is only logged.
     */
    private void openCamera() {
        if (cameraDevice != null || getContext() == null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            CameraCharacteristics characteristics = null;
            // -1 selects the first back-facing camera
            if (cameraId == -1) {
                for (String cameraId : cameraManager.getCameraIdList()) {
                    characteristics = cameraManager.getCameraCharacteristics(cameraId);
                    Integer lens = characteristics.get(CameraCharacteristics.LENS_FACING);
                    if (lens != null && lens == CameraCharacteristics.LENS_FACING_BACK) {
                        // parseInt needs a numeric id; a non-numeric one throws and is caught at
                        // the bottom of the method.
                        this.cameraId = Integer.parseInt(cameraId);
                        break;
                    }
                }
            } else {
                characteristics = cameraManager.getCameraCharacteristics(String.valueOf(cameraId));
            }
            sensorRotation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            // 1 for a front lens, 0 for any other facing.
            frontFacing = characteristics.get(CameraCharacteristics.LENS_FACING) != CameraCharacteristics.LENS_FACING_FRONT ? 0 : 1;
            int hwLevel = characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
            Logger.debugMessage("Hardware level (full == 1, legacy == 2, limited == 0): " + hwLevel);
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            outputSizes = map.getOutputSizes(SurfaceTexture.class);
            // torchSupport is false, so an exact preferred size is returned at once if it is
            // listed; setTorch calls chooseSize again with true.
            previewSize = chooseSize(outputSizes, false);
            Logger.debugMessage("Chosen size: " + previewSize.getWidth() + "*" + previewSize.getHeight());
            // The reader has the preview's size, so getFrameWidth and getFrameHeight describe
            // reader images too.
            imageReader = ImageReader.newInstance(previewSize.getWidth(), previewSize.getHeight(), ImageFormat.YUV_420_888, maxImages);
            imageReader.setOnImageAvailableListener(imageListener, cameraHandler);
            applyCharacteristics(characteristics);
            cameraManager.openCamera(String.valueOf(cameraId), deviceStateCallback, cameraHandler);
        } catch (Exception e) {
            Logger.debugWithTrace(e);
        }
    }

    /**
     * Runs on cameraHandler. Disconnect and error both close the device and clear the open and
     * preview flags; with cameraDevice null again, a later openCamera goes ahead.
     */
    private CameraDevice.StateCallback deviceStateCallback = new CameraDevice.StateCallback() {

        @Override
        public void onDisconnected(CameraDevice camera) {
            camera.close();
            previewing = false;
            cameraOpened = false;
            cameraDevice = null;
        }

        @Override
        public void onError(CameraDevice camera, int error) {
            camera.close();
            previewing = false;
            cameraOpened = false;
            cameraDevice = null;
        }

        @Override
        public void onOpened(CameraDevice camera) {
            cameraDevice = camera;
            // The session is configured asynchronously, so previewing becomes true only later in
            // onConfigured, while cameraOpened is set right away.
            createPreviewSession();
            cameraOpened = true;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // textureWidth and textureHeight stay 0 until the runnable posted in onViewCreated has
                    // run.
                    adjustPreviewSize(previewView, textureWidth, textureHeight, previewSize.getWidth(), previewSize.getHeight());
                    if (frameListener != null) {
                        frameListener.onCameraSwitched(cameraOpened);
                    }
                }
            });
        }
    };

    /**
     * Changes to previewBuilder reach the camera only through this call or captureOnce; it does
     * nothing before the session is configured or after close.
     */
    private void repeatPreview() {
        if (captureSession == null || previewBuilder == null) {
            return;
        }
        try {
            captureSession.setRepeatingRequest(previewBuilder.build(), captureCallback, cameraHandler);
        } catch (CameraAccessException e) {
            Logger.debugWithTrace(e);
        }
    }

    /**
     * Sends the builder's current state once, which is how one-shot AF triggers go out without
     * being repeated on every frame.
     */
    private void captureOnce() {
        if (previewBuilder == null || captureSession == null) {
            return;
        }
        try {
            captureSession.capture(previewBuilder.build(), captureCallback, cameraHandler);
        } catch (CameraAccessException e) {
            Logger.debugWithTrace(e);
        }
    }

    /**
     * Repeating stops first so the still request is not interleaved with preview frames. The still
     * targets only the ImageReader, so the preview surface does not receive it.
     */
    private void lockAndCapture() {
        if (cameraDevice == null) {
            return;
        }
        try {
            captureSession.stopRepeating();
            final CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            builder.addTarget(imageReader.getSurface());
            builder.set(CaptureRequest.JPEG_ORIENTATION, getSensorRotation());
            // When the still starts, its sensor timestamp is kept, and the image read from the
            // reader with the same timestamp is handled as a picture.
            CameraCaptureSession.CaptureCallback c = new CameraCaptureSession.CaptureCallback() {

                @Override
                public void onCaptureStarted(CameraCaptureSession session, CaptureRequest request, long timestamp, long frameNumber) {
                    stillTimestamp = timestamp;
                }
            };
            captureSession.capture(builder.build(), c, cameraHandler);
            // The preview repeats again straight after the still is queued.
            repeatPreview();
        } catch (CameraAccessException e) {
            Logger.debugWithTrace(e);
        }
    }

    /**
     * Considers only sizes whose aspect ratio equals preferredWidth/preferredHeight exactly as
     * floats, then captureCount selects the policy among those matches. Falls back to sizes[0]
     * when no size matches the ratio.
     */
    private Size chooseSize(Size[] sizes, boolean torchSupport) {
        Logger.debugMessage("Getting best suitable size for video frames");
        float ratio = (float) preferredWidth / preferredHeight;
        Logger.debugMessage("List of available sizes: ");
        Size selectedSize = null;
        Size previousSize = null;
        for (Size size : sizes) {
            float sRatio = (float) size.getWidth() / size.getHeight();
            Logger.debugMessage(size.getWidth() + "*" + size.getHeight());
            if (ratio != sRatio) {
                continue;
            }
            // With torchSupport false, an exact preferred size wins at once; with true it is
            // treated like any other matching size.
            if (!torchSupport && size.getWidth() == preferredWidth && size.getHeight() == preferredHeight) {
                return size;
            }
            // For preferred 1280x720 and matches in the order 1920x1080, 1280x720, 640x360 with
            // torchSupport true, mode 1 keeps 1920x1080, mode 2 ends on 640x360, mode 3 returns
            // 1280x720, and mode 4 finds no crossing and returns 1920x1080. In ascending order
            // 640x360, 1280x720, mode 4 returns 640x360.
            if (selectedSize != null) {
                switch(captureCount) {
                    case 1:
                        if (size.getHeight() >= selectedSize.getHeight() && size.getWidth() >= selectedSize.getWidth()) {
                            selectedSize = size;
                        }
                        break;
                    case 2:
                        if (size.getHeight() <= selectedSize.getHeight() && size.getWidth() <= selectedSize.getWidth()) {
                            selectedSize = size;
                        }
                        break;
                    case 3:
                        if (size.getWidth() >= preferredWidth && size.getHeight() >= preferredHeight) {
                            return size;
                        }
                        break;
                    case 4:
                        if (size.getWidth() >= preferredWidth && size.getHeight() >= preferredHeight && previousSize.getWidth() <= preferredWidth && previousSize.getHeight() <= preferredHeight) {
                            return previousSize;
                        }
                        break;
                    default:
                        break;
                }
            } else {
                selectedSize = size;
            }
            previousSize = size;
        }
        return selectedSize == null ? sizes[0] : selectedSize;
    }

    /**
     * quitSafely lets messages that are already due run before the looper ends. The handlers are
     * nulled, so setTorch then closes an old reader directly.
     */
    private void stopBackgroundThreads() {
        if (cameraHandler != null) {
            cameraThread.quitSafely();
            cameraThread = null;
            cameraHandler = null;
        }
        if (frameHandler != null) {
            frameThread.quitSafely();
            frameThread = null;
            frameHandler = null;
        }
    }

    /**
     * Needs the TextureView's SurfaceTexture, previewSize, imageReader and cameraDevice, and
     * setTorch calls it again to rebuild with a new reader. A fresh previewBuilder replaces the
     * old one, so only the zoom, which onConfigured reapplies, carries over from earlier settings.
     */
    private void createPreviewSession() {
        try {
            SurfaceTexture surfaceTexture = textureView.getSurfaceTexture();
            // Sizes the texture buffers to previewSize so preview frames and reader images have
            // the same dimensions.
            surfaceTexture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
            previewSurface = new Surface(surfaceTexture);
            previewBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            previewBuilder.addTarget(previewSurface);
            // Both surfaces are targets of every preview request, so each preview frame also
            // reaches imageListener.
            previewBuilder.addTarget(imageReader.getSurface());
            // Camera 2 on legacy devices runs with manual exposure instead of continuous autofocus
            if (!(cameraId == 2 && DeviceChecks.isLegacyDevice())) {
                previewBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                previewBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_IDLE);
            }
            cameraDevice.createCaptureSession(Arrays.asList(previewSurface, imageReader.getSurface()), new CameraCaptureSession.StateCallback() {

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                    previewing = false;
                }

                @Override
                public void onConfigured(CameraCaptureSession session) {
                    if (cameraDevice == null) {
                        return;
                    }
                    // Runs before captureSession is assigned, so setZoom only edits the builder
                    // and the repeatPreview below sends the crop.
                    setZoom(getZoomIndex());
                    captureSession = session;
                    repeatPreview();
                    if (cameraId == 2 && DeviceChecks.isLegacyDevice()) {
                        // ISO 120 and a 10 ms frame duration; each setter sends its own repeating
                        // request.
                        setSensitivity(120);
                        setFrameDuration(10000000L);
                    }
                    captureState = PREVIEW;
                    previewing = true;
                }
            }, cameraHandler);
        } catch (Exception e) {
            Logger.debugWithTrace(e);
        }
    }

    /**
     * Gives the coordinates that focus areas are mapped into: the crop on previewBuilder if one is
     * set, otherwise the sensor's active array shifted so its top-left is 0,0, so (8, 8, 4008,
     * 3008) becomes (0, 0, 4000, 3000).
     */
    private Rect getActiveRect() {
        if (previewBuilder != null) {
            Rect rect = previewBuilder.get(CaptureRequest.SCALER_CROP_REGION);
            if (rect != null) {
                return rect;
            }
        }
        Rect rect = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        rect.right -= rect.left;
        rect.left = 0;
        rect.bottom -= rect.top;
        rect.top = 0;
        return rect;
    }

    /**
     * Receives every preview, single and repeating result on cameraHandler. It logs sensor values,
     * tracks ISO stability, and, depending on captureState, records exposure values or finishes a
     * focus lock.
     */
    private CameraCaptureSession.CaptureCallback captureCallback = new CameraCaptureSession.CaptureCallback() {

        // AF state of the previous result, so AF_LOCK reports only on a change; -1 before any
        // result.
        private int lastAfState = -1;

        @Override
        public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
            super.onCaptureCompleted(session, request, result);
            Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
            Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
            Integer sensitivity = result.get(CaptureResult.SENSOR_SENSITIVITY);
            Long exposure = result.get(CaptureResult.SENSOR_EXPOSURE_TIME);
            StringBuilder b = new StringBuilder();
            if (sensitivity != null) {
                b.append("iso: ").append(sensitivity);
            }
            if (exposure != null) {
                b.append(" | exposure time: ").append(DeviceChecks.formatExposure(exposure));
            }
            if (afState != null) {
                b.append(" | af: ").append(afState);
            }
            Logger.debugMessage(b.toString());
            // Exposure counts as settled once the same ISO has been reported more than 3 times
            if (sensitivity == null || sensitivity != lastIso) {
                lastIso = sensitivity == null ? 0 : sensitivity;
                stableCount = 0;
                capturing = false;
            } else {
                stableCount++;
                if (stableCount > 3) {
                    capturing = true;
                    Logger.debugMessage("exposure completed");
                }
            }
            // Outside a focus lock, focusLocked follows whether auto exposure is searching; during
            // AF_LOCK it keeps its last value.
            if (captureState != AF_LOCK) {
                focusLocked = aeState != null && aeState == CaptureResult.CONTROL_AE_STATE_SEARCHING;
                if (focusLocked) {
                    Logger.debugMessage("Camera is focusing");
                }
            }
            switch(captureState) {
                case PREVIEW:
                    List<CaptureResult.Key<?>> keys = result.getKeys();
                    if (keys.contains(CaptureResult.SENSOR_EXPOSURE_TIME)) {
                        if (result.get(CaptureResult.SENSOR_EXPOSURE_TIME) != null) {
                            synchronized (stateLock) {
                                // Converts nanoseconds to seconds, so 33,333,333 ns becomes about
                                // 0.0333 s. The value is written under stateLock, and
                                // getExposureTime returns it.
                                exposureTime = ((double) result.get(CaptureResult.SENSOR_EXPOSURE_TIME)) / 1000000000.0;
                                Logger.debugMessage("mExposureTime: " + exposureTime);
                            }
                        }
                    }
                    if (keys.contains(CaptureResult.SENSOR_FRAME_DURATION)) {
                        if (result.get(CaptureResult.SENSOR_FRAME_DURATION) != null) {
                            synchronized (stateLock) {
                                // Frame duration is also converted from nanoseconds to seconds.
                                frameDuration = ((double) result.get(CaptureResult.SENSOR_FRAME_DURATION)) / 1000000000.0;
                                Logger.debugMessage("mFrameDuration: " + frameDuration);
                            }
                        }
                    }
                    if (keys.contains(CaptureResult.SENSOR_SENSITIVITY)) {
                        Object o = result.get(CaptureResult.SENSOR_SENSITIVITY);
                        if (o != null) {
                            synchronized (stateLock) {
                                sensorSensitivity = (Integer) o;
                                Logger.debugMessage("mSensorSensitivity: " + sensorSensitivity);
                            }
                        }
                    }
                    break;
                case WAITING_LOCK:
                    if (afState != null && (CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED == afState || CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED == afState)) {
                        if (aeState != null) {
                            aeState.intValue();
                        }
                    }
                    break;
                case AF_LOCK:
                    // Passive scan results are ignored while locking. A missing AF state counts as
                    // success at once; otherwise only a change into a locked or passive-focused
                    // state reports, with NOT_FOCUSED_LOCKED as failure and the other two as
                    // success.
                    if (afState == null || afState != CaptureResult.CONTROL_AF_STATE_PASSIVE_SCAN) {
                        if (afState == null) {
                            notifyFocusResult(true);
                        } else if (afState != lastAfState) {
                            if (afState == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED || afState == CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED || afState == CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED) {
                                notifyFocusResult(afState == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED || afState == CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
            // Updated after the switch, so AF_LOCK compares against the previous result and not
            // the current one.
            if (afState != null && afState != lastAfState) {
                lastAfState = afState;
            }
        }
    };

    @Override
    protected void closeCamera() {
        if (captureSession != null) {
            try {
                captureSession.stopRepeating();
            } catch (Exception e) {
                e.printStackTrace();
            }
            captureSession.close();
            captureSession = null;
        }
        if (previewBuilder != null) {
            previewBuilder.removeTarget(previewSurface);
            previewBuilder.removeTarget(imageReader.getSurface());
            previewBuilder = null;
            previewSurface = null;
        }
        characteristics = null;
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
        cancelFocusReset();
        // Stays hidden until the first image of the next open reveals it through imageListener.
        textureView.setVisibility(View.INVISIBLE);
        cameraOpened = false;
        shutterBusy = false;
        frameCallbackPosted = false;
        readyForFrame = true;
        outputSizes = null;
        stopBackgroundThreads();
        stableCount = 0;
        lastIso = 0;
    }

    @Override
    public void applyZoom(int index) {
        if (setZoom(index)) {
            repeatPreview();
        }
    }

    @Override
    public void startCamera(boolean awbLock, boolean aeLock) {
        if (previewBuilder == null) {
            return;
        }
        previewBuilder.set(CaptureRequest.CONTROL_AWB_LOCK, awbLock);
        previewBuilder.set(CaptureRequest.CONTROL_AE_LOCK, aeLock);
        repeatPreview();
    }

    @Override
    public void clearFocusCallback() {
        if (previewBuilder == null) {
            return;
        }
        super.clearFocusCallback();
        previewBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_CANCEL);
        captureOnce();
        previewBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
        captureState = PREVIEW;
        repeatPreview();
        setFocusState(true);
    }

    @Override
    protected void setFocusAreas(List<FocusArea> regions) {
        if (previewBuilder == null || captureSession == null || characteristics == null || !focusAreaSupported || regions == null || regions.size() == 0) {
            return;
        }
        captureState = AF_LOCK;
        setFocusState(false);
        Rect activeRegion = getActiveRect();
        boolean afCalled = false;
        boolean aeCalled = false;
        if (characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF) > 0) {
            this.regions.afRegions = new MeteringRectangle[regions.size()];
            int index = 0;
            for (FocusArea a : regions) {
                this.regions.afRegions[index] = DeviceChecks.toMeteringRectangle(activeRegion, a);
                index++;
            }
            afCalled = true;
            this.regions.applyAfRegions(previewBuilder);
        } else {
            this.regions.afRegions = null;
        }
        if (characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE) > 0) {
            int index = 0;
            this.regions.aeRegions = new MeteringRectangle[regions.size()];
            for (FocusArea a : regions) {
                this.regions.aeRegions[index] = DeviceChecks.toMeteringRectangle(activeRegion, a);
                index++;
            }
            this.regions.applyAeRegions(previewBuilder);
            aeCalled = true;
        } else {
            this.regions.aeRegions = null;
        }
        if (aeCalled || afCalled) {
            repeatPreview();
        }
        // Switches to single-shot auto focus, sends an idle repeating request, then one START
        // trigger as a single capture. Going back to IDLE afterwards keeps later repeats from
        // restarting the scan, and captureCallback then reports the outcome through
        // notifyFocusResult.
        previewBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
        previewBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
        repeatPreview();
        previewBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);
        captureOnce();
        previewBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
    }

    @Override
    public void releaseAll() {
        super.releaseAll();
        View v = getView();
        if (v != null) {
            v = v.findViewById(ViewIds.overlay);
            if (v != null) {
                v.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setTorch(boolean enabled) {
        boolean supports = isAutoFocusSupported();
        if (enabled != supports) {
            Size size = chooseSize(outputSizes, enabled);
            previewSize = size;
            ImageReader oldReader = imageReader;
            imageReader = ImageReader.newInstance(size.getWidth(), size.getHeight(), ImageFormat.YUV_420_888, maxImages);
            imageReader.setOnImageAvailableListener(imageListener, cameraHandler);
            createPreviewSession();
            if (oldReader != null) {
                // The old reader's listener runs on cameraHandler, so it is closed there.
                Handler handler = cameraHandler;
                if (handler != null) {
                    handler.post(oldReader::close);
                } else {
                    oldReader.close();
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        textureView = view.findViewById(ViewIds.texture);
        previewView = view.findViewById(ViewIds.preview);
        textureView.post(new Runnable() {

            @Override
            public void run() {
                textureHeight = textureView.getMeasuredHeight();
                textureWidth = textureView.getMeasuredWidth();
            }
        });
    }

    @Override
    public void restoreFocus() {
        clearFocusCallback();
        previewBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
        repeatPreview();
    }

    @Override
    public void setPreviewEnabled(boolean enabled) {
        if (!isTorchSupported() || !previewing) {
            return;
        }
        if (previewBuilder == null || captureSession == null) {
            return;
        }
        previewBuilder.set(CaptureRequest.FLASH_MODE, enabled ? CameraMetadata.FLASH_MODE_TORCH : CameraMetadata.FLASH_MODE_OFF);
        repeatPreview();
    }

    @Override
    public boolean supportsFlash() {
        if (previewBuilder == null) {
            return false;
        }
        Integer flashSupport = previewBuilder.get(CaptureRequest.FLASH_MODE);
        return flashSupport != null && flashSupport.equals(CameraMetadata.FLASH_MODE_TORCH);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // cameraManager comes from the attached activity and is used by every later open and
        // characteristics lookup.
        cameraManager = (CameraManager) getActivity().getSystemService(Context.CAMERA_SERVICE);
    }

    @Override
    protected void takePictureNow(final ShutterCallback shutter) {
        if (shutter != null) {
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    shutter.onShutter();
                }
            });
        }
        lockAndCapture();
    }

    @Override
    protected void stopCapture() {
        startBackgroundThreads();
        if (textureView.isAvailable()) {
            openCamera();
        } else {
            textureView.setSurfaceTextureListener(surfaceListener);
        }
    }

    /**
     * Opens the camera once the texture appears; size changes and updates need no action.
     */
    private TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            openCamera();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Returning true lets the view release the SurfaceTexture.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };

    @Override
    public int getLayoutId() {
        return LayoutIds.camera2Fragment;
    }

    @Override
    public boolean isAutoFocusSupported() {
        return false;
    }

    @Override
    public boolean isZoomSupported() {
        return true;
    }

    @Override
    public boolean isPictureSupported() {
        return true;
    }

    @Override
    public int getImageFormat() {
        return ImageFormat.NV21;
    }

    @Override
    public int getFrameHeight() {
        return previewSize.getHeight();
    }

    @Override
    public int getFrameWidth() {
        return previewSize.getWidth();
    }

    @Override
    public int getPreviewWidth() {
        return getFrameHeight();
    }

    @Override
    public int getPreviewHeight() {
        return getFrameWidth();
    }

    @Override
    public double getExposureTime() {
        return exposureTime;
    }

    @Override
    public double getFrameDuration() {
        return frameDuration;
    }

    @Override
    public int getSensorSensitivity() {
        return sensorSensitivity;
    }

    /**
     * onImageAvailable runs on cameraHandler, conversion on frameHandler and delivery on the main
     * thread.
     */
    private ImageReader.OnImageAvailableListener imageListener = new ImageReader.OnImageAvailableListener() {

        private void revealTexture() {
            if (textureView.getVisibility() == View.INVISIBLE) {
                textureView.setVisibility(View.VISIBLE);
            }
        }

        // Runs on the main thread. A CAPTURE image goes out as a Bitmap and anything else as the
        // NV21 bytes, and setting readyForFrame here lets the next preview image through.
        private void deliverResult(int state, Bitmap bmp, byte[] a) {
            if (state == CAPTURE) {
                notifyPicture(bmp);
            } else {
                long start = System.currentTimeMillis();
                // The copy's length is rounded up past the next multiple of 4: 10 bytes give 12,
                // and 12 bytes give 16.
                ByteBuffer b = ByteBuffer.wrap(new byte[a.length + (4 - a.length % 4)]);
                b.put(a);
                notifyFrame(b.array());
                Logger.debugMessage(String.format("Notify callback with frame: %1$d ms", System.currentTimeMillis() - start));
            }
            readyForFrame = true;
        }

        // Runs on frameHandler, and only a still is decoded to a Bitmap. If decoding fails the
        // still is dropped, and readyForFrame is reset here because deliverResult will not run.
        private void convertFrame(Camera2Image image, int state) {
            long start = System.currentTimeMillis();
            byte[] a = DeviceChecks.toNv21(image);
            Logger.debugMessage(String.format("Convert Image frame to NV21: %1$d ms", System.currentTimeMillis() - start));
            Bitmap bmp = null;
            if (state == CAPTURE) {
                try {
                    bmp = DeviceChecks.toBitmap(a, getFrameWidth(), getFrameHeight());
                } catch (Exception e) {
                    Logger.debugException(e);
                }
                if (bmp == null) {
                    readyForFrame = true;
                    return;
                }
            }
            final Bitmap fbmp = bmp;
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    deliverResult(state, fbmp, a);
                }
            });
        }

        @Override
        public void onImageAvailable(ImageReader reader) {
            Logger.debugMessage("Received new image");
            long start = System.currentTimeMillis();
            Image image = reader.acquireNextImage();
            if (image == null) {
                Logger.debugMessage("Image object is null");
                return;
            }
            long timestamp = image.getTimestamp();
            // Only one preview frame is in flight between acquire and deliverResult. Any others are
            // closed at once, so the reader never holds all of its maxImages buffers; the still
            // (matched by timestamp) is never skipped.
            if (!readyForFrame && timestamp != stillTimestamp) {
                Logger.debugMessage("onImageAvailable is busy, skip Image frame");
                image.close();
                return;
            }
            if (!frameCallbackPosted) {
                frameCallbackPosted = true;
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        revealTexture();
                    }
                });
            }
            readyForFrame = false;
            // The Image is closed right after Camera2Image.fromImage, and only img is passed on to
            // the frame thread.
            Camera2Image img = Camera2Image.fromImage(image);
            image.close();
            Logger.debugMessage(String.format("Getting camera frame to Camera2Image object: %1$d ms", System.currentTimeMillis() - start));
            // A still is recognised only by its timestamp; every other image takes the current
            // captureState, which is PREVIEW or AF_LOCK.
            final int state = timestamp == stillTimestamp ? CAPTURE : captureState;
            frameHandler.post(new Runnable() {

                @Override
                public void run() {
                    convertFrame(img, state);
                }
            });
        }
    };
}
