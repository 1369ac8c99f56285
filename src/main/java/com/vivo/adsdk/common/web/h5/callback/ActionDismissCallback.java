package com.vivo.adsdk.common.web.h5.callback;

/** The landing page's part of an action: closes what it shows, then runs the action. */
public interface ActionDismissCallback {
    void doActionDismiss(Runnable action, int code);
}
