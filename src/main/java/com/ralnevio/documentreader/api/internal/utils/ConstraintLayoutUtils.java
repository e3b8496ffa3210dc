package com.ralnevio.documentreader.api.internal.utils;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

public class ConstraintLayoutUtils {
    /**
     * Reassigning the params applies the change. The view's params must be
     * ConstraintLayout.LayoutParams, or the cast throws.
     */
    public static void resetConstraints(View view) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        resetLayoutParams(layoutParams);
        view.setLayoutParams(layoutParams);
    }

    public static void resetLayoutParams(ConstraintLayout.LayoutParams layoutParams) {
        layoutParams.bottomToBottom = 0;
        layoutParams.endToEnd = 0;
        layoutParams.startToStart = 0;
        layoutParams.topToTop = 0;
    }
}
