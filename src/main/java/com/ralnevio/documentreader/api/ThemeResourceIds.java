/*
 * A fixed literal id next to a dialog style taken from R.
 */
package com.ralnevio.documentreader.api;

public final class ThemeResourceIds {
    public static final int resourceIdA = 2131951854;
    public static final int dialogTheme = R.style.ReaderDialogTheme;
}
