package com.vivo.pay.bank.listener;

/** Settings of the card-number input row. */
public interface BankInputConfig {

    /** True when the input should not take the focus (and keyboard) as soon as it is shown. */
    boolean isDeferFocus();
}
