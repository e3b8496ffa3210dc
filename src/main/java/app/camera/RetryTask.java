/*
 * Runs a capture retry: clears shutterBusy so takePicture accepts the call, and takePicture
 * refocuses when focus areas are supported.
 */
package app.camera;

class RetryTask implements Runnable {
    final FocusRetryCallback owner;

    @Override
    public void run() {
        owner.fragment.shutterBusy = false;
        owner.fragment.takePicture(owner.shutterCallback);
    }

    RetryTask(FocusRetryCallback owner) {
        this.owner = owner;
    }
}
