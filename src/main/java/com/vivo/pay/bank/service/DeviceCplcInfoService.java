/*
 * Routed service that returns the device CPLC string by calling NfcInfoRequest.getCplc(true). It
 * needs no setup.
 */
package com.vivo.pay.bank.service;

import android.content.Context;

import com.vivo.pay.base.common.util.LogUtil;
import com.vivo.pay.base.http.json.NfcInfoRequest;
import com.vivo.wallet.resources.route.CplcInfoService;

@com.alibaba.android.arouter.facade.annotation.Route(path = "/nfc_bankcard/cplc_info_service")
public class DeviceCplcInfoService implements CplcInfoService {
    @Override
    public String getCplcInfo() {
        LogUtil.i("DeviceCplcInfoService", "get Device Data ");
        return NfcInfoRequest.getCplc(true);
    }





    /**
     * The service holds no state, so there is nothing to prepare.
     */
    @Override
    public void init(Context context) {

    }
}
