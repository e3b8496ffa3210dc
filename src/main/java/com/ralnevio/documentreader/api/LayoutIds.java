package com.ralnevio.documentreader.api;

/**
 * Layouts of the reader screens.
 */
public final class LayoutIds {
    public static final int permissionDialog = R.layout.reader_permission_dialog;
}
