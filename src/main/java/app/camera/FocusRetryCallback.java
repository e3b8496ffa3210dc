/*
 * Decides what follows a focus attempt during capture: success shoots at once, while a failure
 * posts a RetryTask to refocus, at most twice. After a third straight failure retryCount reaches 3
 * and the picture is taken anyway.
 */
package app.camera;

import android.os.Handler;

class FocusRetryCallback implements CameraFragment.FocusCallback {
    final CameraFragment fragment;
    final CameraFragment.ShutterCallback shutterCallback;

    @Override
    public void onFocusResult(boolean focused) {
        if (!focused) {
            fragment.retryCount++;
            if (fragment.retryCount <= 2) {
                new Handler().post(new RetryTask(this));
                return;
            }
        }
        fragment.takePictureNow(shutterCallback);
    }

    FocusRetryCallback(CameraFragment fragment, CameraFragment.ShutterCallback shutterCallback) {
        this.fragment = fragment;
        this.shutterCallback = shutterCallback;
    }
}
