/*
 * Subclass of the Material CircularRevealFrameLayout marked deprecated. Its only constructor is
 * protected and passes null for both super arguments.
 */
package view;

import com.google.android.material.circularreveal.CircularRevealFrameLayout;

@Deprecated
public class DeprecatedCircularRevealLayout extends CircularRevealFrameLayout {

    protected DeprecatedCircularRevealLayout() {
        super(null, null);
    }
}
