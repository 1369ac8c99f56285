/*
 * Runs when the first exit animation of the card bag ends. It hides the selected card with its
 * front and back views, the shadow and the title. It then either starts a second 180 ms stage that
 * slides the card up and fades out the header and footer, or finishes the activity at once.
 * ActivityFinishListener closes the activity after the second stage.
 */
package com.vivo.pay.swing.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.view.animation.PathInterpolator;

import com.vivo.pay.base.common.util.DeviceUtils;

import res.DimenRes;

import cardholder.CardWithFrontView;
import cardholder.CardWithBackView;
import cardholder.CardItem;

public class SwingCardBag$ExitAnimationListener extends AnimatorListenerAdapter {

    /**
     * Keeps the bag, the moving card view, the indicator's base Y and the activity to finish, for
     * use when the animation ends.
     */
    SwingCardBag$ExitAnimationListener(SwingCardBag swingcardbag, View tmpCardView, int i, Activity activity1) {
        super();
        bag = swingcardbag;
        cardView = tmpCardView;
        targetY = i;
        activity = activity1;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        // The card is looked up by the bag's current cardIndex and may be null; its front and back
        // views are hidden only if it implements the matching interface.
        CardItem cardItem = SwingCardBag.getCardManager(bag).getCardItem(bag.cardIndex);
        if(cardItem != null) {
            cardItem.setVisibility(View.INVISIBLE);
            if(cardItem instanceof CardWithFrontView) {
                View frontView = ((CardWithFrontView)cardItem).getFrontView(false);
                if(frontView != null)
                    frontView.setVisibility(View.INVISIBLE);
            }
            if(cardItem instanceof CardWithBackView) {
                View backView = ((CardWithBackView)cardItem).getBackView(false);
                if(backView != null)
                    backView.setVisibility(View.INVISIBLE);
            }
        }
        if(bag.shadowView != null)
            bag.shadowView.setVisibility(View.INVISIBLE);
        if(SwingCardBag.getTitleView(bag) != null)
            SwingCardBag.getTitleView(bag).setVisibility(View.GONE);
        // The second stage runs only when both header and footer exist. Otherwise the activity is
        // finished at once.
        if(SwingCardBag.getHeaderView(bag) != null && SwingCardBag.getFooterView(bag) != null) {
            // The card moves from the combined top and bottom offsets to the negative of that sum
            // plus cardBagOffset, so it ends above where it started.
            ObjectAnimator objectanimator = ObjectAnimator.ofFloat(cardView, View.TRANSLATION_Y, new float[] {
                SwingCardBag.getTopOffset(bag) + SwingCardBag.getBottomOffset(bag), -(SwingCardBag.getTopOffset(bag) + SwingCardBag.getBottomOffset(bag) + bag.getResources().getDimensionPixelSize(DimenRes.cardBagOffset))
            });
            ObjectAnimator objectanimator1;
            // On devices DeviceUtils marks as special, the swipe view fades instead of the header.
            if(DeviceUtils.isSpecialDevice(bag.getContext()))
                objectanimator1 = ObjectAnimator.ofFloat(SwingCardBag.getSwipeView(bag), View.ALPHA, new float[] {
                    1.0F, 0.0F
                });
            else
                objectanimator1 = ObjectAnimator.ofFloat(SwingCardBag.getHeaderView(bag), View.ALPHA, new float[] {
                    1.0F, 0.0F
                });
            ObjectAnimator objectanimator2 = ObjectAnimator.ofFloat(SwingCardBag.getFooterView(bag), View.ALPHA, new float[] {
                1.0F, 0.0F
            });
            AnimatorSet animatorset = new AnimatorSet();
            // The interpolator and duration set on the AnimatorSet apply to every child animator.
            animatorset.setInterpolator(new PathInterpolator(0.4F, 0.0F, 0.88F, 0.41F));
            animatorset.setDuration(180L);
            // A visible indicator also slides from targetY minus the top margin to targetY plus
            // the bottom margin; a hidden or missing one is left out.
            if(SwingCardBag.getIndicatorView(bag) != null && SwingCardBag.getIndicatorView(bag).getVisibility() == View.VISIBLE)
                animatorset.playTogether(new Animator[] {
                    objectanimator, objectanimator1, objectanimator2, ObjectAnimator.ofFloat(SwingCardBag.getIndicatorView(bag), View.TRANSLATION_Y, new float[] {
                        targetY - bag.getResources().getDimensionPixelSize(DimenRes.cardBagTopMargin), targetY + bag.getResources().getDimensionPixelSize(DimenRes.cardBagBottomMargin)
                    })
                });
            else
                animatorset.playTogether(new Animator[] {
                    objectanimator, objectanimator1, objectanimator2
                });
            animatorset.addListener(new SwingCardBag$ExitAnimationListener$ActivityFinishListener(this));
            animatorset.start();
        } else if (activity != null) {
            // Without both header and footer, the flag is cleared and the activity finishes here;
            // with no activity neither happens.
            bag.isAnimating = false;
            activity.finish();
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {
        super.onAnimationStart(animator);
    }

    final SwingCardBag bag;
    final View cardView;
    final int targetY;
    final Activity activity;
}
