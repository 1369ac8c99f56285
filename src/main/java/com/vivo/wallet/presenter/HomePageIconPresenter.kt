/*
 * Builds home page icon data for a HomePageIconView from two independent sources: a POST request
 * carrying device and app-version parameters, and a locally cached HomePageIconBean. Both paths
 * end in showHomePageIcons, and the boolean it receives tells the view which source the data came
 * from (false for network, true for cache). Each method and callback first asks PatchProxy whether
 * the call is supported and, if so, returns without running its own body. Network failure reaches
 * the view through showLoadFailed, while cache errors are only logged.
 */
package com.vivo.wallet.presenter

import cache.CacheManager
import com.vivo.ic.BaseLib
import com.vivo.robust.ChangeQuickRedirect
import com.vivo.robust.PatchProxy
import com.vivo.wallet.base.utils.DeviceUtils
import com.vivo.wallet.base.utils.WalletLog
import com.vivo.wallet.bean.HomePageIconBean
import com.vivo.wallet.bean.result.HomePageIconResult
import com.vivo.wallet.resources.utils.AppUtils
import com.vivo.wallet.resources.utils.AppVersionUtils
import io.reactivex.disposables.Disposable
import mvp.BasePresenter
import mvp.HomePageIconView
import netcallback.RequestCallback
import netconfig.RequestConfig
import network.HttpRequest
import rxsupport.BaseObserver
import scheduler.SchedulerProvider
import java.util.HashMap

/**
 * mView comes from BasePresenter and may be null, so callbacks that touch the view check it before
 * each use.
 */
class HomePageIconPresenter(view: HomePageIconView?) : BasePresenter<HomePageIconView>(view) {
    fun loadDataFromNet(tag: String) {
        // When PatchProxy reports the call as supported, the method returns at once and no request
        // is built or sent.
        if (PatchProxy.proxy(arrayOf<Any?>(tag), this, changeQuickRedirect, false, 21403, arrayOf<Class<*>>(String::class.java), Void.TYPE).isSupported) {
            return
        }
        // Every entry here becomes a request parameter, so renaming a key changes what the server
        // receives.
        val params: MutableMap<String, Any> = HashMap()
        val screenSize: String = AppUtils.getInstance().getScreenSizeWithStar()
        params["screenSize"] = screenSize
        params["netType"] = AppUtils.getNetTypeByNum()
        params["connectType"] = AppUtils.getNetworkConnectTypeByNum()
        params["appstoreVersion"] = AppUtils.getAppVersionCode(BaseLib.getContext(), "com.bbk.appstore")
        val oStatus = DeviceUtils.getOStatus()
        // A null oStatus is sent as an empty string, so the key is always present.
        params["oStatus"] = oStatus ?: ""
        params["oStatusMedia"] = if (DeviceUtils.isOStatusMedia()) "1" else "0"
        val wechatVersion = AppVersionUtils.getWechatVersion()
        // A version of 0 or below leaves out the wechatver key entirely rather than sending a
        // zero.
        if (wechatVersion > 0) {
            params["wechatver"] = wechatVersion
        }
        val openSdkVersion = AppVersionUtils.getOpenSdkVersion()
        params["opensdkver"] = openSdkVersion
        val quickAppVersion: String = AppVersionUtils.getQuickAppPVersion()
        params["quickAppPkgVersionCode"] = quickAppVersion
        // The builder sets method, tag, params and callback first; nothing is sent until execute()
        // at the end of the chain.
        HttpRequest.create(HomePageIconResult::class.java).method(RequestConfig.Method.POST).tag(tag).params(params).callback(object : RequestCallback() {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null

            // Receives the already cast result from onSuccess and forwards it to the base callback
            // before touching the view.
            fun handleSuccess(result: HomePageIconResult?) {
                if (PatchProxy.proxy(arrayOf<Any?>(result), this, changeQuickRedirect, false, 21412, arrayOf<Class<*>>(HomePageIconResult::class.java), Void.TYPE).isSupported) {
                    return
                }
                super.onSuccess(result)
                WalletLog.info("HomePageIconPresenter", "HomePageIconPresenter loadDataFromNet onSuccess")
                // A missing view or a null result is logged and dropped, so the view gets neither
                // icons nor a failure call.
                if (mView == null || result == null) {
                    WalletLog.info("HomePageIconPresenter", "HomePageIconPresenter loadDataFromNet mView==null || homePageIconResult==null")
                    return
                }
                val resultCode = result.code
                // Only code "0" updates the view; any other code, for example "1", leaves the view
                // unchanged without logging or reporting a failure.
                if (resultCode == "0") {
                    mView.showHomePageIcons(result, false)
                    WalletLog.info("HomePageIconPresenter", "HomePageIconPresenter loadDataFromNet homePageIconResult.code success")
                }
            }

            override fun onFailure(throwable: Throwable?) {
                if (PatchProxy.proxy(arrayOf<Any?>(throwable), this, changeQuickRedirect, false, 21413, arrayOf<Class<*>>(Throwable::class.java), Void.TYPE).isSupported) {
                    return
                }
                super.onFailure(throwable)
                WalletLog.info("HomePageIconPresenter", "HomePageIconPresenter loadDataFromNet onFailure")
                if (mView != null) {
                    // Both arguments are empty strings, so the view gets no message text from this
                    // path.
                    mView.showLoadFailed("", "")
                }
            }

            override fun onSuccess(homePageIconResult: Any?) {
                if (PatchProxy.proxy(arrayOf<Any?>(homePageIconResult), this, changeQuickRedirect, false, 21414, arrayOf<Class<*>>(Any::class.java), Void.TYPE).isSupported) {
                    return
                }
                // The cast is to a nullable type, so a null body passes through to the null check
                // in handleSuccess; a body of any other type would throw ClassCastException here.
                handleSuccess(homePageIconResult as HomePageIconResult?)
            }
        }).execute()
    }

