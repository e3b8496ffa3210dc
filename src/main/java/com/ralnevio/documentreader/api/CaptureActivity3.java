/*
 * Runs a document-capture camera screen: a camera fragment pushes preview frames into onFrame,
 * which filters them through a chain of gates, snapshots the survivors into FrameData and hands
 * them to AppState on single-thread executors, and AppState reports back through onComplete. The
 * integer frameState decides the next step. It is written from each completion status and by the
 * capture and flash paths, and it selects plain preview recognition, a BLE torch UV and IR
 * flashing sequence that gathers several frames for one serial request, a still picture, a further
 * page or the end of the activity. ScanState holds the shared frame snapshots and the
 * frameFinished flag that gates when a new recognition may start, partly guarded by the static
 * frameLock. The overlay fragment is rebuilt on orientation changes and is configured through
 * onReady once the camera reports ready. Many UI updates from BLE and executor callbacks are
 * posted to handler.
 */
package com.ralnevio.documentreader.api;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import adapters.BleEventAdapter;
import device.BleCallback;
import callback.CropCallback;
import callback.ReaderListener;
import camera.Camera1Fragment;
import app.camera.Camera2Fragment;
import app.camera.CameraFragment;
import app.camera.FrameListener;
import errors.DocReaderError;
import params.CropConfig;
import frameinfo.DetectedObject;
import geometry.RotationUtils;
import app.ui.helpers.Id3Helper;
import app.ui.helpers.ScannerChecks;
import image.ImageProcessor;
import app.docreader.model.DocumentPage;
import app.docreader.model.DocumentReaderResults;
import app.docreader.model.TextField;
import app.docreader.model.TextFieldList;
import app.docreader.model.TextValue;
import app.scenario.ScenarioRegistry;
import app.scenario.ScenarioSettings;
import app.util.DeviceChecks;
import app.util.Logger;
import app.util.ZoomCalculator;
import app.imaging.VideoEncoder;

import com.ralnevio.common.http.RequestResponseData;
import com.ralnevio.documentreader.api.ble.BLEWrapper;
import com.ralnevio.documentreader.api.internal.utils.FaceDetectionHelper;
import com.ralnevio.documentreader.api.internal.utils.MediaUtils;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

public class CaptureActivity3 extends BaseBleActivity implements FrameListener, ReaderOverlayFragment.OverlayListener, SensorEventListener, CropCallback {

    private OrientationEventListener orientationListener;
    /**
     * Screen orientation bucket 0, 1 or 2 as produced by handleRotation or forced by onResume; -1
     * until one of them runs. It selects the crop transposition in applyCropRect, the tap mapping
     * in focusAt and the rotation written into each frame's CropConfig.
     */
    private int orientation = -1;
    /**
     * Timestamp in ms of the last linear-acceleration sample used for the motion-speed estimate in
     * onSensorChanged.
     */
    private long lastSensorTime = 0L;
    /**
     * Numeric processing state shared by onFrame and onComplete. onComplete copies each completion
     * status into it, onCaptureRequested sets 6, the flash path in onFrame moves 6 to 9 and 9 or 0
     * to 1, and completeSerialProcessing and onRecognitionTimeout put it back to 0.
     */
    private int frameState = 0;
    /**
     * Raw angle in degrees that handleRotation last accepted; -1 marks that no reading has been
     * taken, which makes the next reading count as the first and bypass the 15 degree threshold.
     */
    private int lastRawOrientation = -1;

    /**
     * Overlay container; its geometry is passed to the overlay fragment, and together with
     * bottomLayout, the camera container, it maps the card rectangle into preview coordinates in
     * applyCropRect.
     */
    private RelativeLayout topLayout;
    private RelativeLayout bottomLayout;
    /**
     * Replaced by each showOverlayFragment call, under frameLock.
     */
    private ReaderOverlayFragment overlayFragment;

    private SensorManager sensorManager;
    private Sensor lightSensor;
    private Sensor accelerometer;
    /**
     * Requested only when ReaderHelper.isNfcRequested() is true; when present it is registered in
     * onCameraSwitched and its events drive deviceMoving.
     */
    private Sensor linearAccelSensor;


    /**
     * Frame mode name passed to the overlay card. "none" turns off cropping and hides the rotate
     * button, changeFrameMode toggles between "max" and the scenario's default mode, and
     * onCameraSwitched recomputes it for the new camera.
     */
    private String captureMode;

    private ScenarioSettings scenario;
    /**
     * Capture mode derived from the scenario. With 1 the first capture press only switches it to
     * 0; with 2 and a connected torch, isAutoCaptureMode holds and the capture button starts the
     * flashing state instead of a still picture; for 1 and 2, onFrame only stores snapshots while
     * frameState is 0.
     */
    private int scenarioMode;

    /**
     * Zero-based page being captured; completeSerialProcessing advances it after each page turn,
     * and onComplete uses it to pick the matching entry of results.documentPosition.
     */
    private int pageIndex = 0;

    /**
     * While true, onFrame drops frames. completeSerialProcessing sets it for the page-turn hint,
     * and the overlay's animation callback or clearAnimationPause clears it.
     */
    private boolean animating;
    /**
     * Set from the linear-acceleration speed in onSensorChanged; with stabilityCheck on, onFrame
     * drops frames while it is true.
     */
    private boolean deviceMoving;
    /**
     * Previous linear-acceleration components; onSensorChanged compares their sum with the new
     * sum.
     */
    private float lastAccelX;
    private float lastAccelY;
    private float lastAccelZ;

    /**
     * Static, so the lock is shared by every instance of this activity; where it is taken, it
     * guards frameState, deviceMoving, animating, the overlay reference swap and scanState's
     * lastFrame and frameFinished.
     */
    private static final Object frameLock = new Object();
    /**
     * Frame snapshots and flags shared by the camera callback, completion callbacks and the BLE
     * listener: lastFrame, currentFrame and baseFrame, the UV, white and IR frames of a flash
     * sequence, and flags such as frameFinished, sendToCore, framePaused and stabilityCheck.
     */
    private final ScanState scanState = new ScanState();

    /**
     * True after startCamera was called with true as its first argument during flashing; set back
     * to false when the camera is restarted with false, and checked on BLE disconnect to restart
     * the camera.
     */
    private boolean focusSuspended = false;
    private boolean destroyed = false;
    /**
     * Number of cameras reported by android.hardware.Camera; cycleCamera wraps the camera index
     * with it, and onReady shows the guideline only when it is above 1 and the document is double
     * sided.
     */
    private int cameraCount;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    /**
     * Set once the camera fragment reports it is ready; before that, onReady passes no camera
     * dimensions to the overlay and handleRotation starts no recorder.
     */
    private boolean cameraReady;
    /**
     * Marks that another page or serial image is expected. completeSerialProcessing runs the
     * page-turn sequence only when it is set, clearing it first so the sequence runs once per
     * request.
     */
    private boolean processPending;

    private boolean resultPending;
    /**
     * Set by enableAutoCapture after the scheduled delay; once true, scheduleAutoCapture posts
     * nothing more and the overlay tint stays visible.
     */
    private boolean autoCaptureEnabled;
    /**
     * Results of the earlier page kept while more pages are captured; the close and done buttons
     * copy it into AppState.latestResults before finishing.
     */
    private DocumentReaderResults lastResult;

    /**
     * Follows ReaderHelper.isCropEnabled() except while a document photo check is shown, when
     * onComplete forces it on. Together with zoom support and stabilityCheck it makes onFrame drop
     * frames.
     */
    private boolean cropEnabled;
    /**
     * Scenario saved in onCreate before the video path switches the session to "Locate";
     * finishProcessing and the video branch of onComplete put it back.
     */
    private String initialScenario;
    /**
     * Reset by setCameraIndex; used for the elapsed-time log lines after a camera switch.
     */
    private long startTime = System.currentTimeMillis();
    private long fullAuthTime = 0L;
    /**
     * Time of the last requestFlashingSequence call; fullAuthTime and the timing text fields of
     * the test scenarios are measured from it.
     */
    private long flashStartTime;
    private ImageProcessor imageProcessor;
    private FaceDetectionHelper faceDetector;
    private boolean backButtonShown;
    private boolean orientationChanged;
    private boolean flashRequested;
    private boolean photoShown;
    /**
     * Guards appends to serialImages and the flush in flushPendingImages, which run on different
     * executor threads.
     */
    private final Object serialLock = new Object();
    private int primaryTextVisibility;
    /**
     * When true, showHint drops new primary messages so the customized title stays on screen;
     * onServiceReady clears it to show the title and then sets it again.
     */
    private boolean primaryHintActive;

    /**
     * Redraws the overlay card only when the bottom edge of the overlay container moved; other
     * layout passes leave the card unchanged.
     */
    private void onLayoutChanged(
            View v,
            int left,
            int top,
            int right,
            int bottom,
            int oldLeft,
            int oldTop,
            int oldRight,
            int oldBottom
    ) {
        if (overlayFragment != null && bottom != oldBottom)
            overlayFragment.updateCard(captureMode, ViewStyleDefaults.getShadowColor());
    }

    /**
     * Focus completion callback: colors the focus rectangle with the success or failure color,
     * using the same stroke width in both cases.
     */
    private void setFrameColor(boolean success) {
        if (success) {
            overlayFragment.showRectangle(
                             getResources().getColor(ColorResIds.focusSuccess),
                             (int) getResources().getDimension(DimenResIds.rectangleStrokeWidth), true);
        } else {
            overlayFragment.showRectangle(
                             getResources().getColor(ColorResIds.focusFailure),
                             (int) getResources().getDimension(DimenResIds.rectangleStrokeWidth), true);
        }
    }

