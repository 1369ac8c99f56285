/*
 * Ends the two-stage card-bag exit: hides the footer when the second animation starts, and when it
 * ends clears the bag's isAnimating flag and finishes the activity.
 */
package com.vivo.pay.swing.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.view.View;

public class SwingCardBag$ExitAnimationListener$ActivityFinishListener extends AnimatorListenerAdapter {

    final SwingCardBag$ExitAnimationListener this$0;

    SwingCardBag$ExitAnimationListener$ActivityFinishListener(SwingCardBag$ExitAnimationListener l) {
        super();
        this$0 = l;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        SwingCardBag$ExitAnimationListener listener = this$0;
        Activity activity = listener.activity;
        // With no activity, isAnimating is left as it was and nothing is finished.
        if(activity != null) {
            listener.bag.isAnimating = false;
            activity.finish();
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {
        super.onAnimationStart(animator);
        // The footer lookup can return null, so it is checked before use.
        if(SwingCardBag.getFooterView(this$0.bag) != null)
            SwingCardBag.getFooterView(this$0.bag).setVisibility(View.INVISIBLE);
    }
}
