package com.vivo.pay.swing.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.pay.base.common.cardbag.CardBagView;

import cardholder.CardItem;

/**
 * The swipe card bag: a vertical list of cards (CardBagView) with the page's title, header,
 * footer, swipe view and indicator around it. Leaving the page plays a two-stage exit: the current
 * card drops to its target position (stage 1), then ExitAnimationListener moves it out, fades the
 * rest and finishes the activity (stage 2).
 */
public class SwingCardBag extends FrameLayout {
    /** Position of the card the user is on. */
    public int cardIndex;
    public View shadowView;
    public boolean isAnimating;

    private final CardBagView cardBagView;
    private final CardManager cardManager;
    private TextView titleView;
    private View headerView;
    private View footerView;
    private View swipeView;
    private View indicatorView;
    private int topOffset;
    private int bottomOffset;

    public SwingCardBag(Context context) {
        this(context, null);
    }

    public SwingCardBag(Context context, AttributeSet attrs) {
        super(context, attrs);
        cardBagView = new CardBagView(context);
        cardBagView.setLayoutManager(new LinearLayoutManager(context));
        addView(cardBagView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        cardManager = new CardManager(cardBagView);
    }

    public CardBagView getCardBagView() {
        return cardBagView;
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        cardBagView.setAdapter(adapter);
    }

    /** The views around the cards that the exit animation hides or fades; any may be null. */
    public void setDecorViews(TextView title, View header, View footer, View swipe, View indicator, View shadow) {
        titleView = title;
        headerView = header;
        footerView = footer;
        swipeView = swipe;
        indicatorView = indicator;
        shadowView = shadow;
    }

    /** Offsets of the current card from the top of the bag, used by the exit animation. */
    public void setOffsets(int top, int bottom) {
        topOffset = top;
        bottomOffset = bottom;
    }

    /**
     * Plays the exit animation from the current card and finishes the activity at its end. Without
     * a current card view the activity finishes at once.
     */
    public void exit(Activity activity) {
        if (isAnimating) {
            return;
        }
        CardItem<?> item = cardManager.getCardItem(cardIndex);
        if (item == null) {
            activity.finish();
            return;
        }
        isAnimating = true;
        View cardView = item.itemView;
        int targetY = topOffset + bottomOffset;
        ObjectAnimator stageOne = ObjectAnimator.ofFloat(cardView, View.TRANSLATION_Y, cardView.getTranslationY(), targetY);
        stageOne.setInterpolator(new PathInterpolator(0.2F, 0.0F, 0.2F, 1.0F));
        stageOne.setDuration(200L);
        stageOne.addListener(new SwingCardBag$ExitAnimationListener(this, cardView, targetY, activity));
        stageOne.start();
    }

    static CardManager getCardManager(SwingCardBag bag) {
        return bag.cardManager;
    }

    static TextView getTitleView(SwingCardBag bag) {
        return bag.titleView;
    }

    static View getHeaderView(SwingCardBag bag) {
        return bag.headerView;
    }

    static View getFooterView(SwingCardBag bag) {
        return bag.footerView;
    }

    static View getSwipeView(SwingCardBag bag) {
        return bag.swipeView;
    }

    static View getIndicatorView(SwingCardBag bag) {
        return bag.indicatorView;
    }

    static int getTopOffset(SwingCardBag bag) {
        return bag.topOffset;
    }

    static int getBottomOffset(SwingCardBag bag) {
        return bag.bottomOffset;
    }

    /** Finds the holder that shows the card at a position. */
    public static class CardManager {
        private final RecyclerView recyclerView;

        CardManager(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        public CardItem<?> getCardItem(int index) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(index);
            return holder instanceof CardItem ? (CardItem<?>) holder : null;
        }
    }
}
