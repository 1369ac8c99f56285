package com.vivo.pay.base.bank.listener;

/**
 * Told when the user picks an item (an issuer, a phone number, a guide entry) at a position.
 * The lists and the screens name this one event differently; every name leads to
 * {@link #onItemClick(Object, int)}, and an implementation overrides the name it knows.
 */
public interface CardSelectListener<T> {

    /** The item at position was picked. By default handed on as a bound phone number. */
    default void onItemClick(T item, int position) {
        onPhoneBound(item, position);
    }

    default void onSelect(T item, int position) {
        onItemClick(item, position);
    }

    default void onCardSelected(T item, Integer position) {
        onItemClick(item, position == null ? -1 : position);
    }

    /** A reserved phone number was picked. */
    default void onPhoneBound(T item, int position) {
    }
}
