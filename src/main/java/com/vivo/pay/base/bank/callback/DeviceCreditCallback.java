package com.vivo.pay.base.bank.callback;

/** Gets the credit score of this device from {@link com.vivo.pay.base.bank.manager.DeviceCreditManager}. */
public interface DeviceCreditCallback {
    void onCredit(int credit);
}
