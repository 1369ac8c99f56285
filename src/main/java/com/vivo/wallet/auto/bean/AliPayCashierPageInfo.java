/*
 * Immutable pair of a source package name and a bill entity, with a toString that a patch proxy
 * can replace.
 */
package com.vivo.wallet.auto.bean;

import androidx.annotation.NonNull;

import com.vivo.robust.ChangeQuickRedirect;
import com.vivo.robust.PatchProxy;
import com.vivo.robust.PatchProxyResult;
import com.vivo.wallet.auto.bean.request.AutoBillEntity;

public class AliPayCashierPageInfo {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final AutoBillEntity mAutoBillEntity;
    private final String mSrcPkg;

    public AliPayCashierPageInfo(String str, AutoBillEntity autoBillEntity) {
        this.mSrcPkg = str;
        this.mAutoBillEntity = autoBillEntity;
    }

    public AutoBillEntity getAutoBillEntity() {
        return this.mAutoBillEntity;
    }

    public String getSrcPkg() {
        return this.mSrcPkg;
    }

    @Override
    @NonNull
    public String toString() {
        // When the proxy reports the call as supported, its result is returned instead of the
        // string built below.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 861, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return "AliPayCashierPageInfo{mSrcPkg='" + this.mSrcPkg + "', mAutoBillEntity=" + this.mAutoBillEntity + '}';
    }
}
