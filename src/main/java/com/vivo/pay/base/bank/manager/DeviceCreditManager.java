/*
 * Requests this device's credit score from the bank API on an IO thread, keyed by the Android ID,
 * and hands the result to the callback through a main-looper handler. An answer other than code
 * "0" with data, or a failed request, is delivered as 0, so the callback hears back once per
 * request unless it is null.
 */
package com.vivo.pay.base.bank.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.vivo.pay.base.bank.callback.DeviceCreditCallback;
import com.vivo.pay.base.bank.http.BankApi;
import com.vivo.pay.base.http.entities.ReturnMsg;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/** Asks the server for the credit score of this device; 0 when it has none or the request fails. */
public class DeviceCreditManager {
    private static final String TAG = "DeviceCreditManager";
    private static volatile DeviceCreditManager instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static DeviceCreditManager getInstance() {
        if (instance == null) {
            synchronized (DeviceCreditManager.class) {
                if (instance == null) {
                    instance = new DeviceCreditManager();
                }
            }
        }
        return instance;
    }

    /** The score comes to callback on the main thread. */
    public void requestCredit(Context context, final DeviceCreditCallback callback) {
        // ANDROID_ID can be null, and an empty id is sent then.
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        BankApi.getDeviceCredit(deviceId == null ? "" : deviceId)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<ReturnMsg<Integer>>() {
                    @Override
                    public void accept(ReturnMsg<Integer> msg) {
                        // Success needs both code "0" and non-null data; code "0" with null data,
                        // or any other code, gives 0.
                        deliver(callback, "0".equals(msg.code) && msg.data != null ? msg.data : 0);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Log.w(TAG, "credit request failed: " + throwable);
                        deliver(callback, 0);
                    }
                });
    }

    /**
     * Both consumers run on the IO scheduler with no observeOn, so the result is posted to the
     * main looper here; a null callback drops it.
     */
    private void deliver(final DeviceCreditCallback callback, final int credit) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onCredit(credit);
            }
        });
    }
}
