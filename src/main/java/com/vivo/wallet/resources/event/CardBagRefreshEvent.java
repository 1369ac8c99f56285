package com.vivo.wallet.resources.event;

/** Asks the card bag to reload; {@code type} says which kind of card changed (1 bank card). */
public class CardBagRefreshEvent {
    private final int type;

    public CardBagRefreshEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
