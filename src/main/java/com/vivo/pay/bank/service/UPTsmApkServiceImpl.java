/*
 * Routed service for a scan-to-pay flow. It shows install progress through UpTsmDownloadHandle,
 * turns a scanned QR string into a Bundle describing a web page, and supplies scan tip text.
 * checkUrl fetches a user auth code for the QR and builds the Bundle with title, page URL and auth
 * code. getScanTips uses a tip cached in ConfigStore, or else fetches and caches one. Both
 * requests go into a CompositeDisposable created by init, which release clears. init must run
 * first, because building the Bundle reads a string from the context.
 */
package com.vivo.pay.bank.service;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.vivo.pay.bank.R;
import com.vivo.pay.bank.network.ClickDebouncer;
import com.vivo.pay.bank.presenter.UpTsmDownloadHandle;
import com.vivo.pay.base.bank.bean.BasicConfig;
import com.vivo.pay.base.bank.bean.UserAuthCode;
import com.vivo.pay.base.bank.http.BankApi;
import com.vivo.pay.base.common.util.LogUtil;
import com.vivo.pay.base.db.dao.ConfigStore;
import com.vivo.pay.base.http.HttpEnvironment;
import com.vivo.pay.base.http.entities.DickeyValue;
import com.vivo.pay.base.http.entities.ReturnMsg;
import com.vivo.wallet.resources.route.RouteCallback;
import com.vivo.wallet.resources.route.UPTsmApkService;
import com.vivo.wallet.service.h5.config.H5Config;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 银联APK下载
 */
@com.alibaba.android.arouter.facade.annotation.Route(path = "/nfc_bankcard/uptsm_apk_service")
public class UPTsmApkServiceImpl implements UPTsmApkService {

    /**
     * 开启更新进度
     *
     * @param activity {@link FragmentActivity}
     */
    @Override
    public void showInstallProgress(FragmentActivity activity) {
        // Created for the first activity and reused after that, so later activities are ignored
        // until release sets it to null.
        if (downloadHandle == null) {
            downloadHandle = new UpTsmDownloadHandle(activity);
        }
        downloadHandle.startInstallProgress(-1);
    }

    /**
     * 检查二维码地址
     *
     * @param jsonStr  二维码内容
     * @param callback {@link RouteCallback.BundleCallback}
     */
    @Override
    public void checkUrl(String jsonStr, RouteCallback.BundleCallback callback) {
        LogUtil.d("UPTsmApkServiceImpl", "checkUrl: ");
        // A null callback or an empty QR string returns without calling any callback.
        if (callback == null || TextUtils.isEmpty(jsonStr)) {
            return;
        }
        //获取授权码
        fetchAuthCode(jsonStr, callback);
    }

