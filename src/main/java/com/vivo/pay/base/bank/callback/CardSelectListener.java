package com.vivo.pay.base.bank.callback;

/**
 * Told when the user picks a card issuer in a bind list: {@link #onIssuerSelected} opens the
 * issuer's bind flow, {@link #onIssuerApply} applies with it at once.
 */
public interface CardSelectListener<T> extends com.vivo.pay.base.bank.listener.CardSelectListener<T> {

    @Override
    default void onItemClick(T item, int position) {
        onIssuerSelected(item, position);
    }

    default void onIssuerSelected(T item, int cardType) {
    }

    default void onIssuerApply(T item) {
    }
}
