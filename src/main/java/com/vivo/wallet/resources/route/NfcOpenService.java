package com.vivo.wallet.resources.route;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.template.IProvider;

/** Turning NFC on. */
public interface NfcOpenService extends IProvider {
    interface OpenNfcCallback {
        void onSuccess();

        /** -1 could not be turned on, -2 timed out, -3 not available. */
        void onFailed(int code);
    }

    boolean isNfcOpen();

    void autoOpenNfc(FragmentActivity activity, OpenNfcCallback callback);

    void openNfcSettings(FragmentActivity activity);

    boolean isNfcAvailable();
}
