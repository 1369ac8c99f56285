/*
 * Plays a one-shot frame animation, then switches to a second, static-frame drawable and starts it
 * once the animation's total duration has passed. playAnimation schedules the switch as a delayed
 * message to a handler that holds the view only through a weak reference, so a pending message
 * does not keep a detached view alive.
 */
package com.vivo.pay.swing.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.vivo.pay.swing.R2;

import java.lang.ref.WeakReference;

public class LoadCardImageView extends AppCompatImageView {

    /**
     * Created along with the view, so it posts to the looper of the thread that built the view.
     */
    private Handler animHandler=new AnimationHandler(this);

    public LoadCardImageView(Context context) {
        super(context);
    }

    public LoadCardImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadCardImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void playAnimation() {
        setImageResource(R2.drawable.animationFrames);

        AnimationDrawable drawable =(AnimationDrawable) getDrawable();
        if (drawable != null) {
            drawable.stop();

            // Going back to frame 0 after stopping makes a replay start from the beginning, not
            // where the last run stopped.
            drawable.selectDrawable(0);

            drawable.start();
            long duration = 0;
            // The total length is the sum of the frame durations; for example, three frames of 100
            // and one of 200 give 500 before the switch.
            for (int i = 0; i < drawable.getNumberOfFrames(); i++) {
                duration += drawable.getDuration(i);
            }

            // Clears any switch still pending from an earlier call, so a replay is not cut short
            // by the old timer.
            animHandler.removeMessages(100);
            animHandler.sendEmptyMessageDelayed(100,duration);
        }
    }

    public void stopAnimation() {
        AnimationDrawable drawable =(AnimationDrawable) getDrawable();
        // Only stops the current drawable: a switch already scheduled by playAnimation is not
        // removed and can still run.
        if (drawable != null) {
            drawable.stop();
        }
    }

    private static class AnimationHandler extends Handler {
        private WeakReference<LoadCardImageView> viewRef;

        public AnimationHandler(LoadCardImageView view) {
            viewRef=new WeakReference<>(view);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                if (viewRef != null) {

                    LoadCardImageView contentView = viewRef.get();
                    if (contentView == null) {
                        return;
                    }

                    AnimationDrawable drawable =(AnimationDrawable) contentView.getDrawable();
                    if (drawable != null) {

                        drawable.stop();
                        // The replacement drawable is cast and started as an AnimationDrawable
                        // right after this, so the resource must be one.
                        contentView.setImageResource(R2.drawable.staticFrame);

                        AnimationDrawable animation = (AnimationDrawable) contentView.getDrawable();
                        animation.start();
                    }
                }
            }
        }
    }
}
