package com.vivo.pay.base.bank.callback;

import android.util.Log;

/**
 * Gets the result of a pick (an issuer, a card type). Subclasses override {@link #onResult} and
 * call super, which logs it.
 */
public abstract class ItemCallback<T> implements com.vivo.pay.base.bank.listener.ItemCallback<T> {

    public void onResult(T item) {
        Log.i("ItemCallback", "result " + item);
    }

    @Override
    public void onItemSelected(T item) {
        onResult(item);
    }
}
