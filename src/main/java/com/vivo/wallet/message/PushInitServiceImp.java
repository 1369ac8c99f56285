/*
 * Sets up the device push client when ARouter initializes this provider: debug mode follows
 * UrlConfig, then initialize and turnOnPush run in that order, and any exception thrown along the
 * way is logged rather than propagated.
 */
package com.vivo.wallet.message;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;

import com.vivo.push.PushManager;
import com.vivo.wallet.base.utils.LogUtils;
import com.vivo.wallet.resources.config.UrlConfig;

/**
 * Registered under this path so callers can obtain the service by route instead of by class.
 */
@Route(path = "/message/push_init_service")
public class PushInitServiceImp implements PushInitService {


    @Override
    public void init(Context context) {
        try {
            PushManager pushManager = PushManager.getInstance(context);
            pushManager.setDebugMode(UrlConfig.isDebugMode());
            pushManager.initialize();
            pushManager.turnOnPush();
        } catch (Exception e) {
            LogUtils.e("PushInitServiceImp", "PushInitServiceImp init error", e);
        }
    }
}
