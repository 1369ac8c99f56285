package com.vivo.wallet.bookkeep.utils;

/** Shared state of the smart-bill settings while that page is open. */
public class SmartBillManager {
    private static volatile SmartBillManager sInstance;

    public static SmartBillManager getInstance() {
        if (sInstance == null) {
            synchronized (SmartBillManager.class) {
                if (sInstance == null) {
                    sInstance = new SmartBillManager();
                }
            }
        }
        return sInstance;
    }

    /** Drops the shared instance when the settings page closes; the next use starts fresh. */
    public void release() {
        synchronized (SmartBillManager.class) {
            if (sInstance == this) {
                sInstance = null;
            }
        }
        BookKeepLog.d("SmartBillManager", "released");
    }
}
