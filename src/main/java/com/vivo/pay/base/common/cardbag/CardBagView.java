package com.vivo.pay.base.common.cardbag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The card bag: a vertical list of cards, each shown by a {@link CardHolder} that a
 * {@link CardBagAdapter} creates.
 */
public class CardBagView extends RecyclerView {

    /** Holder of one card of the bag. */
    public static class CardHolder extends RecyclerView.ViewHolder {
        public CardHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public CardBagView(Context context) {
        this(context, null);
    }

    public CardBagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardBagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        setOverScrollMode(OVER_SCROLL_NEVER);
    }
}
