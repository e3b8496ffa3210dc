/*
 * Holds the view ids that the reader screens look up in their layouts, grouped by screen. A
 * field's name need not match the name of the id it holds.
 */
package com.ralnevio.documentreader.api;

/**
 * Views of the reader screens' layouts.
 */
public final class ViewIds {
    // permission dialog
    public static final int titleText = R.id.titleText;
    public static final int subtitleText = R.id.subtitleText;
    public static final int noteText = R.id.noteText;
    public static final int settingsButton = R.id.settingsButton;
    public static final int permissionButton = R.id.permissionButton;
    public static final int grantButton = R.id.grantButton;
    /**
     * Here the field and the id differ: closeButton holds the id named backButton.
     */
    public static final int closeButton = R.id.backButton;

    // capture screen: its two containers, and the overlay's buttons by what they do
    public static final int overlayContainer = R.id.overlayContainer;
    public static final int cameraContainer = R.id.cameraContainer;
    /**
     * From here to doneButton each field name differs from the resource name it holds. A lookup
     * gets the view that the value names, so it is the value here, not the field name, that
     * decides which view a caller reaches.
     */
    public static final int torchButton = R.id.captureButton;
    public static final int captureButton = R.id.helpButton;
    public static final int frameModeButton = R.id.zoomOutButton;
    public static final int switchCameraButton = R.id.rotateButton;
    public static final int doneButton = R.id.zoomInButton;

    // manual crop
    public static final int imageView = R.id.imageView;
    public static final int polygonView = R.id.polygonView;
    public static final int progressBar = R.id.progressBar;
    public static final int cropProgress = R.id.cropProgress;
    public static final int cropFragmentContainer = R.id.cropFragmentContainer;

    // RFID screen
    public static final int skipButtonId = R.id.skipButtonId;
    /**
     * The RFID ids carry an Id suffix, which keeps them apart from the like-named settingsButton
     * and progressBar of the groups above.
     */
    public static final int settingsButtonId = R.id.settingsButtonId;
    public static final int progressBarId = R.id.progressBarId;
    public static final int cardContainerId = R.id.cardContainerId;
    public static final int batteryIconId = R.id.batteryIconId;
    public static final int connectionIconId = R.id.connectionIconId;
    public static final int statusLayoutId = R.id.statusLayoutId;
    public static final int statusTextId = R.id.statusTextId;
    public static final int hintTextId = R.id.hintTextId;
    public static final int cardAnimImageId = R.id.cardAnimImageId;
    public static final int cardImageId = R.id.cardImageId;
    public static final int statusIconId = R.id.statusIconId;
    public static final int titleTextId = R.id.titleTextId;
    public static final int helpViewId = R.id.helpViewId;
}
