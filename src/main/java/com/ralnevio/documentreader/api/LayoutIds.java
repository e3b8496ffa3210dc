/*
 * Holds the layout resource ids of the permission dialog, the capture screen, the manual crop and
 * the RFID screen under fixed field names.
 */
package com.ralnevio.documentreader.api;

/**
 * Layouts of the reader screens.
 */
public final class LayoutIds {
    /**
     * These are R.layout ids and must be inflated before any view can be found.
     */
    public static final int permissionDialog = R.layout.reader_permission_dialog;
    public static final int logo_view = R.layout.reader_logo_view;
    public static final int activityCapture = R.layout.reader_capture_activity;
    public static final int cropFragment = R.layout.reader_crop_fragment;
    public static final int cropImage = R.layout.reader_crop_image;
    public static final int rfidLayout = R.layout.reader_rfid;
}
