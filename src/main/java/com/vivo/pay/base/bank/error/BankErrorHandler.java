package com.vivo.pay.base.bank.error;

/** The bank error handler under its error-package name; see {@link com.vivo.pay.base.bank.helper.BankErrorHandler}. */
public final class BankErrorHandler {
    private BankErrorHandler() {
    }

    public static void reportError(String code, String msg) {
        com.vivo.pay.base.bank.helper.BankErrorHandler.report(code, msg);
    }
}
