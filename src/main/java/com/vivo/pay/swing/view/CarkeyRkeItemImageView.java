/*
 * Builds one remote button from three stacked children: an icon, a loading image over it, and a
 * name at the bottom. setContent stores the icons for rest and pressed. onPressStart and
 * onPressEnd swap between them while scaling the button to 90% and back in 100 ms. startLoading
 * shows and spins the loading image and sets the public isLoading flag. stopLoading and
 * animateUpdate undo this, and animateUpdate then bounces the icon.
 */
package com.vivo.pay.swing.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One button of the car-key remote: its icon (rest / pressed), its name, a press effect and a
 * loading state during which taps are ignored.
 */
public class CarkeyRkeItemImageView extends FrameLayout {
    /**
     * Public flag that startLoading sets and stopLoading clears; nothing in this class reads it.
     */
    public boolean isLoading;

    private final ImageView iconView;
    private final ImageView loadingView;
    private final TextView nameView;
    private int normalIcon;
    private int pressedIcon;

    public CarkeyRkeItemImageView(Context context) {
        this(context, null);
    }

    public CarkeyRkeItemImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iconView = new ImageView(context);
        loadingView = new ImageView(context);
        loadingView.setVisibility(GONE);
        nameView = new TextView(context);
        addView(iconView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(loadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(nameView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        // The name is kept out of accessibility because setContent puts the same text in the
        // button's content description, so talkback does not read it twice.
        nameView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    /** Sets the icons (drawable ids, at rest and pressed) and the function's name (read by talkback). */
    public void setContent(int normalIcon, int pressedIcon, String name) {
        this.normalIcon = normalIcon;
        this.pressedIcon = pressedIcon;
        nameView.setText(name);
        setContentDescription(name);
        // An id of 0 means no icon is set, so the current image is kept. The same check guards
        // every icon swap below.
        if (normalIcon != 0) {
            iconView.setImageResource(normalIcon);
        }
    }

    public void onPressStart() {
        if (pressedIcon != 0) {
            iconView.setImageResource(pressedIcon);
        }
        animate().scaleX(0.9f).scaleY(0.9f).setDuration(100L).start();
    }

    public void onPressEnd() {
        if (normalIcon != 0) {
            iconView.setImageResource(normalIcon);
        }
        animate().scaleX(1f).scaleY(1f).setDuration(100L).start();
    }

    /** Shows the loading drawable over the icon (started if animatable) until stopLoading. */
    public void startLoading(int loadingDrawable) {
        isLoading = true;
        loadingView.setImageResource(loadingDrawable);
        loadingView.setVisibility(VISIBLE);
        Drawable drawable = loadingView.getDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        } else {
            // A drawable that cannot animate itself is rotated instead: 20 turns over 20 s, one
            // turn a second. stopLoading cancels this and resets the rotation to 0.
            loadingView.animate().rotationBy(360f * 20).setDuration(20000L).start();
        }
    }

    public void stopLoading() {
        isLoading = false;
        Drawable drawable = loadingView.getDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).stop();
        }
        loadingView.animate().cancel();
        loadingView.setRotation(0f);
        loadingView.setVisibility(GONE);
    }

    /** Plays the short bounce that marks a state update of the function. */
    public void animateUpdate() {
        // Ends any loading first so the spinner is hidden and the icon is at rest before the
        // bounce.
        stopLoading();
        if (normalIcon != 0) {
            iconView.setImageResource(normalIcon);
        }
        AnimatorSet set = new AnimatorSet();
        // Scales only the icon, not the whole button, from 1 to 1.15 and back over 300 ms.
        set.playTogether(ObjectAnimator.ofFloat(iconView, SCALE_X, 1f, 1.15f, 1f),
                ObjectAnimator.ofFloat(iconView, SCALE_Y, 1f, 1.15f, 1f));
        set.setDuration(300L);
        set.start();
    }
}
