package com.vivo.pay.bank.listener;

/** Title-row callback of the bind-card list (same as the callback package's BankClickGuard). */
public interface BankClickGuard extends com.vivo.pay.bank.callback.BankClickGuard {
}
