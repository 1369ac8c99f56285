package com.vivo.adsdk.ads.api;

/** Runs an ad action after the hosting page has dismissed what it shows (code = the action). */
public interface IActionDismiss {
    void doActionDismiss(Runnable action, int code);
}
