/*
 * Tilts an ImageView back and forth around its X and Y axes using endlessly reversing rotation
 * animators. startAnimation cancels whatever set is running and builds a fresh pair of animators.
 * It then uses the style to pick which animators play and their ranges, starts the set and shows
 * the view. stop cancels a running set and hides the view.
 */
package app.ui.helpers;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import java.util.Iterator;

public final class ImageWobbler {
    /**
     * Default range for both animators, -30 to 30 degrees; several styles overwrite it.
     */
    private final float startAngle = -30.0f;
    private final float endAngle = 30.0f;
    private final ImageView imageView;
    /**
     * Replaced on every startAnimation call, so it refers to the most recent set.
     */
    private AnimatorSet animatorSet;

    public ImageWobbler(ImageView imageView) {
        this.animatorSet = new AnimatorSet();
        this.imageView = imageView;
    }

    private ObjectAnimator createRotationXAnimator(ImageView imageView) {
        ObjectAnimator rotationX = ObjectAnimator.ofFloat(imageView, "rotationX", startAngle, endAngle);
        // Each pass lasts 1200 ms, and REVERSE with an INFINITE repeat count swings back
        // and forth forever. One full out-and-back swing is 2400 ms.
        rotationX.setDuration(1200L);
        rotationX.setRepeatMode(ValueAnimator.REVERSE);
        rotationX.setRepeatCount(ValueAnimator.INFINITE);
        rotationX.setInterpolator(new AccelerateDecelerateInterpolator());
        return rotationX;
    }

    private ObjectAnimator createRotationYAnimator(ImageView imageView) {
        ObjectAnimator rotationY = ObjectAnimator.ofFloat(imageView, "rotationY", startAngle, endAngle);
        rotationY.setDuration(1200L);
        rotationY.setRepeatMode(ValueAnimator.REVERSE);
        rotationY.setRepeatCount(ValueAnimator.INFINITE);
        rotationY.setInterpolator(new AccelerateDecelerateInterpolator());
        return rotationY;
    }

    public void startAnimation(int style) {
        // The children are cancelled as well as the set, so no infinitely repeating animator from
        // the previous style keeps running.
        Iterator<Animator> iterator = this.animatorSet.getChildAnimations().iterator();
        while (iterator.hasNext()) iterator.next().cancel();
        this.animatorSet.cancel();
        this.animatorSet = new AnimatorSet();

        ObjectAnimator rotationX = createRotationXAnimator(this.imageView);
        ObjectAnimator rotationY = createRotationYAnimator(this.imageView);

        switch (style) {
            case 0:
                // setFloatValues replaces the -30 to 30 range. Styles 0 and 4 swing X between -30
                // and flat and Y between 30 and flat; style 8 swings both between flat and -30.
                rotationX.setFloatValues(-30.0f, 0.0f);
                rotationY.setFloatValues(30.0f, 0.0f);
                this.animatorSet.playTogether(rotationX, rotationY);
                break;
            case 1:
                this.animatorSet.play(rotationX);
                break;
            case 2:
                this.animatorSet.play(rotationY);
                break;
            case 4:
                rotationX.setFloatValues(-30.0f, 0.0f);
                rotationY.setFloatValues(30.0f, 0.0f);
                this.animatorSet.playTogether(rotationX, rotationY);
                break;
            case 8:
                rotationX.setFloatValues(0.0f, -30.0f);
                rotationY.setFloatValues(0.0f, -30.0f);
                this.animatorSet.playTogether(rotationX, rotationY);
                break;
        }

        // Any style not listed plays no animators, but the empty set still starts and the view is
        // still made visible.
        this.animatorSet.start();
        this.imageView.setVisibility(View.VISIBLE);
    }


    public void stop() {
        AnimatorSet animatorSet = this.animatorSet;
        // When the set is not running, nothing is cancelled and the view's visibility is left as
        // it is.
        if (animatorSet != null && animatorSet.isRunning()) {
            this.animatorSet.cancel();
            imageView.setVisibility(View.INVISIBLE);
        }
    }

}
