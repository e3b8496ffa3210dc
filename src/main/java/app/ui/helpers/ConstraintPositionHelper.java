package app.ui.helpers;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public class ConstraintPositionHelper {
    public static void setConstraints(TextView textView, double bottomMargin, double topMargin, int currentToConstraintId, int connectToConstraintId) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) textView.getLayoutParams();
        // A positive topMargin wins, and bottomMargin is checked only when topMargin is 0 or less.
        // For example, a topMargin of 30 stores 0.15.
        if (topMargin > 0.0) {
            params.A = (float) (topMargin * 50.0 / 100.0);
            params.i = -1;
            params.k = 0;
            params.h = 0;
        } else {
            params.A = 0.0f;
            // When bottomMargin is positive, h is left unchanged.
            if (bottomMargin > 0.0) {
                params.i = -1;
            } else {
                params.h = -1;
                // connectToConstraintId is applied only when currentToConstraintId is 0 and
                // neither margin is positive.
                if (currentToConstraintId == 0) {
                    params.i = connectToConstraintId;
                }
            }
            params.k = -1;
        }
        textView.setLayoutParams(params);
    }
}
