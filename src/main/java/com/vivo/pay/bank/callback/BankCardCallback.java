package com.vivo.pay.bank.callback;

import android.view.View;

/** A pay-way row was chosen. */
public interface BankCardCallback {

    void onCardSelected(View view, int position);
}
