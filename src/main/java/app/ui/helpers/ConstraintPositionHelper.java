/*
 * Positions a TextView vertically inside a ConstraintLayout. The view is either biased between the
 * parent edges, hung below another view, or left with its top link unset.
 */
package app.ui.helpers;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public class ConstraintPositionHelper {
    public static void setConstraints(TextView textView, double bottomMargin, double topMargin, int currentToConstraintId, int connectToConstraintId) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) textView.getLayoutParams();
        // A positive topMargin is halved to give the bias, so 80 gives 0.4, and any below-view
        // link is replaced with links to both parent edges.
        if (topMargin > 0.0) {
            params.verticalBias = (float) (topMargin * 50.0 / 100.0);
            params.topToBottom = ConstraintLayout.LayoutParams.UNSET;
            params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        } else {
            params.verticalBias = 0.0f;
            // When bottomMargin is positive, topToTop is left unchanged.
            if (bottomMargin > 0.0) {
                params.topToBottom = ConstraintLayout.LayoutParams.UNSET;
            } else {
                // When neither margin is positive, the view links below connectToConstraintId only
                // if currentToConstraintId is 0; otherwise topToBottom keeps its previous value.
                params.topToTop = ConstraintLayout.LayoutParams.UNSET;
                if (currentToConstraintId == 0) {
                    params.topToBottom = connectToConstraintId;
                }
            }
            params.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
        }
        textView.setLayoutParams(params);
    }
}
