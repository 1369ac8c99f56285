package com.vivo.pay.base.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.vivo.pay.base.bank.listener.ItemCallback;
import com.vivo.wallet.base.observer.ObserverUtil;

/**
 * Hands a picked card issuer to the page that asked (which then offers the card types). The holder
 * is registered as an observer while the page lives; the page unregisters it.
 */
public final class IssuerSelector {
    private IssuerSelector() {
    }

    /** Keeps the picked issuer and the page's callback. */
    public static class IssuerSelectionHolder<T> {
        private final ItemCallback<T> callback;
        private T issuer;

        public IssuerSelectionHolder(ItemCallback<T> callback) {
            this.callback = callback;
        }

        public void setIssuer(T issuer) {
            this.issuer = issuer;
        }

        public T getIssuer() {
            return issuer;
        }

        void deliver() {
            if (callback != null && issuer != null) {
                callback.onItemSelected(issuer);
            }
        }
    }

    /** Delivers the holder's issuer to its callback on the main thread, while the page is alive. */
    public static <T> void select(final Activity activity, final IssuerSelectionHolder<T> holder) {
        if (activity == null || holder == null) {
            return;
        }
        if (!ObserverUtil.isRegistered(holder)) {
            ObserverUtil.register(holder);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    holder.deliver();
                }
            }
        });
    }

    public static <T> void show(Activity activity, IssuerSelectionHolder<T> holder) {
        select(activity, holder);
    }
}
