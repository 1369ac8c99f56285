package com.vivo.pay.bank.listener;

/** Card-number row callback of the bind-card list (same as {@link BankCardActionListener}). */
public interface BankCardCallback extends BankCardActionListener {
}
