package app.camera;

import android.content.Intent;
import android.content.res.Configuration;

import app.imaging.VideoEncoder;
import app.util.Logger;

public abstract class RecordingActivity extends BaseActivity {
    protected int outputMode = 0;
    protected boolean recording = false;
    protected CameraFragment camera;
    protected VideoEncoder recorder;
    protected int sensorOrientation = -1;
    private long lastFrameTime;

    @Override
    public void handleIntent(Intent intent) {
        String action = intent.getAction();
        // Null or empty actions never reach super. For finishActivity, the encode completes before
        // super handles the intent.
        if (action != null && !action.isEmpty()) {
            if (action.equals("finishActivity"))
                completeEncode();
            super.handleIntent(intent);
        }
    }

    public void encodeFrame(byte data[]) {
        if (recorder == null)
            return;
        // Frames are ignored until sensorOrientation leaves its -1 default. The first frame gets a
        // delta of 0.
        if (recording && sensorOrientation != -1) {
            long delta = lastFrameTime > 0
                    ? System.currentTimeMillis() - lastFrameTime
                    : 0;
            lastFrameTime = System.currentTimeMillis();
            recorder.writeFrame(
                    data,
                    delta,
                    sensorOrientation,
                    camera.getOrientation() == Configuration.ORIENTATION_PORTRAIT);
        }
    }

    protected void completeEncode() {
        Logger.debugMessage("Complete video encode");
        if (recorder != null)
            recorder.finish(outputMode);
    }

    protected void configureRecorder() {
        if (recorder == null)
            return;
        recorder.setFrameSize(camera.getFrameWidth(), camera.getFrameHeight());
        // Rotation applies only for a 90 or 270 degree sensor together with sensorOrientation 0.
        recorder.setRotated((camera.getSensorRotation() == 90 || camera.getSensorRotation() == 270)
                && sensorOrientation == 0);
    }
}
