/*
 * Feeds camera preview frames to a video encoder while recording, stamping each with the time
 * since the previous frame and the recording orientation. initVideoRecorder copies the frame size
 * and rotation from cameraFragment, which must be set before it or recordFrame run with an encoder
 * present. A finish intent closes the encoding with resultCode.
 */
package app.camera;

import android.content.Intent;
import android.content.res.Configuration;

import app.imaging.VideoEncoder;
import app.util.Logger;

public abstract class RecordingActivity extends BaseActivity {
    protected int resultCode = 0;
    protected boolean recording = false;
    protected CameraFragment cameraFragment;
    protected VideoEncoder videoRecorder;
    protected int recordingOrientation = -1;
    private long lastFrameTime;

    @Override
    public void handleIntent(Intent intent) {
        // Intents with a null or empty action are ignored entirely and are not even passed to the
        // base class.
        String action = intent.getAction();
        if (action != null && !action.isEmpty()) {
            if (action.equals(ACTION_FINISH))
                stopVideoRecording();
            super.handleIntent(intent);
        }
    }

    public void recordFrame(byte data[]) {
        if (videoRecorder == null)
            return;
        // Frames are ignored until recordingOrientation leaves its -1 default. The first frame gets a
        // delta of 0.
        if (recording && recordingOrientation != -1) {
            // Example: frames arriving at 1000 ms and 1033 ms get deltas of 0 and 33.
            long delta = lastFrameTime > 0
                    ? System.currentTimeMillis() - lastFrameTime
                    : 0;
            lastFrameTime = System.currentTimeMillis();
            // The last argument tells the encoder whether the fragment reports portrait
            // orientation.
            videoRecorder.writeFrame(
                    data,
                    delta,
                    recordingOrientation,
                    cameraFragment.getOrientation() == Configuration.ORIENTATION_PORTRAIT);
        }
    }

    protected void stopVideoRecording() {
        Logger.debugMessage("Complete video encode");
        if (videoRecorder != null)
            videoRecorder.finish(resultCode);
    }

    protected void initVideoRecorder() {
        if (videoRecorder == null)
            return;
        videoRecorder.setFrameSize(cameraFragment.getFrameWidth(), cameraFragment.getFrameHeight());
        // Rotation applies only for a 90 or 270 degree sensor together with recordingOrientation 0.
        videoRecorder.setRotated((cameraFragment.getSensorRotation() == 90 || cameraFragment.getSensorRotation() == 270)
                && recordingOrientation == 0);
    }
}
