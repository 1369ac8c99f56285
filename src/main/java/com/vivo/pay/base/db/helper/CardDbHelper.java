package com.vivo.pay.base.db.helper;

import com.vivo.pay.base.core.CardManager;

/**
 * Keeps the local card data in step with the cards on the phone.
 */
public final class CardDbHelper {
    private static final CardDbHelper INSTANCE = new CardDbHelper();

    private CardDbHelper() {
    }

    public static CardDbHelper getInstance() {
        return INSTANCE;
    }

    /** Reads the cards again (after a card was added or removed). */
    public void refresh() {
        CardManager.getInstance().refreshCards();
    }
}
