package com.vivo.wallet.resources.route;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.template.IProvider;

/** The UnionPay TSM app: installing it and handling scanned payment codes through it. */
public interface UPTsmApkService extends IProvider {
    void showInstallProgress(FragmentActivity activity);

    void checkUrl(String jsonStr, RouteCallback.BundleCallback callback);

    void getScanTips(RouteCallback.BundleCallback callback);

    void release();
}
