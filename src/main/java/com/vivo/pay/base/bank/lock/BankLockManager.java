package com.vivo.pay.base.bank.lock;

/** The card lock under its lock-package name; see {@link com.vivo.pay.base.bank.tsm.BankLockManager}. */
public final class BankLockManager {
    private BankLockManager() {
    }

    public static com.vivo.pay.base.bank.tsm.BankLockManager getInstance() {
        return com.vivo.pay.base.bank.tsm.BankLockManager.getInstance();
    }
}
