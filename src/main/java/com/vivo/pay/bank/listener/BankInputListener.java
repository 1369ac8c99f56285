package com.vivo.pay.bank.listener;

import android.text.TextWatcher;

/** Text changes of the bank-card number field. */
public interface BankInputListener extends TextWatcher {
}
