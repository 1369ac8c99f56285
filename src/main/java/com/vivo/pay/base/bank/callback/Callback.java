package com.vivo.pay.base.bank.callback;

/** Gets one value back from a dialog or list (for example the entry the user tapped). */
public interface Callback<T> {
    void onResult(T value);
}
