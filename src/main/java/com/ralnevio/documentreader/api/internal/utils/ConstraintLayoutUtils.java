/*
 * Pins a ConstraintLayout child to all four sides of its parent. resetConstraints reads the view's
 * layout params, rewrites them through resetLayoutParams and sets them back, which requests a new
 * layout.
 */
package com.ralnevio.documentreader.api.internal.utils;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

public class ConstraintLayoutUtils {
    public static void resetConstraints(View view) {
        // The cast throws ClassCastException if the view's params are not ConstraintLayout params.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        resetLayoutParams(layoutParams);
        view.setLayoutParams(layoutParams);
    }

    public static void resetLayoutParams(ConstraintLayout.LayoutParams layoutParams) {
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
    }
}
