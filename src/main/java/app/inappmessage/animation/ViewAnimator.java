/*
 * Fades a view by first setting its alpha to the start value, then animating it to the end value
 * over the given duration.
 */
package app.inappmessage.animation;

import android.animation.Animator;
import android.view.View;

/**
 * Fades views in and out.
 */
public class ViewAnimator {

    public void animateAlpha(View view, float from, float to, long duration, Animator.AnimatorListener listener) {
        view.setAlpha(from);
        view.animate().alpha(to).setDuration(duration).setListener(listener);
    }
}
