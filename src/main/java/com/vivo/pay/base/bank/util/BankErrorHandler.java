package com.vivo.pay.base.bank.util;

/** The bank error handler under its util-package name; see {@link com.vivo.pay.base.bank.helper.BankErrorHandler}. */
public final class BankErrorHandler {
    private BankErrorHandler() {
    }

    public static void report(String code, String msg) {
        com.vivo.pay.base.bank.helper.BankErrorHandler.report(code, msg);
    }
}
