package app.ui.helpers;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public class ConstraintPositionHelper {
    public static void setConstraints(TextView textView, double bottomMargin, double topMargin, int currentToConstraintId, int connectToConstraintId) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) textView.getLayoutParams();
        // A positive topMargin wins, and bottomMargin is checked only when topMargin is 0 or less.
        // For example, a topMargin of 30 stores 0.15.
        if (topMargin > 0.0) {
            params.verticalBias = (float) (topMargin * 50.0 / 100.0);
            params.topToBottom = -1;
            params.bottomToBottom = 0;
            params.topToTop = 0;
        } else {
            params.verticalBias = 0.0f;
            // When bottomMargin is positive, topToTop is left unchanged.
            if (bottomMargin > 0.0) {
                params.topToBottom = -1;
            } else {
                params.topToTop = -1;
                // connectToConstraintId is applied only when currentToConstraintId is 0 and
                // neither margin is positive.
                if (currentToConstraintId == 0) {
                    params.topToBottom = connectToConstraintId;
                }
            }
            params.bottomToBottom = -1;
        }
        textView.setLayoutParams(params);
    }
}
