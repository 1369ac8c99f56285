package com.vivo.pay.base.common.carddialog;

import android.content.Context;

/**
 * Builds a {@link CardDialog} with a listener for its two buttons.
 */
public class CardDialogBuilder {
    private Listener listener;

    /** Button clicks of a card dialog; the dialog closes after either. */
    public interface Listener {
        void onPositiveClick();

        void onNegativeClick();
    }

    public CardDialogBuilder setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public CardDialog build(Context context) {
        return new CardDialog(context, listener);
    }
}
