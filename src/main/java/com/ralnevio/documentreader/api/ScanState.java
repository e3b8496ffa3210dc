package com.ralnevio.documentreader.api;

/**
 * The capture screen's scan state. Plain fields with no synchronization. By default frameFinished,
 * stabilityCheck and sendToCore are true and the other flags false.
 */
class ScanState {
    boolean framePaused;
    boolean serialProcessing;
    int skippedFrames;

    boolean pictureRequested = false;
    boolean frameFinished = true;
    boolean stabilityCheck = true;
    boolean sendToCore = true;
    boolean uvFirstFlash = false;
    boolean uvSecondFlash = false;
    boolean flashStopped = false;

    FrameData lastFrame = null;
    FrameData currentFrame = null;
    FrameData baseFrame = null;
    FrameData uvFirstFrame = null;
    FrameData uvSecondFrame = null;
    FrameData whiteFrame = null;
    FrameData extraFrame = null;
    FrameData irLeftFrame = null;
    FrameData irRightFrame = null;
}
