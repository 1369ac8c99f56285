/*
 * Plays Lottie animations like its base view, but each of the three constructors calls init to set
 * hardware rendering. The mode therefore holds whether the view is inflated from a layout or built
 * in code.
 */
package com.vivo.pay.swing.view;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.RenderMode;

/** The swipe card animation: a Lottie view drawn by the hardware renderer. */
public class HardwareLottieView extends LottieAnimationView {

    public HardwareLottieView(Context context) {
        super(context);
        init();
    }

    public HardwareLottieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HardwareLottieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setRenderMode(RenderMode.HARDWARE);
    }
}
