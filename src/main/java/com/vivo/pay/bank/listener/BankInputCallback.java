package com.vivo.pay.bank.listener;

/** Input settings handed to the bind-card list (same as {@link BankInputConfig}). */
public interface BankInputCallback extends BankInputConfig {
}
