/*
 * Holds the string resource ids of the capture screen's hints and error messages under fixed field
 * names.
 */
package com.ralnevio.documentreader.api;

/**
 * Texts of the capture screen.
 */
public final class StringIds {
    public static final int checkPhotoHint = R.string.checkPhotoHint;
    public static final int documentFoundHint = R.string.documentFoundHint;
    /**
     * tiltAngle holds a string id like its neighbours, not a number of degrees.
     */
    public static final int tiltAngle = R.string.tiltAngle;
    public static final int tooMuchTiltHint = R.string.tooMuchTiltHint;
    public static final int moveCloserHint = R.string.moveCloserHint;
    public static final int positionDocumentHint = R.string.positionDocumentHint;
    public static final int connectHint = R.string.connectHint;
    public static final int holdStillHint = R.string.holdStillHint;
    /**
     * These two are error texts, unlike the hints around them.
     */
    public static final int cameraPermissionError = R.string.cameraPermissionError;
    public static final int cameraUnavailableError = R.string.cameraUnavailableError;
    public static final int pressCaptureHint = R.string.pressCaptureHint;
    public static final int getReady = R.string.getReady;
    public static final int turnDocumentHint = R.string.turnDocumentHint;
}
