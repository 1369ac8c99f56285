package ui;

import com.vivo.wallet.base.utils.ToastUtils;

/** Toasts of the swipe window (shown through the wallet's toasts). */
public final class ToastHelper {
    private static final ToastHelper INSTANCE = new ToastHelper();

    private ToastHelper() {
    }

    public static ToastHelper getInstance() {
        return INSTANCE;
    }

    public void show(String text) {
        ToastUtils.show(text);
    }
}
