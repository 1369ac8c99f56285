/*
 * Drives a pair of "alpha" ValueAnimators for each switch between text and icon. startImageIn and
 * startTextIn first call cancel, then start both animators at once, staggered only by their start
 * delays. Timings and curves come from the shared AnimationBuilder. The helper animates no view
 * itself: each AnimationListener reads the "alpha" value per frame and applies it.
 */
package com.torviria.widget.toolbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;

/**
 * The cross-fades of a button switching between text and icon. "Image in": the first animation
 * runs "alpha" 1 to 0 (the text going), the second 0 to 1 (the icon coming). "Text in": the
 * first runs 0 to 1 (the text coming), the second 1 to 0 (the icon going). Starting one cancels
 * any fade still running.
 */
public class AnimationHelper {

    /** Hears one animation: each frame (value "alpha"), its start and end. */
    public interface AnimationListener {
        void onAnimationUpdate(ValueAnimator animation);

        void onAnimationStart(Animator animation);

        void onAnimationEnd(Animator animation);
    }

    /** Delays, durations and curves of both fades. */
    public static class AnimationBuilder {
        /**
         * Index 0 and 1 are the start delays of the first and second animation, index 2 and 3
         * their durations. By default both start immediately and last 250 ms, a simultaneous
         * cross-fade.
         */
        long[] imageInTimes = {0L, 0L, 250L, 250L};
        long[] textInTimes = {0L, 0L, 250L, 250L};
        /**
         * A null entry keeps ValueAnimator's default interpolator, because start only sets a
         * non-null one.
         */
        TimeInterpolator[] imageInInterpolators = new TimeInterpolator[2];
        TimeInterpolator[] textInInterpolators = new TimeInterpolator[2];

        /** Delay of the first and second animation, then their durations. */
        public AnimationBuilder setImageInTimes(long delay1, long delay2, long duration1, long duration2) {
            imageInTimes = new long[]{delay1, delay2, duration1, duration2};
            return this;
        }

        public AnimationBuilder setImageInInterpolators(TimeInterpolator first, TimeInterpolator second) {
            imageInInterpolators = new TimeInterpolator[]{first, second};
            return this;
        }

        public AnimationBuilder setTextInTimes(long delay1, long delay2, long duration1, long duration2) {
            textInTimes = new long[]{delay1, delay2, duration1, duration2};
            return this;
        }

        public AnimationBuilder setTextInInterpolators(TimeInterpolator first, TimeInterpolator second) {
            textInInterpolators = new TimeInterpolator[]{first, second};
            return this;
        }
    }

    private final AnimationBuilder builder;
    /**
     * Each listener may be null, in which case its animator runs with nobody observing it.
     */
    private AnimationListener imageFirst;
    private AnimationListener imageSecond;
    private AnimationListener textFirst;
    private AnimationListener textSecond;
    /**
     * These fields keep the pair currently running so that the next start or cancel can end it.
     */
    private ValueAnimator runningFirst;
    private ValueAnimator runningSecond;

    public AnimationHelper(AnimationBuilder builder) {
        this.builder = builder;
    }

    public void setImageInListeners(AnimationListener first, AnimationListener second) {
        imageFirst = first;
        imageSecond = second;
    }

    public void setTextInListeners(AnimationListener first, AnimationListener second) {
        textFirst = first;
        textSecond = second;
    }

    public void startImageIn() {
        // Prevents two cross-fades from overlapping on the same views.
        cancel();
        // With setImageInTimes(0, 125, 125, 125), the text fades out over 0–125 ms and the icon
        // fades in over 125–250 ms, one after the other.
        runningFirst = start(1f, 0f, builder.imageInTimes[0], builder.imageInTimes[2],
                builder.imageInInterpolators[0], imageFirst);
        runningSecond = start(0f, 1f, builder.imageInTimes[1], builder.imageInTimes[3],
                builder.imageInInterpolators[1], imageSecond);
    }

    public void startTextIn() {
        cancel();
        runningFirst = start(0f, 1f, builder.textInTimes[0], builder.textInTimes[2],
                builder.textInInterpolators[0], textFirst);
        runningSecond = start(1f, 0f, builder.textInTimes[1], builder.textInTimes[3],
                builder.textInInterpolators[1], textSecond);
    }

    public void cancel() {
        if (runningFirst != null) {
            // end() rather than cancel() jumps the animation to its final value and delivers
            // onAnimationEnd, so listeners leave the views at a settled alpha.
            runningFirst.end();
        }
        if (runningSecond != null) {
            runningSecond.end();
        }
        // Cleared so that a second cancel does not end the finished animators again.
        runningFirst = null;
        runningSecond = null;
    }

    private static ValueAnimator start(float from, float to, long delay, long duration, TimeInterpolator interpolator,
                                       final AnimationListener listener) {
        // The animator has no target object and only produces values, which listeners fetch with
        // getAnimatedValue("alpha").
        ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(PropertyValuesHolder.ofFloat("alpha", from, to));
        animator.setStartDelay(delay);
        animator.setDuration(duration);
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        if (listener != null) {
            // Called on every frame, delivering the current alpha between from and to.
            animator.addUpdateListener(listener::onAnimationUpdate);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    listener.onAnimationStart(animation);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    listener.onAnimationEnd(animation);
                }
            });
        }
        animator.start();
        // Returned already started so that the caller can store it for cancel.
        return animator;
    }
}