    /**
     * A confirmed single tap focuses at the tap point; onSingleTapConfirmed fires only after the
     * detector has ruled out a double tap, so focusing waits for that decision.
     */
    private final GestureDetector.SimpleOnGestureListener tapListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            focusAt(e.getX(), e.getY());
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return super.onDoubleTap(e);
        }
    };
    /**
     * Visibility that showHint applies to the secondary hint text; onServiceReady sets it to
     * INVISIBLE when animation is disabled in ViewStyleDefaults.
     */
    private int secondaryTextVisibility;

    /**
     * BLE data transfers cause no action on this screen.
     */
    @Override
    public void onTransceiveData(RequestResponseData data, boolean isSync, String hash) {
    }

    /**
     * Pinch zoom: the new zoom comes from the fragment's current zoom and the gesture's scale
     * factor. Returning true marks the event as handled, so the detector measures the next scale
     * factor from this event instead of accumulating movement.
     */
    private final ScaleGestureDetector.SimpleOnScaleGestureListener scaleListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            cameraFragment.applyZoom(ZoomCalculator.calculateZoom(cameraFragment, detector.getScaleFactor()));

            // The zoom text appears only when showMessage's ReaderHelper.isScreenshotEnabled()
            // check passes.
            showMessage("Zoom: " + cameraFragment.getZoomFactor() + "x");

            return true;
        }
    };
    /**
     * Base64 strings of the still pictures taken for a serial batch, created lazily by
     * addSerialBitmap and appended under serialLock.
     */
    protected ArrayList<String> serialImages;
    private boolean secondaryHintActive;
    private boolean animationStarted;
    private boolean active;
    /**
     * Both tasks are kept as fields so showHint and onServiceReady can cancel a pending run with
     * handler.removeCallbacks, which matches the posted Runnable by identity.
     */
    private final Runnable hideSecondaryTextTask = () -> overlayFragment.setTextVisible(false, View.INVISIBLE);
    private final Runnable showDefaultHintTask = this::showDefaultHintMessage;

    /**
     * Completion callback from AppState for preview, serial and flashing requests. It copies
     * status into frameState and resolves the document-photo check. It then hands the result on
     * for states 0, 1 and 10, drives the flashing sequence in state 6, or shows position hints.
     * Last, it reopens the frame gate so the next frame can be processed.
     */
    @SuppressLint("SwitchIntDef")
    @Override
    public void onComplete(int status, DocumentReaderResults results, DocReaderError error) {
        Logger.debugMessage("onFrameProcessingCompleted: action, " + status + ", error: " + error + ", isActivityDestroyed: " + destroyed);
        // Callbacks arriving after onDestroy are dropped, since the views and pending handler
        // tasks are already gone.
        if (destroyed) return;

        synchronized (frameLock) {
            frameState = status;
        }

        boolean documentFound = false;
        // Clearing serialProcessing lets onBackPressed work again after a serial request.
        scanState.serialProcessing = false;

        setOverlayPaused(ReaderHelper.shouldShowAutoCapture());
        updateExposureInfo();

        // With MRZ enabled and a session id present, results are tagged with that id.
        if (results != null && ReaderHelper.isMrzEnabled() && AppState.getInstance().sessionId != null) {
            results.tag = AppState.getInstance().sessionId.toString();
        }

        // State 3 stops the recording and ends the activity with the given error.
        if (frameState == 3) {
            stopVideoRecording();
            finishProcessing(3, error);
            return;
        }

        // A completion in state 6 discards any UV, white, extra and IR frames so the next flashing
        // sequence starts from empty slots, which collectFlashImages and onFrame test with null
        // checks.
        if (frameState == 6) {
            scanState.uvFirstFrame = null;
            scanState.uvSecondFrame = null;
            scanState.whiteFrame = null;
            scanState.extraFrame = null;
            scanState.irLeftFrame = null;
            scanState.irRightFrame = null;
            cropEnabled = ReaderHelper.isCropEnabled();
        } else if (frameState == 9 && results != null) {
            results.elapsedTime = (int) fullAuthTime;
        } else if (frameState == 7 || frameState == 0) {
            Boolean checkPhotoRequired = AppState.getInstance().getSessionState().checkPhotoRequired;
            if (checkPhotoRequired != null && checkPhotoRequired) {
                if (frameState != 0) {
                    if (frameState == 7) {
                        AppState.getInstance().notifyError(status, error);
                        overlayFragment.setRotateButtonEnabled(false);
                        scanState.stabilityCheck = false;
                        cropEnabled = true;
                        if (!cameraFragment.isCapturing()) {
                            photoShown = true;
                            scheduleStateSwitch(true);
                            overlayFragment.setDocumentPhoto(
                                    results.documentPhotoId,
                                    ViewStyleDefaults.getForeground(),
                                    ViewStyleDefaults.getScaleFactor(),
                                    ViewStyleDefaults.getPhotoScaleType(),
                                    ViewStyleDefaults.getClipMatrix()
                            );
                            showHintMessage(false, getString(StringIds.checkPhotoHint));
                            return;
                        }

                        // Dropping to 0 sends this result through the plain completion branch
                        // below.
                        frameState = 0;
                    }
                } else if (cameraFragment.isCapturing()) {
                    cropEnabled = ReaderHelper.isCropEnabled();
                    scanState.stabilityCheck = true;
                    scheduleStateSwitch(false);
                    overlayFragment.setFrontImagesVisible(false);
                    photoShown = false;
                    return;
                }
            } else {
                cropEnabled = ReaderHelper.isCropEnabled();
                frameState = 0;
            }
        }

        // States 0, 1 and 10 end here. With video enabled, the scenario saved in onCreate is
        // restored, the overlay is locked, and a still picture is taken and recognized through
        // recognizeCapturedBitmap. Otherwise handleResult chooses between another page and
        // finishing. The hint and position code below therefore runs for the other states.
        if (frameState == 0 || frameState == 1 || frameState == 10) {
            if (ReaderHelper.isVideoEnabled()) {
                if (ReaderHelper.isVideoEnabled()) {
                    if (initialScenario != null && !initialScenario.isEmpty()) {
                        AppState.getInstance().getSessionState().setScenario(initialScenario);
                        frameState = 0;
                    }

                    disableOverlayFeatures();
                    scanState.pictureRequested = true;

                    cameraFragment.takePictureWithCallback(this::showPreparing, this::recognizeCapturedBitmap);
                }
            } else {
                handleResult(results, frameState);
            }
            return;
        }

        // In state 6 the torch follows results.torchRequired, and a flashing sequence is requested
        // when the raw status is 6; requestFlashingSequence refuses while a sequence is pending or
        // running.
        if (frameState == 6 && results != null) {
            if (cameraFragment != null) {
                cameraFragment.setTorch(results.torchRequired);
            }
            if (status == 6) {
                requestFlashingSequence();
            }
        }

        // Position feedback for the current page. A tilt above 5 shows the tilt hint, and an
        // occupied area below 50 shows the move-closer hint. For example, angle 3 with area 62
        // passes, angle 7 fails whatever the area, and angle 2 with area 40 fails on area.
        if (results != null) {
            boolean badPosition;
            // When results list no position for pageIndex, neither the document-found path nor the
            // bad-position flag is set.
            if (results.documentPosition.size() > pageIndex) {
                DocumentPage page = results.documentPosition.get(pageIndex);
                showHintMessage(true, getString(StringIds.documentFoundHint));
                showMessage(getString(StringIds.tiltAngle) + ": " + page.angle);
                Logger.debugMessage("Document tilt angle:" + page.angle);
                Logger.debugMessage("Document occupied area:" + page.objArea);
                if (page.angle > 5) {
                    showHintMessage(false, getString(StringIds.tooMuchTiltHint));
                    badPosition = true;
                } else if (page.objArea >= 50) {
                    badPosition = false;
                } else {
                    showHintMessage(false, getString(StringIds.moveCloserHint));
                    badPosition = true;
                }

                documentFound = true;
            } else {
                badPosition = false;
                documentFound = false;
            }

            // The position hint appears when the position passed, the feature result for this page
            // is 0 and no document photo is displayed.
            if (!badPosition && results.getFeatureResult(0, -1, pageIndex) == 0 && !photoShown) {
                showHintMessage(false, getString(StringIds.positionDocumentHint));
            }
        }

        // A found document tints the card for one second, and removing the pending restore first
        // restarts that second on every hit. Auto capture is then scheduled with the short
        // timeout.
        if (documentFound) {
            overlayFragment.updateCard(captureMode, ViewStyleDefaults.getAccentColor());
            handler.removeCallbacks(restoreCardColorTask);
            handler.postDelayed(restoreCardColorTask, 1000L);
            scheduleAutoCapture(ReaderHelper.getShortTimeout(scenario.seriesProcessMode));
        }

        // Status 0 notifies AppState only when results exist, status 7 is not notified in this
        // step, and every other status is notified.
        if (status == 0) {
            if (results != null) {
                AppState.getInstance().notifyError(status, error);
            }
        } else if (status != 7) {
            AppState.getInstance().notifyError(status, error);
        }

        // A status of 0 at once recognizes the snapshot that onFrame stored while this request
        // ran, so processing continues without waiting for a new frame. Any other status just
        // reopens the gate, so the next frame starts the next request.
        synchronized (frameLock) {
            Logger.debugMessage("onCompleted: finished with status " + status);

            FrameData lastFrame = scanState.lastFrame;
            if (status == 0) {
                Logger.debugMessage("onCompleted: starting to process frame from memory");
                recognizeFrame(lastFrame);
                scanState.lastFrame = null;
            } else {
                Logger.debugMessage("onCompleted: finished with status " + status);
                scanState.frameFinished = true;
            }
        }
    }

    /**
     * Returns the card to the shadow color one second after a document was found.
     */
    private final Runnable restoreCardColorTask = new Runnable() {
        @Override
        public void run() {
            overlayFragment.updateCard(captureMode, ViewStyleDefaults.getShadowColor());
        }
    };

    /**
     * Shown while serial images are handed over: controls are disabled, back is hidden, progress
     * is shown and AppState is notified with code 11.
     */
    private void showProcessingState() {
        disableOverlayFeatures();
        overlayFragment.setBackButtonVisible(false);
        overlayFragment.setProgressVisible(true);
        overlayFragment.setHelpButtonEnabled(true);
        AppState.getInstance().notifyError(11, null);
    }

    /**
     * Bitmap recognition callback. scenario is the session scenario that recognizeBitmap saved
     * before replacing it, and it is written back only when a capture scenario is set. The result
     * is then handled as status 1, whatever action was reported.
     */
    private void onRecognizeBitmapResult(String scenario, int status, final DocumentReaderResults results, DocReaderError error) {
        Logger.debugMessage("Recognize bitmap result: action=" + status + " error=" + error);
        if (AppState.getInstance().getSessionState().captureScenario != null) {
            AppState.getInstance().getSessionState().setScenario(scenario);
        }

        handleResult(results, 1);
    }

    /**
     * Runs on an executor thread. The picture is stored as base64 under serialLock, and once the
     * count reaches ReaderHelper.getDefaultCameraFacing() the batch is finished. With a value of
     * 2, the first image leaves 1 stored and nothing happens; the second reaches 2 and finishes.
     */
    private void collectSerialBitmap(Bitmap bitmap) {
        synchronized (serialLock) {
            ArrayList<String> images = serialImages;
            ReaderHelper.getReaderConfig();
            images.add(MediaUtils.bitmapToBase64(bitmap, null));
        }

        if (ReaderHelper.getDefaultCameraFacing() <= serialImages.size()) {
            finishSerialCapture(serialImages);
        }
    }

    /**
     * Posted after each serial picture. When addSerialBitmap expects more pictures, progress is
     * hidden and the page-turn sequence runs; otherwise the controls are kept disabled.
     */
    private void continueCapture() {
        if (processPending) {
            overlayFragment.setProgressVisible(false);
            completeSerialProcessing();
        } else {
            disableOverlayFeatures();
        }
    }

    /**
     * Runs on an executor thread for the frame in scanState.currentFrame. Face detection results
     * are stored in the session first. The frame then goes to AppState, with this activity as
     * completion listener, either decoded as a Bitmap (bitmapInput 1, set by createFrame when
     * autofocus is supported) or as raw bytes.
     */
    private void recognizeFromPreview() {
        CropConfig frameInfo = scanState.currentFrame.getFrame();
        frameInfo.bleConnected = isBleConnectedAndActive();

        AppState.getInstance().getSessionState().detectedObjects = detectFrameObjects(
                scanState.currentFrame.getBuffer(),
                frameInfo.width, frameInfo.height,
                frameInfo.format,
                scanState.currentFrame.getOffset()
        );

        if (frameInfo.bitmapInput == 1) {
            // The decode takes preview height before width, as the call in createFrame does.
            Bitmap bitmap = DeviceChecks.decodeFrameBitmap(scanState.currentFrame.getBuffer().array(), cameraFragment.getPreviewHeight(), cameraFragment.getPreviewWidth());
            if (bitmap == null) {
                return;
            }

            boolean isProcessingStarted = AppState.getInstance().processSingleBitmap(bitmap, frameInfo, this);
            // Starting a bitmap request in state 0 turns the torch off.
            if (isProcessingStarted && frameState == 0) {
                cameraFragment.setTorch(false);
            }
        } else {
            AppState.getInstance().processRawBytes(
                    scanState.currentFrame.getBuffer().array(),
                    frameInfo,
                    this
            );
        }
    }

    /**
     * Builds a fresh overlay and hands it the current orientation and the overlay container's size
     * and edges as arguments. commitAllowingStateLoss lets the replace go ahead even when the
     * activity state was already saved, which matters because this runs from a posted task.
     */
    private void showOverlayFragment() {
        synchronized (frameLock) {
            overlayFragment = new ReaderOverlayFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putInt("Orientation", orientation);
        bundle.putInt("Width", topLayout.getMeasuredWidth());
        bundle.putInt("Height", topLayout.getMeasuredHeight());
        bundle.putInt("Top", topLayout.getTop());
        bundle.putInt("Bottom", topLayout.getBottom());
        bundle.putInt("Left", topLayout.getLeft());
        bundle.putInt("Right", topLayout.getRight());
        overlayFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(ViewIds.overlayContainer, overlayFragment).commitAllowingStateLoss();
    }

    /**
     * Runs on an executor thread. Each FrameData becomes a CoreImageData, with getLength supplying
     * pageIndex and getMode supplying exposure. Face detection runs on every frame, so the session
     * keeps the objects of the last one. The first frame's CropConfig, updated with the latest
     * result id and BLE state, describes the whole batch. Auto capture mode uses
     * processImageArray; other modes use processCoreImages.
     */
    private void runSerialRecognition(FrameData[] frames) {
        CoreImageData[] processingInput = new CoreImageData[frames.length];

        for (int i = 0; i < frames.length; i++) {
            CoreImageData coreImageData = new CoreImageData();
            coreImageData.imgBytes = frames[i].getBuffer().array();
            coreImageData.height = frames[i].getFrame().height;
            coreImageData.width = frames[i].getFrame().width;
            coreImageData.pageIndex = frames[i].getLength();
            coreImageData.light = frames[i].getFrame().light;
            coreImageData.exposure = frames[i].getMode();
            coreImageData.type = frames[i].getFrame().imageType;
            coreImageData.iso = frames[i].getFrame().iso;
            coreImageData.exposureTime = frames[i].getFrame().exposureTime;
            processingInput[i] = coreImageData;

            CropConfig frameInfo = frames[i].getFrame();
            AppState.getInstance().getSessionState().detectedObjects = detectFrameObjects(
                    cameraFragment.wrapBytes(frames[i].getBuffer().array()),
                    frameInfo.width,
                    frameInfo.height,
                    frameInfo.format,
                    frames[i].getOffset()
            );
        }

        CropConfig lastFrameInfo = frames[0].getFrame();

        if (AppState.getInstance().latestResults != null) {
            lastFrameInfo.resultId = AppState.getInstance().latestResults.resultId;
        }

        lastFrameInfo.bleConnected = isBleConnectedAndActive();

        if (isAutoCaptureMode()) {
            AppState.getInstance().processImageArray(processingInput, lastFrameInfo, this);
        } else {
            AppState.getInstance().processCoreImages(processingInput, lastFrameInfo, this);
        }
    }

    /**
     * BLE torch listener. UI changes go through handler. The flash callbacks set the scanState
     * flags that collectFlashImages reads: start clears all three, start-with-delay opens the
     * first UV slot, stop-before-finish locks the camera and opens the second UV slot, and
     * stop-with-delay opens the white slot and allows a new request.
     */
    private final BleCallback bleListener = new BleEventAdapter() {

        private void updateBatteryIcon(int value) {
            if (active) {
                overlayFragment.setQualityIndicator(value);
            }
        }

        // Dismisses the device dialog if it is visible and tints the state icon green. Without IR
        // flash support, it also pushes the current battery value through onBatteryValueReceived,
        // so the same -1 filter applies.
        private void onConnectedUi() {
            Fragment shownFragment = fragment;
            if (shownFragment != null && shownFragment.isVisible())
                fragment.dismiss();

            if (active) {
                overlayFragment.setTintColor(Color.GREEN);
            }

            if (bleWrapper != null && !DeviceChecks.isIrFlashSupported()) {
                bleListener.onBatteryValueReceived(bleWrapper.getBatteryValue());
            }
        }

        @Override
        public void onBatteryValueReceived(int value) {
            Logger.debugMessage("onCharacteristicNotified battery level: " + value);

            // -1 is dropped; other values update the indicator through handler.
            if (value != -1) {
                handler.post(() -> updateBatteryIcon(value));
            }
        }

        @Override
        public void onDeviceConnected(BluetoothDevice device) {
            Logger.debugMessage("BLE has connected");
            postHint(getString(StringIds.connectHint));

            handler.post(this::onConnectedUi);
            postHint(getString(StringIds.connectHint));
        }

        @Override
        public void onDeviceConnecting(BluetoothDevice device) {
            Logger.debugMessage("onDeviceConnecting");
            postHint("Connecting to torch...");
        }

        @Override
        public void onDeviceDisconnected(BluetoothDevice device) {
            Logger.debugMessage("BLE has disconnected");
            showDeviceDialog();

            // A disconnect clears the flash flags and the pending request so a later connection
            // can start a new sequence; a camera locked for flashing is restarted with both
            // arguments false.
            scanState.uvFirstFlash = false;
            scanState.uvSecondFlash = false;
            scanState.flashStopped = false;
            flashRequested = false;

            if (focusSuspended) {
                cameraFragment.startCamera(false, false);
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (active) {
                        overlayFragment.setTintColor(Color.WHITE);
                        overlayFragment.setStateIconVisible(false);
                    }
                }
            });
        }

        @Override
        public void onDeviceSearching() {
            Logger.debugMessage("onDeviceSearching");
            postHint("Searching a torch...");
        }

        @Override
        public void onDeviceStopSearching() {
            Logger.debugMessage("onDeviceStopSearching");
            // Searching ended without a connection, so the connect hint and the device dialog are
            // shown.
            if (!bleWrapper.isConnected()) {
                postHint(getString(StringIds.connectHint));
                showDeviceDialog();
            }
        }

        @Override
        public void onError(BluetoothDevice device, String message, int errorCode) {
            showDeviceDialog();
            Logger.debugMessage("onError: " + message);
        }

        @Override
        public void onLinkLossOccurred(BluetoothDevice device) {
            Logger.debugMessage("Connection loss");
            // Link loss is handled the same way as a disconnect.
            onDeviceDisconnected(device);
        }

        @Override
        public void onStartFlashing() {
            scanState.uvFirstFlash = false;
            scanState.uvSecondFlash = false;
            scanState.flashStopped = false;
        }

        @Override
        public void onStartFlashingWithDelay() {
            scanState.uvFirstFlash = true;
        }

        @Override
        public void onStopBeforeFinishFlashing() {
            cameraFragment.startCamera(true, false);
            focusSuspended = true;
            scanState.uvSecondFlash = true;
        }

        @Override
        public void onStopFlashingWithDelay() {
            Logger.debugMessage("Device has stopped flashing");
            scanState.flashStopped = true;
            flashRequested = false;
        }

        @Override
        public void onDeviceReady() {
            Logger.debugMessage("BLE is ready");
        }
    };

    /**
     * Returns early when the base class already marked the activity finished. The camera fragment
     * is looked up by tag, so a recreated activity reuses the existing one. Arguments and camera
     * settings are applied only to a newly created fragment, while preferred size and zoom are set
     * every time.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (finished) {
            return;
        }

        // With video enabled, the session scenario is saved and replaced by "Locate";
        // finishProcessing and onComplete's video branch restore it.
        if (ReaderHelper.isVideoEnabled()) {
            initialScenario = AppState.getInstance().getSessionState().getScenario();
            AppState.getInstance().getSessionState().setScenario("Locate");
        }

        long time = System.currentTimeMillis();
        ReaderHelper.getReaderConfig();

        this.scenario = ScenarioRegistry.findCurrentWith(null);

        if (ReaderHelper.checkResetState()) {
            ReaderHelper.getReaderConfig();
            imageProcessor = new ImageProcessor.Builder(null).build();
        }

        setContentView(LayoutIds.activityCapture);
        topLayout = findViewById(ViewIds.overlayContainer);
        int cameraContainerId = ViewIds.cameraContainer;
        bottomLayout = findViewById(cameraContainerId);
        topLayout.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
                -> onLayoutChanged(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom));

        int currentCameraId = ReaderHelper.getCameraId(this, scenario);
        captureMode = ReaderHelper.resolveScenarioName(scenario, AppState.getInstance().getSessionState().isManualCropEnabled(), currentCameraId);
        scenarioMode = ReaderHelper.getScenarioMode(scenario);

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        if (sensorManager != null) {
            lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

            if (ReaderHelper.isNfcRequested())
                linearAccelSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
        }

        // System orientation events go straight to handleRotation; onResume enables the listener
        // only when orientation is not forced.
        orientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                handleRotation(orientation);
            }
        };

        final FragmentManager fm = getSupportFragmentManager();
        cameraFragment = (CameraFragment) fm.findFragmentByTag("cameraFragmentTag");
        cameraCount = Camera.getNumberOfCameras();

        if (cameraFragment == null) {
            cameraFragment = createCameraFragment();

            Bundle args = new Bundle();
            args.putInt("cameraID", currentCameraId);

            cameraFragment.setArguments(args);

            fm.beginTransaction()
                    .add(cameraContainerId, cameraFragment, "cameraFragmentTag")
                    .commit();
            applyCameraSettings();
        }

        cameraFragment.setPreferredSize(AppState.getInstance().getSettings().getWidth(), AppState.getInstance().getSettings().getHeight());
        cameraFragment.setZoom(ReaderHelper.getZoomLevel());
        gestureDetector = new GestureDetector(CaptureActivity3.this, tapListener);
        scaleDetector = new ScaleGestureDetector(CaptureActivity3.this, scaleListener);

        Logger.debugMessage("OnCreate finished, ms: " + (System.currentTimeMillis() - time));
    }

    /**
     * destroyed makes onComplete ignore late results, and removeCallbacksAndMessages(null) cancels
     * every pending hint, card and timeout task so none runs against destroyed views. The
     * overlay's onDestroy is called directly only while the screen was active.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (active) {
            Fragment overlay = overlayFragment;
            if (overlay != null) {
                overlay.onDestroy();
            }
        }
        active = false;
        destroyed = true;
        releaseBleDevice();
        if (faceDetector != null) {
            faceDetector.destroy();
            faceDetector = null;
        }
        handler.removeCallbacksAndMessages(null);
        gestureDetector = null;
        scaleDetector = null;
        orientationListener = null;
    }

    /**
     * Stops sensor input and closes the frame gate, which also drops the stored snapshot, so no
     * recognition starts while paused; onResume reopens the gate.
     */
    @Override
    protected void onPause() {
        super.onPause();
        unregisterSensors();
        setFrameFinished(false);

        if (overlayFragment != null) {
            overlayFragment.setProgressVisible(false);
        }
        if (cameraFragment != null) {
            cameraFragment.setFocusState(false);
        }
        if (faceDetector != null) {
            faceDetector.release();
        }
    }

    /**
     * Orientation is forced when ReaderHelper.getClampedMode() or scenario.frameOrientation is 1,
     * 4 or 3, giving 0, 2 and 1. Mode 2 starts at 2 and sets orientationChanged but still follows
     * the orientation listener, and handleRotation keeps it out of 0. Without an accelerometer or
     * orientation detection, orientation is fixed at 0.
     */
    @Override
    protected void onResume() {
        super.onResume();
        boolean hasAccelerometer = false;
        if (ReaderHelper.getClampedMode() == 1 || scenario.frameOrientation == 1) {
            orientation = 0;
            recordingOrientation = 0;
        } else if (ReaderHelper.getClampedMode() == 4 || scenario.frameOrientation == 4) {
            orientation = 2;
            recordingOrientation = 2;
        } else if (ReaderHelper.getClampedMode() == 3 || scenario.frameOrientation == 3) {
            orientation = 1;
            recordingOrientation = 1;
        } else {
            if (ReaderHelper.getClampedMode() == 2 || scenario.frameOrientation == 2) {
                orientation = 2;
                recordingOrientation = 2;
                orientationChanged = true;
            }

            if (accelerometer != null
                    && orientationListener.canDetectOrientation()) {
                orientationListener.enable();
                hasAccelerometer = true;
            } else {
                orientation = 0;
                recordingOrientation = 0;
            }
        }

        // With an accelerometer, a one-shot listener takes the first reading, which
        // onSensorChanged unregisters, and the overlay is built through handleRotation; otherwise
        // the overlay is recreated at once.
        if (hasAccelerometer) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
        } else {
            recreateOverlay();
        }

        // The frame gate is opened unless the device dialog is showing.
        if (fragment == null || !fragment.isVisible()) {
            setFrameFinished(true);
        }
    }

    /**
     * Accelerometer: one reading is taken and the listener removed. Only an upright reading,
     * rotation 0, reaches handleRotation. For example, x = -7 with y = 1 gives 90 and x = 7 with y
     * = 1 gives -90, and such readings leave the first orientation to the
     * OrientationEventListener.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                float valueX = event.values[0];
                float valueY = event.values[1];
                int rotation = 0;
                if (valueX < -5.0f && valueY < 5 && valueY > -5) {
                    rotation = 90;
                } else if (valueX > 5.0f && valueY < 5 && valueY > -5) {
                    rotation = -90;
                }

                if (rotation == 0) {
                    handleRotation(rotation);
                }

                sensorManager.unregisterListener(this, accelerometer);
                break;
            case Sensor.TYPE_LINEAR_ACCELERATION:
                float x = event.values[0];
                float y = event.values[1];
                float z = event.values[2];

                long currentTime = System.currentTimeMillis();

                // Samples closer than 30 ms to the last one leave the baseline unchanged and
                // report the device as still.
                if ((currentTime - lastSensorTime) > 30) {
                    long difference = (currentTime - lastSensorTime);
                    lastSensorTime = currentTime;

                    // Speed is the change in the summed components per ms, scaled by 10000. A
                    // change of 0.8 over 40 ms gives 200, which counts as moving and shows the
                    // hold-still hint for one second; 0.6 over 40 ms gives exactly 150, which does
                    // not.
                    float speed = Math.abs(x + y + z - lastAccelX - lastAccelY - lastAccelZ) / difference * 10000;
                    if (speed > 150) {
                        synchronized (frameLock) {
                            deviceMoving = true;
                        }
                        showHint(false, getString(StringIds.holdStillHint), 1000);
                    } else {
                        synchronized (frameLock) {
                            deviceMoving = false;
                        }
                    }
                    lastAccelX = x;
                    lastAccelY = y;
                    lastAccelZ = z;
                } else
                    synchronized (frameLock) {
                        deviceMoving = false;
                    }

                break;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Runs the base check, then fails the activity with status 3 when the launching intent says
     * camera permission was denied or no camera exists. Both extras default to true, so an intent
     * without them passes. The scenario support check is skipped when
     * ReaderHelper.checkResetState() is true.
     */
    @Override
    protected boolean isReaderReady() {
        if (!super.isReaderReady()) {
            return false;
        }

        Intent intent = getIntent();
        if (intent != null) {

            if (!intent.getBooleanExtra("PermissionGranted", true)) {

                Logger.debugMessage("Don't have permissions to use camera");
                finishProcessing(3, new DocReaderError(
                        1,
                        getString(StringIds.cameraPermissionError)));
                return false;
            }

            if (!intent.getBooleanExtra("AnyCameraAvailable", true)) {

                Logger.debugMessage("Camera is not available");
                finishProcessing(3, new DocReaderError(
                        1,
                        getString(StringIds.cameraUnavailableError)
                ));
                return false;
            }
        }

        if (!ReaderHelper.checkResetState() && !ScannerChecks.checkScenarioSupported(AppState.getInstance().currentCallback)) {
            Logger.debugMessage("Scenario is invalid");
            AppState.getInstance().resetSession();
            return false;
        }

        return true;
    }

    /**
     * Refreshes cropEnabled and the mirrored flag from ReaderHelper; a missing fragment is
     * ignored.
     */
    protected void applyCameraSettings() {
        if (cameraFragment == null) {
            return;
        }

        cropEnabled = ReaderHelper.isCropEnabled();
        cameraFragment.setMirrored(ReaderHelper.isFullAuthAvailable());
    }

    /**
     * Preview frame entry point. Its gates run in a fixed order: recording, the three-frame
     * warm-up, focus pause, paused or inactive screen, snapshot, capture-button modes, completed
     * state, motion, animation and BLE state. Only then does frameState choose preview
     * recognition, flash-frame collection or the IR steps. The snapshot is stored before the later
     * gates, so onComplete and onCaptureRequested can use a frame even when this call went no
     * further.
     */
    @Override
    public void onFrame(byte[] frame) {
        // Frames are recorded before any gate, so the video includes frames that are not
        // recognized.
        if (recordingOrientation != -1) {
            recordFrame(frame);
        }
        // The first three frames after a camera switch are dropped; onCameraSwitched resets the
        // counter.
        if (scanState.skippedFrames < 3) {
            Logger.debugMessage("Skipping frame " + scanState.skippedFrames + " of 3");
            synchronized (frameLock) {
                scanState.skippedFrames++;
            }
            return;
        }

        if (cropEnabled && cameraFragment.isZoomSupported() && scanState.stabilityCheck) {
            Logger.debugMessage("Focusing pause, ignoring");
            return;
        }

        // framePaused is set while the IR frames are taken; resetFrameFlag and onCameraSwitched
        // clear it.
        if (scanState.framePaused || !active) {
            return;
        }

        if (cameraFragment.isFocusLocked()) {
            Logger.debugMessage("exposure stable");
        }

        // The snapshot replaces the previous one. createFrame returns null when the screen is
        // inactive or there is no preview, which clears it.
        synchronized (frameLock) {
            scanState.lastFrame = createFrame(frame, 0, 0, 0);
            Logger.debugMessage("onFrame: last frame saved to memory");
        }

        // In capture-button modes an idle preview only keeps the snapshot, which
        // onCaptureRequested takes as the current frame.
        if (ReaderHelper.isModeOneOrTwo(scenarioMode) && frameState == 0) {
            return;
        }

        Logger.debugMessage("Frame arrived from Fragment");
        if (frameState == 1) {
            Logger.debugMessage("onFrame: Preview frame when completed already, ignoring");
            return;
        }

        if (deviceMoving && scanState.stabilityCheck) {
            Logger.debugMessage("onFrame: Device is moving, ignoring");
            return;
        }

        if (animating) {
            Logger.debugMessage("onFrame: Animation pause, ignoring");
            return;
        }

        // While a torch is required, frames wait for the wrapper, for searching to end and for
        // connection states 0 and 1 to pass. In state 6 with connection state 2 and a UV frame
        // missing, a flashing sequence is started if possible and the frame is not used.
        if (shouldBindBleService()) {
            if (bleWrapper == null) return;
            if (isBleSearching()) {
                Logger.debugMessage("Searching BLE device, pausing");
                return;
            }
            if (bleWrapper.getConnectionState() == 1
                    || bleWrapper.getConnectionState() == 0) {

                Logger.debugMessage("BLE device is connecting, pausing");
                return;
            }

            if (frameState == 6 && bleWrapper.getConnectionState() == 2) {
                if ((scanState.uvFirstFrame == null || scanState.uvSecondFrame == null) && requestFlashingSequence()) {
                    return;
                }
            }
        }

        if (cameraFragment.isCameraOpened() && cameraFragment.isPictureSupported()) {
            switch (frameState) {
                // Flash collection: once both UV frames and the white frame are stored and no
                // recognition is running, the current frame becomes the base frame. With IR flash
                // support, the state moves to 9, IR flashing starts (full IR for "Test3", left IR
                // otherwise) and the camera switches to index 2. Without it, the four frames are
                // sent as one serial request.
                case 6:
                    if (collectFlashImages(frame) && scanState.frameFinished) {
                        scanState.baseFrame = scanState.currentFrame;
                        if (DeviceChecks.isIrFlashSupported()) {
                            frameState = 9;
                            if (AppState.getInstance().getSessionState().getScenario().equals("Test3")) {
                                scanState.baseFrame = scanState.lastFrame;
                                bleWrapper.requestFlashingFullIR();
                            } else {
                                bleWrapper.requestFlashingLeftIR();
                            }

                            setCameraIndex(2);
                        } else {
                            overlayFragment.setProgressVisible(true);
                            recognizeSerialImages(scanState.currentFrame,
                                    scanState.uvFirstFrame,
                                    scanState.uvSecondFrame,
                                    scanState.whiteFrame);
                        }
                        scanState.stabilityCheck = true;
                    }
                    break;
                case 0:
                    // For the legacy camera in the "Test" and "Test2" scenarios, the first idle
                    // frame ends capture: a text field with the time since flashStartTime is added
                    // to latestResults and the activity finishes with status 1.
                    if (ReaderHelper.isLegacyCapture(cameraFragment.getCameraId()) && (AppState.getInstance().getSessionState().getScenario().equals("Test")
                            || AppState.getInstance().getSessionState().getScenario().equals("Test2"))) {

                        frameState = 1;

                        if (AppState.getInstance().latestResults == null) {
                            AppState.getInstance().latestResults = new DocumentReaderResults();
                        }

                        long endTime = System.currentTimeMillis();

                        AppState.getInstance().latestResults.textFields = new TextFieldList();
                        TextField textField = new TextField();
                        textField.fieldType = 25;

                        TextValue textValue = new TextValue();
                        textValue.sourceType = 3;
                        textValue.value = "Time: " + (endTime - flashStartTime) + " ms";

                        textField.values.add(textValue);

                        if (AppState.getInstance().latestResults.textFields == null) {
                            AppState.getInstance().latestResults.textFields = new TextFieldList();
                        }

                        AppState.getInstance().latestResults.textFields.fields.add(textField);

                        finishProcessing(1, null);

                        return;
                    }

                    // Ordinary preview recognition starts only when the previous request has
                    // finished.
                    if (scanState.frameFinished) {
                        Logger.debugMessage("onFrame: starting frame processing from camera");
                        recognizeFrame(scanState.lastFrame);
                    }
                    break;
                default:
                    // State 9 on the legacy camera runs the IR steps. "Test3" ends with a timing
                    // field, the torch off and status 1. Otherwise the first frame is kept as the
                    // left IR frame, the right IR flash is requested and frames pause for 100 ms.
                    // The next frame becomes the right IR frame: the camera is restarted, the
                    // torch turned off and all six frames sent as one serial request.
                    if (ReaderHelper.isLegacyCapture(cameraFragment.getCameraId()) && frameState == 9) {
                        if (AppState.getInstance().getSessionState().getScenario().equals("Test3")) {
                            frameState = 1;
                            long endTime = System.currentTimeMillis();

                            AppState.getInstance().latestResults.textFields = new TextFieldList();
                            TextField textField = new TextField();
                            textField.fieldType = 25;
                            TextValue textValue = new TextValue();
                            textValue.sourceType = 3;
                            textValue.value = "Time: " + (endTime - flashStartTime) + " ms";

                            textField.values.add(textValue);
                            AppState.getInstance().latestResults.textFields.fields.add(textField);
                            bleWrapper.requestTurnOffAll();
                            cameraFragment.resetState();
                            finishProcessing(1, null);
                            return;
                        }

                        if (scanState.irLeftFrame == null) {
                            Logger.debugMessage("first IR frame, ms: " + (System.currentTimeMillis() - startTime));
                            cameraFragment.startCamera(false, true);
                            scanState.irLeftFrame = scanState.lastFrame;
                            // The left and right IR frames get distinct light values, which
                            // runSerialRecognition copies into CoreImageData.light.
                            scanState.irLeftFrame.getFrame().light = 8;
                            bleWrapper.requestFlashingRightIR();
                            scanState.framePaused = true;

                            handler.postDelayed(this::resetFrameFlag, 100L);
                        } else if (scanState.irRightFrame == null) {
                            // fullAuthTime runs from the flash request to the right IR frame. For
                            // example, a request at t=1000 ms and a frame at t=3400 ms give 2400,
                            // later written into results.elapsedTime in state 9.
                            fullAuthTime = System.currentTimeMillis() - flashStartTime;
                            String result = "Time: " + fullAuthTime + " ms";
                            Logger.debugMessage("FullAuth time: " + result);

                            scanState.irRightFrame = scanState.lastFrame;
                            scanState.irRightFrame.getFrame().light = 16;
                            scanState.framePaused = true;

                            overlayFragment.setProgressVisible(true);

                            if (cameraFragment != null) {
                                cameraFragment.startCamera(false, false);
                                focusSuspended = false;

                                bleWrapper.requestTurnOffAll();
                            }

                            recognizeSerialImages(scanState.baseFrame,
                                    scanState.uvFirstFrame,
                                    scanState.uvSecondFrame,
                                    scanState.whiteFrame,
                                    scanState.irLeftFrame,
                                    scanState.irRightFrame);
                        }
                    }
            }
        }
    }

    /**
     * Asks the torch to turn everything off before the base class releases the device.
     */
    @Override
    protected void releaseBleDevice() {
        if (bleWrapper != null) {
            bleWrapper.requestTurnOffAll();
        }
        super.releaseBleDevice();
    }

    private void resetFrameFlag() {
            scanState.framePaused = false;
    }

    /**
     * Starts a new page in AppState; handleRotation runs it on an executor after a rotation.
     */
    private static void resetRecognizer() {
        AppState.getInstance().startNewPage();
    }

    private void showDefaultHintMessage() {
        showHintMessage(true, getString(StringIds.connectHint));
    }

    private void recognizeCapturedBitmap(Bitmap bitmap) {
        recognizeBitmap(bitmap, AppState.getInstance().getSessionState().getScenario());
    }

    private void processPageList(List<String> pages) {
        finishSerialCapture(pages);
    }

    private void showPrimaryHint(String text) {
        showHintMessage(true, text);
    }

    /**
     * BLE callbacks post their hints through handler instead of touching the overlay directly.
     */
    private void postHint(final String text) {
        handler.post(() -> showPrimaryHint(text));
    }

    /**
     * Camera-ready callback after the fragment opens or switches a camera. It resets the warm-up
     * counter and the IR pause, and fails with a permission error when the camera is not ready. It
     * recomputes captureMode for the new camera id, registers the motion and light sensors and
     * rebuilds the recorder when a recording orientation is known. If the overlay is active, it
     * reconfigures it through onReady.
     */
    @Override
    public void onCameraSwitched(boolean isReady) {
        Logger.debugMessage("switch camera, ms: " + (System.currentTimeMillis() - startTime));

        scanState.skippedFrames = 0;
        scanState.framePaused = false;

        if (!isReady) {
            if (faceDetector != null) {
                faceDetector.release();
            }
            finishProcessing(3, new DocReaderError(
                    1,
                    getString(StringIds.cameraPermissionError)));
            return;
        }

        int currentCameraId = cameraFragment.getCameraId();

        captureMode = ReaderHelper.resolveScenarioName(
                scenario,
                AppState.getInstance().getSessionState().isManualCropEnabled(),
                currentCameraId);

        cameraReady = true;

        if (linearAccelSensor != null && sensorManager != null) {
            sensorManager.registerListener(this, linearAccelSensor, SensorManager.SENSOR_DELAY_UI);
        }
        if (lightSensor != null && sensorManager != null) {
            sensorManager.registerListener(this, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
        if (recordingOrientation != -1) {
            resetVideoRecorder();
            recording = ReaderHelper.isMrzEnabled();
        }
        if (active) {
            onReady();
        }
    }

    /**
     * Applies ViewStyleDefaults to the overlay. A custom title or label is shown and then locked
     * by setting primaryHintActive or secondaryHintActive, which makes showHint drop later
     * messages of that kind. The flag is cleared first so the customized message itself gets
     * through, and a missing value unlocks the slot.
     */
    @Override
    public void onServiceReady() {
        if (overlayFragment == null) {
            return;
        }

        String title = ViewStyleDefaults.getTitle();
        if (title != null) {
            if (!primaryHintActive) {
                handler.removeCallbacks(showDefaultHintTask);
            }
            primaryHintActive = false;
            showHintMessage(true, title);
            primaryHintActive = true;
        } else {
            primaryHintActive = false;
        }

        String label = ViewStyleDefaults.getLabel();
        if (label != null) {
            if (!secondaryHintActive) {
                handler.removeCallbacks(hideSecondaryTextTask);
            }
            secondaryHintActive = false;
            showHintMessage(false, label);
            secondaryHintActive = true;
        } else {
            secondaryHintActive = false;
        }

        primaryTextVisibility = ViewStyleDefaults.isOverlayEnabled() ? View.VISIBLE : View.INVISIBLE;
        overlayFragment.setTextVisible(true, primaryTextVisibility);

        // With animation disabled, a pending hide is cancelled and the secondary text stays
        // invisible.
        if (!ViewStyleDefaults.isAnimationEnabled()) {
            handler.removeCallbacks(hideSecondaryTextTask);
            secondaryTextVisibility = View.INVISIBLE;
        } else {
            secondaryTextVisibility = View.VISIBLE;
        }

        overlayFragment.applyCustomization(ViewStyleDefaults.getJsonConfig());

        overlayFragment.setTextVisible(
                false,
                secondaryTextVisibility
        );

        overlayFragment.setTextColor(true, ViewStyleDefaults.getStrokeColor());
        overlayFragment.setTextTypeface(true, ViewStyleDefaults.getTitleTypeface());
        overlayFragment.setTextSize(true, ViewStyleDefaults.getTitleTextSize());
        overlayFragment.setTextBackgroundTint(true, ViewStyleDefaults.getButtonColor(this));
        overlayFragment.setTextColor(false, ViewStyleDefaults.getBorderColor());
        overlayFragment.setTextTypeface(false, ViewStyleDefaults.getTypeface());
        overlayFragment.setTextSize(false, ViewStyleDefaults.getTextSize());
        overlayFragment.setTextBackgroundTint(false, ViewStyleDefaults.getFooterColor(this));
        overlayFragment.setHighlightColor(ViewStyleDefaults.getHeaderColor(this));
        overlayFragment.setProgressColor(ViewStyleDefaults.getTintColor(this));
        overlayFragment.setPrimaryTextSize(ViewStyleDefaults.getElevation());
        overlayFragment.setSecondaryTextSize(ViewStyleDefaults.getBorderWidth());
        overlayFragment.setPhotoDrawable(ViewStyleDefaults.getLogoDrawable(this));
        overlayFragment.setCaptionText(ViewStyleDefaults.getStyledText());
        overlayFragment.setCaptionTextSize(ViewStyleDefaults.getRotationAngle());
        // The mask is transparent unless ViewStyleDefaults.shouldShowHint is true for this
        // scenario and camera.
        overlayFragment.setMaskAlpha(ViewStyleDefaults.shouldShowHint(scenario, cameraFragment.getCameraId()) ? ViewStyleDefaults.getAlphaValue() : 0.0f);
        overlayFragment.setCornerRadius((float) ViewStyleDefaults.getStrokeWidth());
        overlayFragment.setStrokeCap(ViewStyleDefaults.getStrokeCap());
        overlayFragment.setCornerShape(ViewStyleDefaults.getOffset());
        overlayFragment.setImageRatio(ViewStyleDefaults.getZoom());
        overlayFragment.setStrokeColor(ViewStyleDefaults.getPadding(this));
        overlayFragment.setShapeType(ViewStyleDefaults.getFlashMode());
        overlayFragment.setBorderWidth(ViewStyleDefaults.getIndicatorSize(this));
        overlayFragment.setHelpButtonIcon(ViewStyleDefaults.getHintDrawable(this));
        overlayFragment.setRotateButtonIcon(ViewStyleDefaults.getFrameDrawable(this));

        // The capture button icon follows the fragment's capturing state, as it does in
        // toggleTorch.
        if (cameraFragment.isCapturing()) {
            overlayFragment.setCaptureButtonIcon(ViewStyleDefaults.getCloseIcon(this));
        } else {
            overlayFragment.setCaptureButtonIcon(ViewStyleDefaults.getBackgroundDrawable(this));
        }

        overlayFragment.setZoomOutIcon(getModeIcon(captureMode));
        overlayFragment.setZoomInIcon(ViewStyleDefaults.getProgressDrawable(this));
        overlayFragment.setButtonSize((int) ViewStyleDefaults.getCornerRadius(this));
    }

    /**
     * Called once the camera is ready and needs both scenario and overlay. It marks the screen
     * active, which showHint and createFrame require, sets the first hint and passes camera
     * geometry only when the camera is ready. It plays the intro animation once, schedules auto
     * capture with the long timeout and sets button visibility and the BLE state icon. It ends
     * with completeSerialProcessing, so a page turn that was pending while the overlay was rebuilt
     * runs now.
     */
    @Override
    public void onReady() {
        if (scenario == null) {
            return;
        }

        if (overlayFragment == null) {
            return;
        }

        initVideoRecorder();
        ReaderOverlayFragment overlay = overlayFragment;
        active = true;
        animating = false;

        onServiceReady();

        if (ReaderHelper.isModeOneOrTwo(scenarioMode)) {
            showHintMessage(true, getString(StringIds.pressCaptureHint));
        } else {
            // Modes other than 1 and 2 show the connect hint unless a required torch is still
            // disconnected.
            if (!shouldBindBleService()
                    || (bleWrapper != null && bleWrapper.isConnected())) {

                showHintMessage(true, getString(StringIds.connectHint));
            }
        }

        overlay.setDocumentInfo(scenario);
        overlay.setMirrored(AppState.getInstance().getSessionState().overlayParams);

        if (cameraReady) {
            overlay.setDimensions(
                    cameraFragment.getSensorRotation(),
                    cameraFragment.getLayoutHeight(),
                    cameraFragment.getLayoutWidth()
            );
            overlay.setMirrored(cameraFragment.isFrontCamera());
            overlay.updateCard(captureMode, ViewStyleDefaults.getShadowColor());
            // animationStarted keeps the intro animation from replaying on each overlay rebuild
            // once animateImageIn reported that it started.
            if (ViewStyleDefaults.isSoundEnabled() && !animationStarted) {
                animationStarted = overlay.animateImageIn(
                        ViewStyleDefaults.getCardBackground(this, scenario),
                        ViewStyleDefaults.getScaleType(),
                        ViewStyleDefaults.getScaleMatrix()
                );
            }
        }

        if (backButtonShown) {
            overlay.showBackButton();
        }

        scheduleAutoCapture(ReaderHelper.getLongTimeout(scenario.seriesProcessMode));
        overlay.setUseGuideline(ReaderHelper.isDoubleSided() && cameraCount > 1);
        overlay.setCaptureButtonVisible(cameraFragment.isZoomAvailable() && ReaderHelper.isFlashAvailable());
        overlay.setHelpButtonVisible(ReaderHelper.shouldShowAutoCapture());
        overlay.setRotateButtonVisible(ReaderHelper.isFrameModeSwitchEnabled() && !captureMode.equals("none"));
        overlay.setTintVisible(autoCaptureEnabled);

        if (shouldBindBleService()) {
            overlay.setStateIconVisible(true);
            if (bleWrapper != null && bleWrapper.isConnected()) {
                overlayFragment.setTintColor(Color.GREEN);
                if (!DeviceChecks.isIrFlashSupported()) {
                    overlayFragment.setStateIconVisible(true);
                    overlayFragment.setQualityIndicator(bleWrapper.getBatteryValue());
                }
            } else {
                overlayFragment.setTintColor(Color.WHITE);
            }
        } else {
            overlay.setStateIconVisible(false);
        }

        completeSerialProcessing();
    }

    @Override
    protected BleCallback createBleCallback() {
        return bleListener;
    }

    /**
     * Only the help button's visibility follows this flag.
     */
    private void setOverlayPaused(boolean paused) {
        if (overlayFragment == null) {
            return;
        }

        overlayFragment.setHelpButtonVisible(paused);
    }

    /**
     * Moves to the next camera and wraps to 0: with two cameras, id 1 gives 2, which is not below
     * the count, so camera 0 is used. A new page is started and recording restarts in the current
     * orientation.
     */
    private void cycleCamera() {
        int nextCameraId = cameraFragment.getCameraId() + 1;
        setCameraIndex(nextCameraId >= cameraCount ? 0 : nextCameraId);

        overlayFragment.setCaptureButtonIcon(ViewStyleDefaults.getBackgroundDrawable(this));

        AppState.getInstance().startNewPage();
        restartVideoRecording();
    }

    /**
     * Builds the status text from -1 sentinels: ISO is shown when above -1, and exposure time when
     * above -1.0. The factor 1E09 gives the nanoseconds formatNanos takes, so 0.01 becomes
     * 10000000.
     */
    private void updateExposureInfo() {
        final StringBuilder message = new StringBuilder();

        if (cameraFragment.getSensorSensitivity() > -1) {
            message.append("iso: ");
            message.append(cameraFragment.getSensorSensitivity());
        }

        if (cameraFragment.getExposureTime() > -1.0) {
            message.append(" exp time: ");
            message.append(DeviceChecks.formatNanos((long) (cameraFragment.getExposureTime() * 1E09)));
        }

        showMessage(message.toString());
    }

    /**
     * Capture button. In mode 1 the first press only switches to mode 0. In auto capture mode, the
     * stored snapshot becomes the current frame and state 6 lets the next frames drive the
     * flashing sequence. Otherwise a still picture is taken: showPreparing runs first and
     * processPhoto receives the bitmap.
     */
    private void onCaptureRequested() {
        if (scenarioMode == 1) {
            scenarioMode = 0;
            showHintMessage(true, getString(StringIds.connectHint));
            return;
        }

        if (!ReaderHelper.checkResetState()) {
            disableOverlayFeatures();
        }

        scanState.pictureRequested = true;

        if (isAutoCaptureMode()) {
            frameState = 6;
            scanState.currentFrame = scanState.lastFrame;
            return;
        }

        cameraFragment.takePictureWithCallback(this::showPreparing, this::processPhoto);
    }

    private void showPreparing() {
        showHintMessage(true, getString(StringIds.getReady));
        overlayFragment.setProgressVisible(true);
        overlayFragment.fadeOutTop();
    }

    /**
     * Toggles between "max" and the scenario's default mode; -1 is passed as the card color.
     */
    private void changeFrameMode() {
        String newMode = "max";
        if (captureMode.equals("max")) {
            newMode = ReaderHelper.resolveDefaultScenario(scenario, AppState.getInstance().getSessionState().isManualCropEnabled());
        }
        captureMode = newMode;

        overlayFragment.setZoomOutIcon(getModeIcon(newMode));
        overlayFragment.updateCard(captureMode, -1);
    }

    private Drawable getModeIcon(String forMode) {
        if (forMode.equals("max")) {
            return ViewStyleDefaults.getOverlayDrawable(this);
        } else {
            return ViewStyleDefaults.getGuideDrawable(this);
        }
    }

    private void showHintMessage(boolean override, String message) {
        showHint(override, message, 0);
    }

    /**
     * Shows a hint in the primary slot (override true) or the secondary slot. Nothing is shown
     * while inactive or while that slot is locked by onServiceReady. A positive delay posts a
     * follow-up: the primary slot returns to the default hint and the secondary slot hides. For
     * example, showHint(false, text, 1000) hides the text one second later unless another timed
     * call restarted the wait.
     */
    private void showHint(boolean override, String message, int timeDelay) {
        if (!active) {
            return;
        }

        if ((primaryHintActive && override) || (secondaryHintActive && !override)) {
            return;
        }

         int visibility = override ? primaryTextVisibility : secondaryTextVisibility;

            overlayFragment.setTextVisible(override, visibility);

            if (override) {
                overlayFragment.setPrimaryText(message);
            } else {
                overlayFragment.setSecondaryText(message);
            }

            if (timeDelay > 0) {
                if (override) {
                    handler.removeCallbacks(showDefaultHintTask);
                    handler.postDelayed(showDefaultHintTask, timeDelay);
                } else {
                    handler.removeCallbacks(hideSecondaryTextTask);
                    handler.postDelayed(hideSecondaryTextTask, timeDelay);
                }
            }
    }

    /**
     * Closes the frame gate and clicks the capture button only when the fragment's capturing state
     * differs from the requested one. After 700 ms, onRecognitionTimeout reopens the gate in state
     * 0.
     */
    private void scheduleStateSwitch(boolean focusState) {
        setFrameFinished(false);
        if (focusState && !cameraFragment.isCapturing()) {
            overlayFragment.performCaptureClick();
        } else if (!focusState && cameraFragment.isCapturing()) {
            overlayFragment.performCaptureClick();
        }
        handler.postDelayed(this::onRecognitionTimeout, 700);
    }

    /**
     * startTime and camera settings are reset before the switch.
     */
    private void setCameraIndex(int index) {
        startTime = System.currentTimeMillis();
        applyCameraSettings();
        cameraFragment.switchCamera(index);
    }

    /**
     * Besides disabling the overlay buttons, this stops orientation and motion input, so the
     * orientation stays fixed while a picture is processed.
     */
    private void disableOverlayFeatures() {
        overlayFragment.setZoomInEnabled(false);
        overlayFragment.setCaptureButtonEnabled(false);
        overlayFragment.setHelpButtonEnabled(false);
        overlayFragment.setRotateButtonEnabled(false);

        unregisterSensors();
    }

    private void onRecognitionTimeout() {
        setFrameFinished(true);
        frameState = 0;
    }

    /**
     * Posts enableAutoCapture after timeout seconds (5 gives 5000 ms) when
     * ReaderHelper.isCameraAllowed permits it for the BLE and series settings. Each call made
     * before the flag is set posts its own task, and the first to run sets the flag.
     */
    private void scheduleAutoCapture(long timeout) {
        if (autoCaptureEnabled) return;

        if (ReaderHelper.isCameraAllowed(
                shouldBindBleService(),
                scenario.seriesProcessMode
        )) {
            handler.postDelayed(
                    this::enableAutoCapture,
                    timeout * 1000L
            );
        }
    }

    private void enableAutoCapture() {
        if (overlayFragment == null) return;

        overlayFragment.setTintVisible(true);
        autoCaptureEnabled = true;
    }

    /**
     * Recorder callback: status 2 and files that do not exist are ignored; otherwise the
     * registered reader listener, if still present, receives the session id and the file.
     */
    private static void notifyFileReady(int status, String videoPath) {
        if (status == 2) return;

        File video = new File(videoPath);
        if (!video.exists()) return;

        ReaderListener readyListener = null;
        if (AppState.getInstance().readerListenerRef != null)
            readyListener = AppState.getInstance().readerListenerRef.get();
        if (readyListener != null)
            readyListener.onVideoFileReady(
                    AppState.getInstance().sessionId.toString(),
                    video
            );
    }

    private void clearAnimationPause() {
        synchronized (frameLock) {
            animating = false;
        }
    }

    /**
     * When the overlay animation ends, the current orientation is passed to handleRotation as
     * degrees; handleRotation acts only if the bucket differs or orientationChanged is set.
     */
    @Override
    public void onImageAnimationChanged(boolean animating) {
        this.animating = animating;

        if (!animating) {
            handleRotation(RotationUtils.toDegrees(orientation));
        }
    }

    /**
     * Runs on an executor and finishes the serial batch with the images stored so far, if there
     * are any.
     */
    private void flushPendingImages() {
        synchronized (serialLock) {
            if (serialImages != null && serialImages.size() > 0) {
                finishSerialCapture(serialImages);
            }
        }
    }

    /**
     * Flips the fragment's capturing state through setFocusState and swaps the capture button icon
     * to match.
     */
    private void toggleTorch() {
        boolean torchState = !cameraFragment.isCapturing();
        cameraFragment.setFocusState(torchState);

        if (torchState) {
            overlayFragment.setCaptureButtonIcon(ViewStyleDefaults.getCloseIcon(this));
        } else {
            overlayFragment.setCaptureButtonIcon(ViewStyleDefaults.getBackgroundDrawable(this));
        }
    }

    /**
     * Dispatches overlay button ids. Close clears resultPending, sets resultCode to 1, restores
     * the previous page's results and finishes with status 2.
     */
    @Override
    public void onButtonClicked(int id) {
        if (id == ViewIds.doneButton) {
            startCapture();
        } else if (id == ViewIds.switchCameraButton) {
            cycleCamera();
        } else if (id == ViewIds.captureButton) {
            onCaptureRequested();
        } else if (id == ViewIds.closeButton) {
            Logger.debugMessage("Click on close button");
            resultPending = false;
            resultCode = 1;
            stopVideoRecording();
            AppState.getInstance().latestResults = lastResult;
            finishProcessing(2, null);
        } else if (id == ViewIds.torchButton) {
            toggleTorch();
        } else if (id == ViewIds.frameModeButton) {
            changeFrameMode();
        }
    }

    /**
     * Done button: hides the controls, stops recording and restores the previous page's results.
     * When ReaderHelper.checkResetState() is true, a default result other than 1 flushes the
     * serial images on an executor, and a default result of 1 processes any stored text frames.
     * Otherwise the activity finishes with status 1.
     */
    private void startCapture() {
        overlayFragment.setCaptureButtonVisible(false);
        overlayFragment.setBackButtonVisible(false);
        overlayFragment.setProgressVisible(true);

        stopVideoRecording();
        AppState.getInstance().latestResults = lastResult;

        if (ReaderHelper.checkResetState()) {
            if (ReaderHelper.getDefaultResult() != 1) {
                Executors.newSingleThreadExecutor().execute(this::flushPendingImages);
                return;
            } else if (processPendingPages()) {
                return;
            }
        }

        finishProcessing(1, null);
    }

    /**
     * Returns true when latestResults has an image store from which Id3Helper.getTextFrames yields
     * at least one entry; those entries are then finished as a serial batch on an executor.
     */
    private boolean processPendingPages() {
        if (AppState.getInstance().latestResults != null
                && AppState.getInstance().latestResults.imageStore != null) {

            List<String> docList = Id3Helper.getTextFrames(AppState.getInstance().latestResults);

            if (docList.size() > 0) {
                Executors.newSingleThreadExecutor().execute(() -> processPageList(docList));

                return true;
            }
        }

        return false;
    }

    /**
     * Called per frame in state 6. Frames are stored in the order the BLE callbacks open the
     * slots. The first UV frame comes while flashing after onStartFlashingWithDelay and also
     * unlocks the camera; the second comes after onStopBeforeFinishFlashing and clears any white
     * frame. The white frame follows once flashing stops. A filled slot is not overwritten, and
     * the result is true once all three exist.
     */
    private boolean collectFlashImages(byte[] frame) {
        boolean flashing = bleWrapper.isFlashing();
        if (flashing) {
            if (scanState.uvFirstFlash && scanState.uvFirstFrame == null) {
                Logger.debugMessage("processFindingCoupleImages: Stored UV Image with pageIndex: 0");
                // The fourth createFrame argument reaches CoreImageData.pageIndex and the third
                // reaches exposure in runSerialRecognition.
                scanState.uvFirstFrame = createFrame(frame, 128, 0, 0);
                Logger.debugMessage("Unlock camera settings");
                cameraFragment.startCamera(false, false);
                focusSuspended = false;
            } else if (scanState.uvSecondFlash && scanState.uvSecondFrame == null) {
                Logger.debugMessage("processFindingCoupleImages: Stored UV Image with pageIndex: 1");
                scanState.uvSecondFrame = createFrame(frame, 128, 0, 1);
                scanState.whiteFrame = null;
            }
        } else if (scanState.flashStopped && scanState.whiteFrame == null) {
            Logger.debugMessage("processFindingCoupleImages: Stored White with pageIndex: 1");
            scanState.whiteFrame = createFrame(frame, 6, 0, 1);
        }

        return scanState.uvFirstFrame != null && scanState.uvSecondFrame != null && scanState.whiteFrame != null;
    }

    /**
     * Starts a torch flashing sequence unless there is no wrapper, a sequence was already
     * requested, the torch is flashing or a command is being written. All stored flash frames are
     * cleared, timing starts, the camera is locked with startCamera(true, true) and stability
     * checks are turned off. onStopFlashingWithDelay and a disconnect clear flashRequested.
     */
    private boolean requestFlashingSequence() {
        if (bleWrapper == null
                || flashRequested
                || bleWrapper.isFlashing()
                || bleWrapper.isCommandWriting()) {

            return false;
        }

        Logger.debugMessage("Start request flashing");
        scanState.uvFirstFrame = null;
        scanState.uvSecondFrame = null;
        scanState.whiteFrame = null;
        scanState.extraFrame = null;

        scanState.irLeftFrame = null;
        scanState.irRightFrame = null;

        flashRequested = true;
        flashStartTime = System.currentTimeMillis();

        if (cameraFragment != null) {
            cameraFragment.startCamera(true, true);
            focusSuspended = true;
        }

        scanState.stabilityCheck = false;
        bleWrapper.requestFlashing();
        return true;
    }

    /**
     * Finishes the current file and starts a new recorder in the current orientation; without a
     * recorder nothing happens.
     */
    private void restartVideoRecording() {
        if (videoRecorder == null) {
            return;
        }

        videoRecorder.finish();
        recordingOrientation = orientation;
        resetVideoRecorder();
    }

    /**
     * The accelerometer is not handled here because onSensorChanged unregisters it after its first
     * reading.
     */
    private void unregisterSensors() {
        if (orientationListener != null) {
            orientationListener.disable();
        }
        if (linearAccelSensor != null) {
            sensorManager.unregisterListener(this, linearAccelSensor);
        }
        if (lightSensor != null) {
            sensorManager.unregisterListener(this, lightSensor);
        }
    }

    /**
     * Pinch zoom is passed on only when ReaderHelper.isNfcAllowed permits it for the camera's zoom
     * support; taps always reach the gesture detector.
     */
    @Override
    public void onRectangleTouch(MotionEvent event) {
        if (ReaderHelper.isNfcAllowed(cameraFragment.isZoomSupported())) {
            if (scaleDetector != null) {
                scaleDetector.onTouchEvent(event);
            }
        }

        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
    }

    /**
     * Maps a tap inside the card to a focus point. Orientation 1 measures from the card's right
     * and bottom edges, 2 from its left and top, and 0 converts the point to camera coordinates;
     * any other value uses the raw tap. With the card at left 40, top 100 and a tap at (10, 20),
     * orientation 2 gives (50, 120); with right 1000 and bottom 1500, orientation 1 gives (990,
     * 1480). The rectangle stays yellow until setFrameColor reports the focus result.
     */
    private void focusAt(float x, float y) {
        if (!cameraFragment.isFocusAreaSupported()) {
            return;
        }

        Rect rect = overlayFragment.getCardBounds();
        if (rect == null) return;

        int x_pos = orientation == 1
                ? rect.right - (int) x
                : rect.left + (int) x;

        int y_pos = orientation == 1
                ? rect.bottom - (int) y
                : rect.top + (int) y;

        Point imagePoint = new Point((int) x, (int) y);

        if (orientation == 2 ||
                orientation == 1) {
            imagePoint = new Point(x_pos, y_pos);
        } else if (orientation == 0) {
            imagePoint = DeviceChecks.toCameraPoint(
                    new Point(x_pos, y_pos),
                    cameraFragment.getSensorRotation(),
                    cameraFragment.getLayoutWidth(),
                    cameraFragment.getLayoutHeight()
            );
        }

        // set focus zone and focus
        overlayFragment.showRectangle(Color.YELLOW, (int) getResources().getDimension(DimenResIds.rectangleStrokeWidth), false);

        cameraFragment.focusAt(imagePoint, this::setFrameColor);
    }

    /**
     * Request mode 2 selects the Camera2 implementation; any other value selects Camera1.
     */
    private CameraFragment createCameraFragment() {
        if (ReaderHelper.getRequestMode() == 2) {
            return new Camera2Fragment();
        }

        return new Camera1Fragment();
    }

    /**
     * Turns a raw angle into an orientation bucket: above 45 up to 135 is 1, above 225 up to 315
     * or strictly between -135 and -45 is 2, anything else is 0. Mode 2 keeps the previous bucket
     * instead of 0. A change is applied only when the angle moved more than 15 degrees from the
     * last accepted one, or on the first reading: last 80 and new 230 switches from 1 to 2, while
     * last 50 and new 44 is ignored. An applied change rebuilds the overlay, drops the stored
     * snapshot and restarts recording. Unless the settings keep state on rotation, it also starts
     * a new page on an executor.
     */
    private void handleRotation(int angle) {
        if (angle == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return;
        }

        boolean isFirstTime = false;
        if (lastRawOrientation == -1) {
            lastRawOrientation = angle;
            isFirstTime = true;
        }

        int orientation;
        if (angle > 45 && angle <= 135) {
            orientation = 1;
        } else if (angle > 225 && angle <= 315 || angle < -45 && angle > -135) {
            orientation = 2;
        } else {
            orientation = 0;
        }

        if ((ReaderHelper.getClampedMode() == 2
                || scenario.frameOrientation == 2)
                && orientation == 0) {
            orientation = this.orientation;
        }

        if (this.orientation != orientation || orientationChanged) {
            orientationChanged = false;
            if (Math.abs(lastRawOrientation - angle) > 15
                    || isFirstTime) {

                this.orientation = orientation;
                // The first applied orientation also fixes the recording orientation.
                if (recordingOrientation == -1) {
                    recordingOrientation = orientation;
                }

                if (!recording && cameraReady) {
                    resetVideoRecorder();
                    recording = ReaderHelper.isMrzEnabled();
                }
                handler.post(this::recreateOverlay);
                lastRawOrientation = angle;
                scanState.lastFrame = null;
                restartVideoRecording();
                if (!isFirstTime && !AppState.getInstance().getSettings().keepsStateOnRotation()) {
                    Executors.newSingleThreadExecutor().execute(CaptureActivity3::resetRecognizer);
                }
            }
        }
    }

    /**
     * Marks the screen inactive, which stops hints and frame snapshots, and builds the new overlay
     * in a task posted to the overlay container; onReady makes the screen active again.
     */
    private void recreateOverlay() {
        active = false;
        topLayout.post(this::showOverlayFragment);
    }

    /**
     * Clearing the field lets initVideoRecorder create a new recorder.
     */
    private void resetVideoRecorder() {
        videoRecorder = null;
        initVideoRecorder();
    }

    /**
     * A recorder is created only with MRZ enabled, a known recording orientation, and no recorder
     * yet. resetVideoRecorder clears the field to force a new one.
     */
    @Override
    protected void initVideoRecorder() {
        if (ReaderHelper.isMrzEnabled()
                && recordingOrientation != -1
                && videoRecorder == null) {
            videoRecorder = new VideoEncoder(this, false, AppState.getInstance().videoDir);
            super.initVideoRecorder();
            videoRecorder.setOnFileReadyListener(CaptureActivity3::notifyFileReady);
            recording = true;
        }
    }

    /**
     * Posts the processing UI and then the finish with status 1 to handler, since callers include
     * executor threads.
     */
    private void finishSerialCapture(List<String> images) {
        handler.post(this::showProcessingState);
        resultPending = true;
        ReaderHelper.getReaderConfig();
        // No settings listener takes the serial images in this build, so the capture ends with the
        // results read so far.
        handler.post(() -> finishProcessing(1, null));
    }

    /**
     * With sendToCore false, recognizeFrame and recognizeSerialImages send no further preview
     * frames while the picture is recognized on an executor.
     */
    private void processPhoto(Bitmap bitmap) {
        scanState.sendToCore = false;
        Executors.newSingleThreadExecutor().execute(() -> waitAndRecognize(bitmap));
    }

    /**
     * Runs on an executor. It loops until scanState.frameFinished shows the preview request in
     * flight is done, then recognizes the picture with the capture scenario if one is set, or else
     * the session scenario.
     */
    private void waitAndRecognize(Bitmap bitmap) {
        while (!scanState.frameFinished) Logger.debugMessage("Wait until recognition frame will finish");
        String scenario = AppState.getInstance().getSessionState().getScenario();
        Logger.debugMessage("Picture taken, scenario: " + scenario);
        if (AppState.getInstance().getSessionState().captureScenario != null) {
            scenario = AppState.getInstance().getSessionState().captureScenario;
            Logger.debugMessage("Updated capture scenario to:" + scenario);
        }
        recognizeBitmap(bitmap, scenario);
    }

    /**
     * Also drops the stored snapshot, so an old frame is not recognized when the gate reopens.
     */
    private void setFrameFinished(boolean state) {
        Logger.debugMessage("Recognition task frame finished without frame: " + state);
        synchronized (frameLock) {
            scanState.lastFrame = null;
            scanState.frameFinished = state;
        }
    }

    /**
     * Recognizes a still picture. Nothing happens while inactive, and a default result of 0
     * collects the picture for a serial batch instead. The frame info uses the bitmap size and the
     * same crop as preview frames. The session scenario is swapped for the requested one, and the
     * saved value is passed to the callback.
     */
    private void recognizeBitmap(Bitmap bitmap, String scenario) {
        if (!active) {
            return;
        }

        if (ReaderHelper.getDefaultResult() == 0) {
            addSerialBitmap(bitmap);
            return;
        }

        if (bitmap == null) {
            finishProcessing(3, new DocReaderError(
                    1,
                    "Bitmap taken by the camera is null")
            );
            return;
        }

        CropConfig frameInfo = createPreviewFrameInfo(bitmap.getWidth(), bitmap.getHeight(), 254);
        applyCropRect(frameInfo);

        String savedScenario = AppState.getInstance().getSessionState().getScenario();
        AppState.getInstance().getSessionState().setScenario(scenario);

        Logger.debugMessage("Recognize bitmap");

        AppState.getInstance().recognizeBitmap(
                bitmap,
                frameInfo,
                (action, results, error)
                        -> onRecognizeBitmapResult(savedScenario, action, results, error));
    }

    /**
     * Marks more pictures as pending when the target count exceeds the images already stored plus
     * this one: with a target of 3, stored counts 0 and 1 set processPending, and 2 does not.
     * Storing runs on an executor, and continueCapture is posted through handler.
     */
    private void addSerialBitmap(Bitmap bitmap) {
        if (serialImages == null) {
            serialImages = new ArrayList<>();
        }

        if (ReaderHelper.getDefaultCameraFacing() > serialImages.size() + 1) {
            processPending = true;
        }

        Executors.newSingleThreadExecutor().execute(() -> collectSerialBitmap(bitmap));
        handler.post(this::continueCapture);
    }

    /**
     * Ends the activity through AppState and restores the scenario saved in onCreate when there is
     * one.
     */
    private void finishProcessing(int status, DocReaderError docReaderError) {
        AppState.getInstance().finishActivityWithError(this, status, docReaderError);
        if (initialScenario != null) {
            AppState.getInstance().getSessionState().setScenario(initialScenario);
        }
    }

    /**
     * Chooses between another page and finishing. Another page is taken when the scenario allows
     * several pages, no still picture was requested, multipage processing is on and the results
     * report more pages. Reaching the page target from ReaderHelper.getDefaultCameraFacing() turns
     * multipage off, so with a target of 2 and pageCount 2 the activity finishes. For "FullAuth"
     * with IR flash on the legacy camera, the scenario's camera is selected again and the page
     * turn is left pending. Finishing may instead hand stored text frames to a serial batch, and
     * with manual crop and results the crop screen starts.
     */
    private void handleResult(DocumentReaderResults results, int status) {
        if (results != null) {
            boolean singlePage = scenario.multiPageOff == 1;
            Boolean multipageProcessing = AppState.getInstance().getSessionState().multipageProcessing;
            if (ReaderHelper.getDefaultCameraFacing() > 0
                    && results.pageCount >= ReaderHelper.getDefaultCameraFacing()) {
                multipageProcessing = Boolean.FALSE;
            }

            if (!singlePage && !scanState.pictureRequested && multipageProcessing != null && multipageProcessing && results.morePagesAvailable != 0) {
                Logger.debugMessage("Visual Processing finished: More pages available for document");
                lastResult = results;
                AppState.getInstance().notifyError(8, null);
                AppState.getInstance().startNewPage();
                overlayFragment.setProgressVisible(false);
                if (orientationListener != null && orientationListener.canDetectOrientation()) {
                    orientationListener.disable();
                }
                overlayFragment.setRotateButtonEnabled(false);
                processPending = true;
                if (DeviceChecks.isIrFlashSupported() && ReaderHelper.isLegacyCapture(cameraFragment.getCameraId()) && scenario.name.equals("FullAuth")) {
                    setCameraIndex(ReaderHelper.getCameraId(this, scenario));
                    return;
                }

                completeSerialProcessing();
                return;
            }
        }

        stopVideoRecording();
        if (ReaderHelper.getDefaultResult() == 1 && processPendingPages()) {
            return;
        }

        CropCallback callback = AppState.getInstance().currentCallback;
        Logger.debugMessage("Processing finished: closing CaptureActivity");
        finishProcessing(status, null);
        if (AppState.getInstance().getSessionState().isManualCropEnabled()) {
            Logger.debugMessage("Processing finished: start Manual Crop process");
            if (results != null) {
                AppState.getInstance().startManualCrop(this, callback);
            }
        }
    }

    /**
     * Page-turn sequence, run once per processPending. It shows the turn-document hint for three
     * hint durations and sets animating, so onFrame drops frames until the flip animation reports
     * its end, or until a timer of the same length clears it when the flip is not shown. The back
     * button may be shown, the state returns to 0, pageIndex advances and the frame gate reopens.
     */
    private void completeSerialProcessing() {
        if (!processPending) {
            return;
        }

        processPending = false;
        synchronized (frameLock) {
            showHint(false, getString(StringIds.turnDocumentHint), getResources().getInteger(IntegerResIds.hintDuration) * 3);
            animating = true;
        }

        if (ViewStyleDefaults.isVibrationEnabled()) {
            overlayFragment.showFlipAnimation(
                    ViewStyleDefaults.getBackIcon(this),
                    ViewStyleDefaults.getResultScaleType(),
                    ViewStyleDefaults.getTransformMatrix(),
                    ViewStyleDefaults.getMarkerDrawable(this),
                    ViewStyleDefaults.getImageScaleType(),
                    ViewStyleDefaults.getInverseMatrix()
            );
        } else
            handler.postDelayed(this::clearAnimationPause, getResources().getInteger(IntegerResIds.hintDuration) * 3L);

        if (ReaderHelper.isVibrationEnabled()) {
            backButtonShown = true;
            overlayFragment.showBackButton();

        }

        synchronized (frameLock) {
            frameState = 0;
            pageIndex = pageIndex + 1;
        }

        overlayFragment.updateCard(captureMode, ViewStyleDefaults.getShadowColor());
        scanState.frameFinished = true;
    }

    /**
     * Returns null unless the scenario enables faceExt; the detector is created on first use with
     * the application context and destroyed in onDestroy.
     */
    private DetectedObject[] detectFrameObjects(ByteBuffer imageBytes, int frameWidth, int frameHeight, int imageFormat, int rotation) {
        if (!scenario.faceExt) {
            return null;
        }

        if (faceDetector == null) {
            faceDetector = new FaceDetectionHelper(getApplicationContext());
        }
        return faceDetector.detectFaces(imageBytes, frameWidth, frameHeight, imageFormat, rotation, 0);
    }

    /**
     * Sends a batch of frames when no request is running and sending is allowed. serialProcessing
     * makes onBackPressed ignore back until onComplete, and the gate stays closed until that
     * completion.
     */
    private void recognizeSerialImages(FrameData... images) {
        Logger.debugMessage("recognizeSerialImages: starting recognizing serial images");

        if (!scanState.frameFinished)
            return;

        scanState.frameFinished = true;

        if (!scanState.sendToCore) {
            Logger.debugMessage("Do not send frame to Core");
            return;
        }
        scanState.serialProcessing = true;
        scanState.frameFinished = false;
        setOverlayPaused(false);

        Executors.newSingleThreadExecutor().execute(() -> runSerialRecognition(images));
    }

    /**
     * An empty or zero-size frame reopens the gate so the next frame can try. With sending
     * disabled the gate also stays open; otherwise it closes and the frame is recognized on an
     * executor.
     */
    private void recognizeFrame(FrameData frame) {
        Logger.debugMessage("recognizeImageProcessing");

        if (frame == null
                || frame.getBuffer() == null
                || frame.getFrame().width == 0
                || frame.getFrame().height == 0) {
            scanState.frameFinished = true;
            return;
        }

        scanState.frameFinished = true;

        if (!scanState.sendToCore) {
            Logger.debugMessage("Do not send frame to core");
            return;
        }

        scanState.frameFinished = false;
        scanState.currentFrame = frame;
        Executors.newSingleThreadExecutor().execute(this::recognizeFromPreview);
    }

    /**
     * Auto capture needs mode 2 and a connected torch that the scenario requires.
     */
    private boolean isAutoCaptureMode() {
        return scenarioMode == 2 && isBleConnectedAndActive();
    }

    private boolean isBleConnectedAndActive() {
        BLEWrapper wrapper = bleWrapper;
        return wrapper != null && wrapper.isConnected() && shouldBindBleService();
    }

    /**
     * A torch is required only when full authentication is available and the scenario uses the UV
     * torch.
     */
    @Override
    protected boolean shouldBindBleService() {
        return ReaderHelper.isFullAuthAvailable() && scenario.uvTorch;
    }

    /**
     * Snapshots a frame for later recognition. It returns null while inactive or when the camera,
     * overlay or preview view is missing. With autofocus support, the frame is decoded to get its
     * size and marked as bitmap input; otherwise the fragment's frame size and format are used. A
     * lightSource of 0 keeps the default light from createPreviewFrameInfo.
     */
    private FrameData createFrame(byte[] frame, int lightSource, int imageType, int length) {
        if (!active) {
            return null;
        }

        if (cameraFragment == null || overlayFragment == null) {
            return null;
        }

        if (cameraFragment.getPreviewView() == null) {
            return null;
        }

        CropConfig frameInfo;
        if (cameraFragment.isAutoFocusSupported()) {
            Bitmap src = DeviceChecks.decodeFrameBitmap(frame, cameraFragment.getPreviewHeight(), cameraFragment.getPreviewWidth());
            if (src == null) {
                return null;
            }

            frameInfo = createPreviewFrameInfo(src.getWidth(), src.getHeight(), 254);
        } else {
            frameInfo = createPreviewFrameInfo(cameraFragment.getFrameWidth(), cameraFragment.getFrameHeight(), cameraFragment.getImageFormat());
        }

        if (lightSource != 0) {
            frameInfo.light = lightSource;
        }

        frameInfo.bitmapInput = cameraFragment.isAutoFocusSupported()
                ? 1 : 0;

        frameInfo.bleConnected = isBleConnectedAndActive();
        frameInfo.format = cameraFragment.getImageFormat();
        applyCropRect(frameInfo);

        // rotation between the screen and the sensor in quarter turns
        int offset = (RotationUtils.toDegrees(orientation) - cameraFragment.getSensorRotation()) / 90;
        // Only the size of the turn is kept: a difference of -90 degrees gives -1, stored as 1,
        // and a difference of 360 in either direction gives 4 after the sign change, stored as 0.
        if (offset < 0) offset *= -1;
        if (offset == 4) offset = 0;

        FrameData image = new FrameData();
        image.setBuffer(
                cameraFragment.wrapBytes(Arrays.copyOf(frame, frame.length))
        );
        image.setFrame(frameInfo);
        image.setMode(imageType);
        image.setLength(length);
        image.setOffset(offset);

        return image;
    }

    /**
     * Builds the CropConfig with the camera's exposure data. For facing 1, the rotation is the
     * orientation in degrees minus the sensor rotation, with Java's remainder by 360 keeping the
     * sign, so 90 against 270 gives -180. Otherwise both are negated and added: sensor 90 at
     * orientation 0 gives -90. The light value depends first on a connected torch with the legacy
     * camera, then on the capturing state.
     */
    private CropConfig createPreviewFrameInfo(int frameWidth, int frameHeight, int format) {
        CropConfig frameInfo = new CropConfig(frameWidth, frameHeight, format);
        frameInfo.iso = cameraFragment.getSensorSensitivity();
        frameInfo.verticalAngle = cameraFragment.getFrameDuration();
        frameInfo.exposureTime = cameraFragment.getExposureTime();

        if (cameraFragment.getCameraFacing() == 1) {
            frameInfo.rotation = (RotationUtils.toDegrees(orientation) - cameraFragment.getSensorRotation()) % 360;
        } else {
            frameInfo.rotation = -cameraFragment.getSensorRotation() - RotationUtils.toDegrees(orientation);
        }

        boolean bleConnected = bleWrapper != null
                && bleWrapper.isConnected();

        frameInfo.light = ReaderHelper.isLegacyCapture(
                cameraFragment.getCameraId()
        ) && bleConnected
                ? 24 : cameraFragment.isCapturing()
                ? 67108870 : 6;

        return frameInfo;
    }

    /**
     * Converts the overlay card into crop bounds on the frame; with "none", no preview or no
     * overlay, nothing is set. For orientations other than 0 the card is transposed. It is then
     * offset from the overlay container into the camera container and scaled, preview width to
     * frame height and preview height to frame width. For a 1920 x 1080 frame in a 540 x 960
     * preview both ratios are 2, so a card left edge at 30 becomes cropLeft 60.
     */
    private void applyCropRect(CropConfig frameInfo) {
        final View preview = cameraFragment.getPreviewView();
        final ReaderOverlayFragment overlay = overlayFragment;
        boolean isReadyToCrop = !captureMode.equals("none")
                && preview != null
                && overlay != null;

        if (!isReadyToCrop) {
            return;
        }

        Rect maskRect = null;
        if (orientation == 0) {
            maskRect = new Rect(overlay.getCardBounds());
        } else {
            Rect temp = overlay.getCardBounds();
            if (temp != null) maskRect = new Rect(
                    temp.top,
                    temp.left,
                    temp.bottom,
                    temp.right
            );
        }

        if (maskRect == null) return;
        // A sensor rotation of 270 is passed to the offset helper as landscape.
        boolean landscape = cameraFragment.getSensorRotation() == 270;
        final Rect rect = MediaUtils.offsetRectBetweenViews(maskRect, topLayout, bottomLayout, landscape);

        float widthRatio = (float) cameraFragment.getFrameHeight() / preview.getWidth();
        float heightRatio = (float) cameraFragment.getFrameWidth() / preview.getHeight();

        frameInfo.cropTop = (int) (rect.top * heightRatio);
        frameInfo.cropBottom = (int) (rect.bottom * heightRatio);
        frameInfo.cropLeft = (int) (rect.left * widthRatio);
        frameInfo.cropRight = (int) (rect.right * widthRatio);
    }

    /**
     * Status text appears only when ReaderHelper.isScreenshotEnabled() is true, and it hides one
     * second after the latest message.
     */
    private void showMessage(String message) {

        if (!ReaderHelper.isScreenshotEnabled()) return;

        overlayFragment.showStatusText(message);
        handler.removeCallbacks(hideStatusTextTask);
        handler.postDelayed(hideStatusTextTask, 1000L);
    }

    private final Runnable hideStatusTextTask = new Runnable() {
        @Override
        public void run() {
            overlayFragment.setStatusTextVisible(false);
        }
    };

    /**
     * Back is ignored while a serial batch is being recognized.
     */
    @Override
    public void onBackPressed() {
        if (scanState.serialProcessing) return;
        super.onBackPressed();
    }
}
