package com.vivo.pay.bank.listener;

import android.text.Editable;
import android.text.TextWatcher;

/** Text changes of the bank-card number field; listeners handle the changed text in onInputChanged. */
public interface BankInputListener extends TextWatcher {

    /** The number text after a change. */
    void onInputChanged(Editable s);

    @Override
    default void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    default void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    default void afterTextChanged(Editable s) {
        onInputChanged(s);
    }
}
