/*
 * Broadcast receiver that turns an eSE initialization broadcast into a BankInitEvent posted on the
 * default EventBus. Each broadcast resets the stored result to 0 and sets it to 1 only when the
 * intent's boolean extra is true. It then posts the event and logs the value.
 */
package com.vivo.pay.bank;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.pay.bank.event.BankInitEvent;
import com.vivo.pay.base.common.util.LogUtil;

import org.greenrobot.eventbus.EventBus;

public class EseInitializeReceiver extends BroadcastReceiver {
    private static final String TAG = "EseInitializeReceiver";
    /**
     * Holds -2 until a broadcast arrives or setInitResult is called; onReceive always replaces it
     * with 0 or 1.
     */
    private int mInitResult = -2;

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.d(TAG, "EseInitReceiver onReceive " + Thread.currentThread().getName());
        mInitResult = 0;

        if (intent != null) {
            mInitResult = intent.getBooleanExtra("key.bank.samsung.ese.init.result", false) ? 1 : 0;
        }

        EventBus.getDefault().post(new BankInitEvent(mInitResult));
        LogUtil.i(TAG, "EseInitReceiver onReceive flag = " + mInitResult);
    }

    /**
     * The next onReceive overwrites this value, so it lasts only until a broadcast arrives.
     */
    public void setInitResult(int initResult) {
        mInitResult = initResult;
    }
}
