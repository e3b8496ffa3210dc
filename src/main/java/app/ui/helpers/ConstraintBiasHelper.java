/*
 * Sets a TextView's vertical bias inside a ConstraintLayout to half the given percentage, so 100
 * gives 0.5 and 60 gives 0.3.
 */
package app.ui.helpers;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public class ConstraintBiasHelper {
    public static void setBias(TextView textView, double percentage) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) textView.getLayoutParams();
        params.verticalBias = (float) (percentage * 50.0 / 100.0);
        textView.setLayoutParams(params);
    }
}
