package com.vivo.pay.base.http;

import com.vivo.pay.base.bank.http.WalletServer;

import okhttp3.OkHttpClient;

/**
 * The app's OkHttp client (shared with the wallet server requests).
 */
public final class VivoApiClient {
    private VivoApiClient() {
    }

    /**
     * @param retryOnFailure retry silently when a connection fails
     */
    public static OkHttpClient getHttpClient(boolean retryOnFailure) {
        OkHttpClient base = WalletServer.client();
        if (base.retryOnConnectionFailure() == retryOnFailure) {
            return base;
        }
        return base.newBuilder().retryOnConnectionFailure(retryOnFailure).build();
    }
}
