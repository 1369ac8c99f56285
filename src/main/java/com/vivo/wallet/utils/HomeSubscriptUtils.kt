/*
 * Supports the home subscript data flow. Two Gson TypeToken subclasses capture the
 * List<CommonInfo> type that a plain class literal would lose to erasure. A ResultCallback checks
 * a SubscriptResult before handing its data to refresh. Each callback method first offers the call
 * to PatchProxy and returns at once when it reports the call as supported, so its body runs only
 * otherwise.
 */
package com.vivo.wallet.utils

import callback.ResultCallback
import com.google.gson.reflect.TypeToken
import com.vivo.robust.ChangeQuickRedirect
import com.vivo.robust.PatchProxy
import com.vivo.wallet.base.utils.WalletLog
import com.vivo.wallet.walletresources.bean.CommonInfo
import com.vivo.wallet.walletresources.bean.DataInfo
import com.vivo.wallet.walletresources.bean.SubscriptResult

object HomeSubscriptUtils {
    private class AnimationShowingListTypeToken : TypeToken<List<CommonInfo>>()

    private class SubscriptShowingListTypeToken : TypeToken<List<CommonInfo>>()

    private class SubscriptResultCallback : ResultCallback<SubscriptResult>() {
        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        fun onSuccessWrapper(it: SubscriptResult?) {
            if (PatchProxy.proxy(arrayOf<Any?>(it), this, changeQuickRedirect, false, 28724, arrayOf<Class<*>>(SubscriptResult::class.java),
                    Void.TYPE).isSupported) {
                return
            }
            super.onSuccess(it)
            // A null result also fails this check, because null != "0". Once the check passes, the
            // result is known to be non-null, so the next line needs no safe call. For example,
            // code "1" is logged and dropped, and refresh is never reached.
            if (it?.getCode() != "0") {
                WalletLog.logError("HomeSubscriptUtils", "queryBillSourceList onSuccess but it.code " + it?.getCode())
                return
            }
            val data: DataInfo? = it.getData()
            if (data == null) {
                WalletLog.logError("HomeSubscriptUtils", "queryBillSourceList onSuccess but it null")
                return
            }
            refresh(data)
        }

        /**
         * Failures are only logged: the message leaves out the throwable, and nothing is retried.
         */
        public override fun onFailure(t: Throwable) {
            if (PatchProxy.proxy(arrayOf<Any?>(t), this, changeQuickRedirect, false, 28725, arrayOf<Class<*>>(Throwable::class.java),
                    Void.TYPE).isSupported) {
                return
            }
            super.onFailure(t)
            WalletLog.logError("HomeSubscriptUtils", "queryBillSourceList onFailure")
        }

        /**
         * Delegates to onSuccessWrapper, which runs its own PatchProxy check before the code and
         * data checks.
         */
        public override fun onSuccess(it: SubscriptResult?) {
            if (PatchProxy.proxy(arrayOf<Any?>(it), this, changeQuickRedirect, false, 28726, arrayOf<Class<*>>(Any::class.java),
                    Void.TYPE).isSupported) {
                return
            }
            onSuccessWrapper(it)
        }
    }

}
