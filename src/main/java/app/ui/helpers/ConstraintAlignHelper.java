/*
 * Sets a TextView's vertical position inside a ConstraintLayout parent. A positive percentage
 * links the view to both parent edges with a bias; otherwise the view is pinned to one edge.
 */
package app.ui.helpers;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public class ConstraintAlignHelper {
    public static void setBiasAndAnchor(TextView textView, double percentage, int alignment) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) textView.getLayoutParams();
        if (percentage > 0.0) {
            // The percentage is halved to give the bias: 100 gives 0.5 and 40 gives 0.2.
            params.verticalBias = (float) (percentage * 50.0 / 100.0);
            params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        } else {
            params.verticalBias = 0.0f;
            // Alignments 1 and 2 pin the view to the parent bottom; any other value pins it to the
            // top.
            if (alignment == 1 || alignment == 2) {
                params.topToTop = ConstraintLayout.LayoutParams.UNSET;
                params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            } else {
                params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                params.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
            }
        }
        textView.setLayoutParams(params);
    }
}
