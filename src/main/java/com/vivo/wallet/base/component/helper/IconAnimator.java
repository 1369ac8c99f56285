/*
 * Picks the motion for an ImageView by checking whether its current drawable implements
 * Animatable. A null view does nothing.
 */
package com.vivo.wallet.base.component.helper;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/** Animates a status icon: an animated drawable is started, any other icon turns round once a second. */
public class IconAnimator {
    public static void animate(ImageView icon) {
        if (icon == null) {
            return;
        }
        Drawable drawable = icon.getDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
            return;
        }
        // The pivot is at half the view's own width and height, so it spins about its centre; with
        // INFINITE repeats it runs until the view's animation is cleared.
        RotateAnimation rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000L);
        rotate.setRepeatCount(Animation.INFINITE);
        icon.startAnimation(rotate);
    }
}
