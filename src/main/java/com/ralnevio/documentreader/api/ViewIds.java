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
    public static final int closeButton = R.id.closeButton;
}
