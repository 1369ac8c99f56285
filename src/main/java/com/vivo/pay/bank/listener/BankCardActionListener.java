package com.vivo.pay.bank.listener;

import android.view.View;

/** A button of the card-number row was tapped; action 0 is the card-number field. */
public interface BankCardActionListener {

    void onCardAction(View view, int action);
}
