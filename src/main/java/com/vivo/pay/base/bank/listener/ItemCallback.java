package com.vivo.pay.base.bank.listener;

/** Gets the item the user settled on. */
public interface ItemCallback<T> {
    void onItemSelected(T item);
}
