package com.vivo.wallet.component;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

/** Lottie view of the feed's refresh header; it stops its animation when it leaves the window. */
public class ConsultRefreshLottieView extends LottieAnimationView {

    public ConsultRefreshLottieView(Context context) {
        super(context);
    }

    public ConsultRefreshLottieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConsultRefreshLottieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Stops the animation and goes back to its first frame. */
    public void stopAnimation() {
        cancelAnimation();
        setProgress(0f);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (isAnimating()) {
            cancelAnimation();
        }
        super.onDetachedFromWindow();
    }
}
