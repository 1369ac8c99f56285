package com.vivo.wallet.resources.route;

import com.alibaba.android.arouter.facade.template.IProvider;

/** Facts about the cards on the device and the user's authorisation state. */
public interface NfcInfoService extends IProvider {
    interface AuthCallback {
        void onResult(boolean authorized);
    }

    int getDeviceCardCount();

    String getNfcData();

    void checkAuthState(AuthCallback callback);

    void release();
}
