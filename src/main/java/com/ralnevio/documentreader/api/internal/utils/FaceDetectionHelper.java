/*
 * Finds faces in a raw camera frame with the Play Services Vision face detector and returns each
 * face's box and roll angle as a DetectedObject. The detector is built only when Play Services
 * reports success. Otherwise it stays null and detectFaces always returns null. When a frame
 * yields no face, detectFaces calls itself with the rotation one quarter turn further and the
 * level raised by one, up to level 3. After release, destroy or a failed detect call, the released
 * flag makes every later frame skip.
 */
package com.ralnevio.documentreader.api.internal.utils;

import android.content.Context;
import android.util.SparseArray;

import frameinfo.DetectedObject;
import app.util.Logger;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;

import java.nio.ByteBuffer;

public class FaceDetectionHelper {

    private FaceDetector detector;
    /**
     * Never cleared once set, so a released helper skips frames for the rest of its life.
     */
    private boolean released;

    public FaceDetectionHelper(Context context) {
        if (isPlayServicesAvailable(context)) {
            // The detector ignores faces narrower than 0.4 of the image width and reports only the
            // most prominent face.
            detector = new FaceDetector.Builder(context)
                    .setMinFaceSize(0.4f)
                    .setProminentFaceOnly(true)
                    .build();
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
            int versionCode = GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE;
        } catch (ClassNotFoundException e) {
            return isPlayServicesAvailable;
        }
        // Only a SUCCESS status counts; any other status leaves the result false.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS)
            isPlayServicesAvailable = true;
        return isPlayServicesAvailable;
    }

    public DetectedObject[] detectFaces(ByteBuffer frameBuffer, int width, int height, int imageFormat, int angleRotate, int detectorLevel) {
        if (detector != null && detector.isOperational() && !released) {

            long time = System.currentTimeMillis();
            Logger.debugMessage("onFrame: Face detector is starting in level: " + detectorLevel);

            Frame frame = new Frame.Builder()
                    .setImageData(frameBuffer, width, height, imageFormat)
                    .setRotation(angleRotate)
                    .build();
            SparseArray<Face> faces = new SparseArray<>();

            try {
                // A released detector throws IllegalStateException here; the frame is dropped and
                // released is set so later frames skip.
                faces = detector.detect(frame);
            } catch (IllegalStateException exception) {
                Logger.debugMessage("Detector released. Frame skipped");
                released = true;
                return null;
            }
            long timeComplete = System.currentTimeMillis() - time;
            Logger.debugMessage("onFrame: Face detector is finished, found faces count: " + faces.size() + " in: " + timeComplete +
                    " ms, level: " + detectorLevel + " angle: " + angleRotate);

            // For example, angle 2 at level 1 with no face retries angle 3 at level 2, then angle
            // 0 at level 3, then returns null.
            if (faces.size() <= 0) {
                if (detectorLevel == 3)
                    return null;
                else {
                    int detectAngle = angleRotate + 1;
                    if (detectAngle == 4)
                        detectAngle = 0;

                    return detectFaces(frameBuffer, width, height, imageFormat, detectAngle, detectorLevel + 1);
                }
            }

            // A slot stays null when its SparseArray entry is null.
            DetectedObject[] detectedFaces = new DetectedObject[faces.size()];

            for (int i = 0; i < faces.size(); i++) {
                Face face = faces.get(faces.keyAt(i));
                if (face != null) {
                    int x = 0, y = 0;

                    // Maps the box corner back to the unrotated frame. For example, angle 1,
                    // height 480, position (100, 50) and face width 80 give x = 50 and y = 480 -
                    // 100 - 80 = 300.
                    switch (angleRotate) {
                        case 0:
                            x = (int) face.getPosition().x;
                            y = (int) face.getPosition().y;
                            break;
                        case 1:
                            x = (int) face.getPosition().y;
                            y = height - (int) face.getPosition().x - (int) face.getWidth();
                            break;
                        case 2:
                            x = width - (int) face.getPosition().x - (int) face.getWidth();
                            y = height - (int) face.getPosition().y - (int) face.getHeight();
                            break;
                        case 3:
                            x = width - (int) face.getPosition().y - (int) face.getHeight();
                            y = (int) face.getPosition().x;
                            break;
                    }

                    DetectedObject detectedFace = new DetectedObject();
                    detectedFace.id = i;
                    // Adds a quarter turn per retry level, so Euler Z of 5 at level 2 gives 185.
                    // Width and height stay as the detector reports them.
                    detectedFace.rollAngle = (int) face.getEulerZ() + (detectorLevel * 90);
                    detectedFace.rect.height = (int) face.getHeight();
                    detectedFace.rect.width = (int) face.getWidth();
                    detectedFace.rect.x = x;
                    detectedFace.rect.y = y;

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
     * Guards against releasing the native detector twice, then drops the reference so detectFaces
     * takes the skip branch.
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
            detector.release();
    }
}
