/*
 * Mutable holder for a package name and a flag for whether a cashier was passed through; the flag
 * starts false and the name null.
 */
package com.vivo.wallet.auto.bean;

import com.vivo.robust.ChangeQuickRedirect;

public class CashierStatusWrapper {
    public static ChangeQuickRedirect changeQuickRedirect;
    private String mPkgName;
    private boolean mThroughCashier = false;

    public String getPkgName() {
        return this.mPkgName;
    }

    public boolean isThroughCashier() {
        return this.mThroughCashier;
    }

    public void setPkgName(String str) {
        this.mPkgName = str;
    }

    public void setThroughCashier(boolean z) {
        this.mThroughCashier = z;
    }

    /**
     * Sets both fields in one call, flag first, so callers need not pair the two setters.
     */
    public void updateStatus(boolean z, String str) {
        this.mThroughCashier = z;
        this.mPkgName = str;
    }
}