    /**
     * 获取authCode
     *
     * @param qrCode   二维码
     * @param callback {@link RouteCallback.BundleCallback}
     */
    private void fetchAuthCode(String qrCode, RouteCallback.BundleCallback callback) {
        // The QR is encoded with ClickDebouncer.encode before it is sent. With no observeOn, the
        // callbacks run on the io thread.
        Disposable disposable = BankApi.getAuthCode(ClickDebouncer.encode(qrCode))
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<ReturnMsg<UserAuthCode>>() {
                    @Override
                    public void accept(ReturnMsg<UserAuthCode> returnMsg) throws Exception {
                        LogUtil.i("UPTsmApkServiceImpl", "getAuthCode: returnMsg = " + returnMsg);
                        if ("0".equals(returnMsg.code)) {
                            UserAuthCode data = returnMsg.data;
                            String userAuthCode = null;
                            String webHost = null;
                            boolean isWeChat = false;
                            Bundle bundle = new Bundle();
                            bundle.putString("INTENT_EXTRA_PAY_SOURCE", "2");
                            // Reads the title from the context stored by init.
                            bundle.putString("title", context.getString(R.string.titleAdvqrcode));
                            if (data != null) {
                                userAuthCode = data.getUserAuthCode();
                                //填充用户授权码
                                if (!TextUtils.isEmpty(userAuthCode)) {
                                    bundle.putString("INTENT_EXTRA_NFC_TAG_USER_AUTH_CODE", userAuthCode);
                                }
                                webHost = data.getHost();
                                // The host is reduced with H5Config.getDomain. A non-empty result
                                // is added to H5Config.trustedHosts.
                                if (!TextUtils.isEmpty(webHost)) {
                                    webHost = H5Config.getDomain(webHost);
                                    if (!TextUtils.isEmpty(webHost)) {
                                        H5Config.trustedHosts.add(webHost);
                                    }
                                }
                                //是否为微信域名
                                isWeChat = data.getWeChatDomain() == 1;
                            }
                            // For WeChat codes, web_url is a gateway page, chosen by
                            // HttpEnvironment.isRelease, with the encoded QR as its qrCode
                            // parameter. Otherwise the raw QR string itself becomes web_url.
                            if (isWeChat) {
                                bundle.putBoolean("wechat_qr_code", true);
                                if (HttpEnvironment.isRelease()) {
                                    bundle.putString("web_url", "https://qr.95516.com/qrcGtwWeb-web/api/open?qrCode=" + ClickDebouncer.encode(qrCode));
                                } else {
                                    bundle.putString("web_url", "https://open.unionpay.com/ajweb/help/hymSimulation/wx?qrCode=" + ClickDebouncer.encode(qrCode));
                                }
                            } else {
                                bundle.putString("web_url", qrCode);
                            }
                            callback.onSuccess(bundle);
                        } else {
                            // Any code other than "0" passes the server's code and message to the
                            // caller unchanged.
                            callback.onFailed(returnMsg.code, returnMsg.msg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.i("UPTsmApkServiceImpl", "getAuthCode: throwable = " + throwable.getMessage());
                        callback.onError(throwable);
                    }
                });

        // The request is tracked only after init has created the set, so that release can cancel
        // it.
        if (disposables != null) {
            disposables.add(disposable);
        }
    }

    /**
     * 获取扫描二维码提示语
     */
    @Override
    public void getScanTips(RouteCallback.BundleCallback callback) {
        // A cached tip is returned synchronously on the caller's thread. Otherwise the fetch runs
        // on io, and its callbacks run on the main thread.
        String desc = ConfigStore.getInstance().getValue("vivoPayQRPayDesc");
        LogUtil.d("UPTsmApkServiceImpl", "getScanTips: " + desc);
        if (!TextUtils.isEmpty(desc)) {
            Bundle b = new Bundle();
            b.putString("INTENT_KEY_SCAN_TIPS", desc);
            callback.onSuccess(b);
            return;
        }

        Disposable disposable = BankApi.getBasicConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ReturnMsg<BasicConfig>>() {
                    @Override
                    public void accept(ReturnMsg<BasicConfig> returnMsg) throws Exception {
                        if ("0".equals(returnMsg.code)) {
                            BasicConfig data = returnMsg.data;
                            // A "0" response with missing data or an empty tip still falls through
                            // to onFailed with code "0".
                            if (data != null && !TextUtils.isEmpty(data.vivoPayQRPayDesc)) {
                                Bundle b = new Bundle();
                                String remoteDesc = data.vivoPayQRPayDesc;
                                b.putString("INTENT_KEY_SCAN_TIPS", remoteDesc);
                                callback.onSuccess(b);
                                LogUtil.d("UPTsmApkServiceImpl", "getScanTips remote: " + remoteDesc);

                                //保存新的扫描提示语到数据库
                                DickeyValue dickeyValue = new DickeyValue();
                                dickeyValue.dictKey = "vivoPayQRPayDesc";
                                dickeyValue.dictValue = remoteDesc;
                                ConfigStore.getInstance().saveValue(dickeyValue);
                                return;
                            }
                        }
                        callback.onFailed(returnMsg.code, returnMsg.msg);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        callback.onError(throwable);
                    }
                });
        if (disposables != null) {
            boolean result = disposables.add(disposable);
            LogUtil.d("UPTsmApkServiceImpl", "size: " + disposables.size() + " ," + result);
        }
    }

    /**
     * 释放资源
     */
    @Override
    public void release() {
        // Release and null the handle, so the next showInstallProgress builds a new one for its
        // activity.
        if (downloadHandle != null) {
            downloadHandle.release();
            downloadHandle = null;
        }
        // clear cancels the tracked requests but keeps the set usable, so calls made after release
        // are still tracked.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.clear();
        }
    }

    @Override
    public void init(Context context) {
        this.context = context;
        disposables = new CompositeDisposable();
    }

    /**
     * Set by init and used for string resources in the auth code callback.
     */
    private Context context;
    private UpTsmDownloadHandle downloadHandle;
    /**
     * Created in init. Null before init, in which case requests are not tracked.
     */
    private CompositeDisposable disposables;
}
