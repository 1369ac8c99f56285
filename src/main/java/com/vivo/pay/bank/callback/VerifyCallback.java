package com.vivo.pay.bank.callback;

/** All checks before binding a card passed. */
public interface VerifyCallback {

    void onVerified();
}
