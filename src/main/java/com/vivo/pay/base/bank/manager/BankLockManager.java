package com.vivo.pay.base.bank.manager;

/** The card lock under its manager-package name; see {@link com.vivo.pay.base.bank.tsm.BankLockManager}. */
public final class BankLockManager {
    private BankLockManager() {
    }

    public static com.vivo.pay.base.bank.tsm.BankLockManager getInstance() {
        return com.vivo.pay.base.bank.tsm.BankLockManager.getInstance();
    }
}
