package com.vivo.wallet.resources.route;

import com.alibaba.android.arouter.facade.template.IProvider;

/** The device's CPLC (secure element identity), got from ARouter by route path. */
public interface CplcInfoService extends IProvider {
    String getCplcInfo();
}
