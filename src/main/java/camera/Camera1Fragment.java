/*
 * Opening and previewing depend on two callbacks that can arrive in either order: stopCapture
 * opens and configures the camera and starts the preview only if surfaceReady is set, while
 * surfaceCreated starts it only if a camera exists and previewing is false, so whichever arrives
 * second starts it. Each preview frame goes straight from onPreviewFrame to notifyFrame.
 * closeCamera drops the camera and clears previewing, cameraOpened and shutterBusy, so a later
 * stopCapture opens afresh. Zoom, focus, torch and exposure locks each read the current
 * Parameters, change them and write them back.
 */
package camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.camera.CameraFragment;
import app.camera.LayoutIds;
import app.camera.ViewIds;
import app.util.Logger;

/**
 * The camera screen on the first camera API (android.hardware.Camera): NV21 preview frames from a
 * preview callback, focus areas, zoom steps, torch and still pictures. Chosen when the reader
 * config mode is not 2.
 */
@SuppressWarnings("deprecation")
public class Camera1Fragment extends CameraFragment implements Camera.PreviewCallback, SurfaceHolder.Callback {
    private Camera camera;
    private SurfaceView surfaceView;
    private Camera.Size frameSize;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; stopCapture checks it so the preview
     * is not bound to a surface that does not exist yet.
     */
    private boolean surfaceReady;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        surfaceView = view.findViewById(ViewIds.preview);
        // stopCapture resizes the preview only when this base-class field is non-null.
        previewView = surfaceView;
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.camera1Fragment;
    }

    /**
     * A cameraId already set (not -1) wins; otherwise the first back-facing camera, else camera 0,
     * else -1 when the device has none.
     */
    private int findCamera() {
        if (cameraId != -1)
            return cameraId;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK)
                return i;
        }
        return Camera.getNumberOfCameras() > 0 ? 0 : -1;
    }

    /**
     * Picks the size whose pixel count is closest to preferredWidth times preferredHeight,
     * ignoring aspect ratio, and the earlier size wins a tie. E.g. preferred 1280x720 (921600):
     * 1024x768 (786432, off by 135168) beats 1280x960 (1228800, off by 307200). An empty list
     * throws, which stopCapture's catch handles.
     */
    private Camera.Size chooseSize(List<Camera.Size> sizes) {
        Camera.Size best = sizes.get(0);
        for (Camera.Size size : sizes) {
            if (Math.abs(size.width * size.height - preferredWidth * preferredHeight)
                    < Math.abs(best.width * best.height - preferredWidth * preferredHeight))
                best = size;
        }
        return best;
    }

    /**
     * Opens the camera and starts the preview (the base class calls this on resume and after a
     * camera switch). A camera that cannot be opened is reported to the screen as not ready.
     */
    @Override
    protected void stopCapture() {
        // An open camera returns at once, so repeated calls never open it twice.
        if (camera != null)
            return;
        try {
            int id = findCamera();
            // This throws into the catch below, which closes the camera and reports
            // onCameraSwitched(false).
            if (id < 0)
                throw new IllegalStateException("No camera on this device");
            cameraId = id;
            camera = Camera.open(id);
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(id, info);
            sensorRotation = info.orientation;
            frontFacing = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? 1 : 0;

            Camera.Parameters parameters = camera.getParameters();
            frameSize = chooseSize(parameters.getSupportedPreviewSizes());
            parameters.setPreviewSize(frameSize.width, frameSize.height);
            // NV21 is set so the frames delivered match what getImageFormat reports.
            parameters.setPreviewFormat(ImageFormat.NV21);
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous-picture focus is chosen only when the camera lists it; otherwise the
            // camera keeps its own default.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(parameters);

            focusAreaSupported = parameters.getMaxNumFocusAreas() > 0;
            List<String> flashModes = parameters.getSupportedFlashModes();
            torchSupported = flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH);
            zoomAvailable = parameters.isZoomSupported();
            // A new list copies the ratios, and it is empty when zoom is unsupported, matching
            // maxZoomIndex 0 below.
            zoomRatios = zoomAvailable ? new ArrayList<>(parameters.getZoomRatios()) : new ArrayList<Integer>();
            maxZoomIndex = zoomAvailable ? parameters.getMaxZoom() : 0;

            // Back camera: the sensor orientation as is. Front camera: (360 - orientation) % 360,
            // e.g. 270 gives 90, and the modulo turns 0 into 0 rather than 360.
            camera.setDisplayOrientation(frontFacing == 1 ? (360 - sensorRotation) % 360 : sensorRotation);
            // Frames flow from here to onPreviewFrame; closeCamera removes this callback before
            // stopping the preview.
            camera.setPreviewCallback(this);
            cameraOpened = true;
            if (surfaceReady)
                startPreview();
            // Frame height and width are passed in swapped order, the same swap getPreviewWidth
            // and getPreviewHeight make, and the view's height also goes before its width.
            if (previewView != null && getView() != null)
                adjustPreviewSize(previewView, getView().getHeight(), getView().getWidth(),
                        frameSize.height, frameSize.width);
            if (frameListener != null)
                frameListener.onCameraSwitched(true);
        } catch (Exception e) {
            Logger.debugWithTrace(e);
            // Releases whatever was opened before the failure, so the next stopCapture starts
            // again from camera == null.
            closeCamera();
            if (frameListener != null)
                frameListener.onCameraSwitched(false);
        }
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
            previewing = true;
            // Applies the base class's computed zoom step once the preview runs; failures here are
            // only logged, leaving previewing false if startPreview threw.
            if (cameraOpened)
                applyZoom(computeZoomIndex());
        } catch (Exception e) {
            Logger.debugWithTrace(e);
        }
    }

    @Override
    protected void closeCamera() {
        if (camera != null) {
            // The callback is removed first so no frame reaches notifyFrame while the camera is
            // being released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        previewing = false;
        cameraOpened = false;
        // shutterBusy is cleared too, so the next session does not start with it set.
        shutterBusy = false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (camera != null && !previewing)
            startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        notifyFrame(data);
    }

    @Override
    public void applyZoom(int zoomIndex) {
        if (camera == null || !zoomAvailable)
            return;
        Camera.Parameters parameters = camera.getParameters();
        // Clamped to 0..getMaxZoom(): a request of 45 on a camera whose maximum is 30 sets 30, and
        // a negative index sets 0.
        this.zoomIndex = Math.max(0, Math.min(zoomIndex, parameters.getMaxZoom()));
        parameters.setZoom(this.zoomIndex);
        camera.setParameters(parameters);
    }

    @Override
    public boolean supportsFlash() {
        return torchSupported;
    }

    @Override
    protected void setFocusAreas(List<FocusArea> areas) {
        // Without a camera or focus-area support, a failed focus is reported at once so the caller
        // still gets a result.
        if (camera == null || !focusAreaSupported) {
            startFocusCycle(false);
            return;
        }
        List<Camera.Area> cameraAreas = new ArrayList<>();
        for (FocusArea area : areas)
            cameraAreas.add(new Camera.Area(area.rect, area.weight));
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFocusAreas(cameraAreas);
        // Auto mode lets autoFocus use the new areas; restoreFocus switches back to continuous
        // picture when supported.
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        camera.setParameters(parameters);
        camera.autoFocus(new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                startFocusCycle(success);
            }
        });
    }

    @Override
    public void restoreFocus() {
        clearFocusCallback();
        if (camera == null)
            return;
        // Any pending autoFocus is cancelled first; if continuous picture is unsupported, the
        // camera stays in auto mode.
        camera.cancelAutoFocus();
        Camera.Parameters parameters = camera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(parameters);
        }
    }

    @Override
    protected void takePictureNow(final ShutterCallback callback) {
        // With no camera a null bitmap is delivered, so the caller still gets an answer.
        if (camera == null) {
            notifyPicture(null);
            return;
        }
        camera.takePicture(new Camera.ShutterCallback() {
            @Override
            public void onShutter() {
                if (callback != null)
                    callback.onShutter();
            }
        }, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                // decodeByteArray gives null for data it cannot decode, and that null is passed on
                // to notifyPicture.
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                // The preview stops after takePicture, so it is restarted here before the result
                // is delivered.
                camera.startPreview();
                notifyPicture(bitmap);
            }
        });
    }

    /**
     * Locks (false) or releases (true) the white balance and exposure, as during a torch flash.
     */
    @Override
    public void startCamera(boolean awbLock, boolean aeLock) {
        if (camera == null)
            return;
        Camera.Parameters parameters = camera.getParameters();
        // Each flag goes straight to its lock setter, true locking and false releasing, and only
        // where the device supports that lock.
        if (parameters.isAutoWhiteBalanceLockSupported())
            parameters.setAutoWhiteBalanceLock(awbLock);
        if (parameters.isAutoExposureLockSupported())
            parameters.setAutoExposureLock(aeLock);
        camera.setParameters(parameters);
    }

    @Override
    public void setPreviewEnabled(boolean value) {
        // Torch on or off by flash mode; it does nothing without a camera or torch support.
        if (camera == null || !torchSupported)
            return;
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(value ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
    }

    @Override
    public void setTorch(boolean on) {
        setPreviewEnabled(on);
    }

    @Override
    public boolean isAutoFocusSupported() {
        return false;
    }

    @Override
    public boolean isZoomSupported() {
        return zoomAvailable;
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
    public int getSensorSensitivity() {
        return 0;
    }

    @Override
    public int getFrameWidth() {
        // 0 until stopCapture has chosen a preview size.
        return frameSize == null ? 0 : frameSize.width;
    }

    @Override
    public int getFrameHeight() {
        return frameSize == null ? 0 : frameSize.height;
    }

    @Override
    public int getPreviewWidth() {
        // Swapped: the preview width is the frame's height, e.g. a 1280x720 frame gives a 720-wide
        // preview.
        return getFrameHeight();
    }

    @Override
    public int getPreviewHeight() {
        return getFrameWidth();
    }

    @Override
    public double getFrameDuration() {
        // This camera API reports no frame duration, exposure time or sensitivity; all three read
        // 0.
        return 0;
    }

    @Override
    public double getExposureTime() {
        return 0;
    }
}
