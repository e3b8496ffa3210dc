package com.ralnevio.documentreader.api;

/**
 * Plain fields with no synchronization. By default the second to fourth flags are true and the
 * others false.
 */
class ScanState {
    boolean isPaused;
    boolean isActive;
    int level;

    boolean firstFlag = false;
    boolean secondFlag = true;
    boolean thirdFlag = true;
    boolean fourthFlag = true;
    boolean fifthFlag = false;
    boolean sixthFlag = false;
    boolean seventhFlag = false;

    FrameData firstFrame = null;
    FrameData secondFrame = null;
    FrameData thirdFrame = null;
    FrameData fourthFrame = null;
    FrameData fifthFrame = null;
    FrameData sixthFrame = null;
    FrameData seventhFrame = null;
    FrameData eighthFrame = null;
    FrameData ninthFrame = null;
}
