package app.camera;

/**
 * The screen that hosts a CameraFragment: it gets each preview frame (NV21) and is told when the
 * camera has opened (true) or could not be used (false).
 */
public interface FrameListener {
    void onFrame(byte[] data);

    void onCameraSwitched(boolean isReady);
}
