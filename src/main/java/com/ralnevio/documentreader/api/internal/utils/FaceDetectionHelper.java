package com.ralnevio.documentreader.api.internal.utils;

import android.content.Context;
import android.util.SparseArray;

import face.DetectedFace;
import app.util.Logger;

import java.nio.ByteBuffer;

public class FaceDetectionHelper {

    private w2.c_2 detector;
    private boolean released;

    /**
     * The detector stays null unless the services check passes, and then every detectFaces call
     * logs a skip and returns null.
     */
    public FaceDetectionHelper(Context context) {
        if (isPlayServicesAvailable(context)) {
            detector = new w2.c_2.a_2(context)
                    .b(0.4f)
                    .c(true)
                    .a();
        }
    }

    private boolean isPlayServicesAvailable(Context context) {
        boolean isPlayServicesAvailable = false;
        try {
            // Lets the compiler accept the ClassNotFoundException handler below
            if (false) {
                throw (ClassNotFoundException) null;
            }
            // Reading the field probes whether the services library is present
            int versionCode = b2.d_2.f;
        } catch (ClassNotFoundException e) {
            return isPlayServicesAvailable;
        }
        // Only a result of 0 counts as available; any other value, or a missing library class,
        // leaves this false.
        if (b2.d_2.k().e(context) == 0)
            isPlayServicesAvailable = true;
        return isPlayServicesAvailable;
    }

    /**
     * If no faces are found, the frame is retried at the next quarter-turn angle (3 wraps to 0)
     * and the next level, stopping after level 3. Starting at level 0 gives at most four attempts.
     * Returns null when nothing is found or detection is skipped.
     */
    public DetectedFace[] detectFaces(ByteBuffer frameBuffer, int width, int height, int rowStride, int angleRotate, int detectorLevel) {
        if (detector != null && detector.c() && !released) {

            long time = System.currentTimeMillis();
            Logger.debugMessage("onFrame: Face detector is starting in level: " + detectorLevel);

            v2.b_2 frame = new v2.b_2.a_2()
                    .b(frameBuffer, width, height, rowStride)
                    .c(angleRotate)
                    .a();
            SparseArray<w2.b_2> faces = new SparseArray<>();

            try {
                faces = detector.b(frame);
            } catch (IllegalStateException exception) {
                Logger.debugMessage("Detector released. Frame skipped");
                // Setting the flag makes every later call skip the detector instead of throwing
                // again.
                released = true;
                return null;
            }
            long timeComplete = System.currentTimeMillis() - time;
            Logger.debugMessage("onFrame: Face detector is finished, found faces count: " + faces.size() + " in: " + timeComplete +
                    " ms, level: " + detectorLevel + " angle: " + angleRotate);

            if (faces.size() <= 0) {
                if (detectorLevel == 3)
                    return null;
                else {
                    int detectAngle = angleRotate + 1;
                    if (detectAngle == 4)
                        detectAngle = 0;

                    // For example, angle 3 at level 1 with no faces retries at angle 0, level 2.
                    return detectFaces(frameBuffer, width, height, rowStride, detectAngle, detectorLevel + 1);
                }
            }

            DetectedFace[] detectedFaces = new DetectedFace[faces.size()];

            for (int i = 0; i < faces.size(); i++) {
                w2.b_2 face = faces.get(faces.keyAt(i));
                if (face != null) {
                    int x = 0, y = 0;

                    // Maps the rectangle back into unrotated frame coordinates. With angle 2,
                    // width 640, face x 100 and face width 50, x = 640 - 100 - 50 = 490. An angle
                    // outside 0 to 3 leaves x and y at 0.
                    switch (angleRotate) {
                        case 0:
                            x = (int) face.d().x;
                            y = (int) face.d().y;
                            break;
                        case 1:
                            x = (int) face.d().y;
                            y = height - (int) face.d().x - (int) face.e();
                            break;
                        case 2:
                            x = width - (int) face.d().x - (int) face.e();
                            y = height - (int) face.d().y - (int) face.b();
                            break;
                        case 3:
                            x = width - (int) face.d().y - (int) face.b();
                            y = (int) face.d().x;
                            break;
                    }

                    DetectedFace detectedFace = new DetectedFace();
                    // The id is the position in the result array, not the SparseArray key.
                    detectedFace.id = i;
                    // Adds 90 degrees per retry level, so a roll of 10 at level 2 becomes 190.
                    detectedFace.rollAngle = (int) face.a() + (detectorLevel * 90);
                    detectedFace.rect.height = (int) face.b();
                    detectedFace.rect.width = (int) face.e();
                    detectedFace.rect.x = x;
                    detectedFace.rect.y = y;

                    // If the face entry is null, this slot stays null in the returned array.
                    detectedFaces[i] = detectedFace;

                    Logger.debugMessage("onFrame: face coordinates X: " + x + " Y: " + y + " rollAngle: " + detectedFace.rollAngle);
                }
            }

            return detectedFaces;
        } else {
            Logger.debugMessage("Frame detector skipped");
            return null;
        }
    }

    /**
     * Releases at most once through this path, then drops the reference so later frames are
     * skipped.
     */
    public void destroy() {
        if (!released) {
            release();
        }
        detector = null;
    }

    public void release() {
        released = true;
        if (detector != null)
            detector.a();
    }
}
