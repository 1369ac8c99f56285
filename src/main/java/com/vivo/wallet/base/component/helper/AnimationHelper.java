/*
 * Builds, starts and returns a 0-to-1 ValueAnimator. On each frame the listener gets the eased
 * value and the view is asked to lay out again, and the listener is told once the run ends.
 */
package com.vivo.wallet.base.component.helper;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.PathInterpolator;

/** Runs a 300 ms progress animation (0 to 1) for a view; the listener lays the view out per step and is told at the end. */
public class AnimationHelper {
    public static final long DURATION_MS = 300L;

    public interface AnimationListener {
        void onUpdate(float value);

        void onEnd();
    }

    public static ValueAnimator animate(final View view, final AnimationListener listener) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION_MS);
        // Control points (0.33, 0) and (0.67, 1) mirror each other about (0.5, 0.5), giving a
        // symmetric ease-in-out curve.
        animator.setInterpolator(new PathInterpolator(0.33f, 0f, 0.67f, 1f));
        animator.addUpdateListener(a -> {
            if (listener != null) {
                listener.onUpdate((float) a.getAnimatedValue());
            }
            if (view != null) {
                view.requestLayout();
            }
        });
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (listener != null) {
                    listener.onEnd();
                }
            }
        });
        animator.start();
        return animator;
    }
}