    fun loadDataFromCache(tag: String) {
        if (PatchProxy.proxy(arrayOf<Any?>(tag), this, changeQuickRedirect, false, 21402, arrayOf<Class<*>>(String::class.java), Void.TYPE).isSupported) {
            return
        }
        // Loads the cached HomePageIconBean stored under "home_icon_cache_key"; despite its name,
        // the value is the stream of cached data, not a key.
        val homePageIconCacheKey = CacheManager.getInstance().load(HomePageIconBean::class.java, false, "home_icon_cache_key")
        // Wraps the cached icon data in a result object
        val toResult = { iconData: HomePageIconBean ->
            val homePageIconResult = HomePageIconResult()
            homePageIconResult.mData = iconData
            homePageIconResult
        }
        // observeOn(SchedulerProvider.ui()) makes onNext, onError and onComplete run on the UI
        // scheduler, and subscribe starts the cache read.
        homePageIconCacheKey.map(toResult).observeOn(SchedulerProvider.ui()).subscribe(object : BaseObserver() {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null

            override fun onSubscribe(d: Disposable) {
                if (PatchProxy.proxy(arrayOf<Any?>(d), this, changeQuickRedirect, false, 21407, arrayOf<Class<*>>(Disposable::class.java), Void.TYPE).isSupported) {
                    return
                }
                WalletLog.info("HomePageIconPresenter", "HomePageIconPresenter loadDataFromCache onSubscribe")
            }

            fun handleResult(homePageIconResult: HomePageIconResult) {
                if (PatchProxy.proxy(arrayOf<Any?>(homePageIconResult), this, changeQuickRedirect, false, 21408, arrayOf<Class<*>>(HomePageIconResult::class.java), Void.TYPE).isSupported) {
                    return
                }
                if (mView != null) {
                    // Passing true lets the view tell cached icons apart from the fresh ones
                    // loadDataFromNet delivers with false.
                    mView.showHomePageIcons(homePageIconResult, true)
                }
                WalletLog.info("HomePageIconPresenter", "HomePageIconPresenter loadDataFromCache onNext")
            }

            // A cache failure is only logged; the view is not told, so the network path must still
            // supply data.
            override fun onError(e: Throwable) {
                if (PatchProxy.proxy(arrayOf<Any?>(e), this, changeQuickRedirect, false, 21409, arrayOf<Class<*>>(Throwable::class.java), Void.TYPE).isSupported) {
                    return
                }
                WalletLog.info("HomePageIconPresenter", "HomePageIconPresenter loadDataFromCache onError")
            }

            override fun onComplete() {
                if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 21410, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
                    return
                }
                WalletLog.info("HomePageIconPresenter", "HomePageIconPresenter loadDataFromCache onComplete")
            }

            override fun onNext(homePageIconResult: Any) {
                if (PatchProxy.proxy(arrayOf<Any?>(homePageIconResult), this, changeQuickRedirect, false, 21411, arrayOf<Class<*>>(Any::class.java), Void.TYPE).isSupported) {
                    return
                }
                // Every emitted item comes from toResult, so the cast to HomePageIconResult
                // matches what the map step produced.
                handleResult(homePageIconResult as HomePageIconResult)
            }
        })
    }

    companion object {
        /**
         * The presenter's own guards read this companion field, while each anonymous callback
         * object guards with its own changeQuickRedirect field.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
