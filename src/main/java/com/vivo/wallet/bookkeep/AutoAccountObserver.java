/*
 * A ContentObserver that reloads the smart bill settings adapter on every change notification it
 * receives.
 */
package com.vivo.wallet.bookkeep;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.vivo.wallet.bookkeep.adapter.NewSmartBillSettingAdapter;

/** Watches the system settings behind automatic bookkeeping and reloads the settings list. */
public class AutoAccountObserver extends ContentObserver {
    private final NewSmartBillSettingAdapter adapter;

    public AutoAccountObserver(NewSmartBillSettingAdapter adapter) {
        // The main-looper handler makes onChange run on the UI thread, where reloading the adapter
        // can touch its views.
        super(new Handler(Looper.getMainLooper()));
        this.adapter = adapter;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        // With a null adapter the notifications do nothing.
        if (adapter != null) {
            adapter.reloadData();
        }
    }
}
