package com.vivo.adsdk.common.imp;

/**
 * The ad SDK's global settings. The app has no ad server configuration, so silent app download
 * is not allowed.
 */
public final class VivoADSDKImp {
    private static final VivoADSDKImp INSTANCE = new VivoADSDKImp();
    private volatile boolean allowAppSilentDownload;

    private VivoADSDKImp() {
    }

    public static VivoADSDKImp getInstance() {
        return INSTANCE;
    }

    public boolean isAllowAppSilentDownload() {
        return allowAppSilentDownload;
    }
}
