package com.vivo.pay.base.core.task;

import android.app.Activity;

import androidx.lifecycle.MutableLiveData;

import com.vivo.pay.base.bank.listener.BankCardListener;

/** Runs the verification of the card elements the user types on the secure keyboard. */
public interface CardVerifyController {
    void setListener(BankCardListener listener);

    /** Starts verifying; running is set to true while it runs. */
    void start(Activity activity, boolean isFusion, MutableLiveData<Boolean> running);

    void pause();

    void resume();

    void stop();

    void cancel();

    /** The card check ended; a failure puts errorMsg into errors. */
    void confirmCard(boolean success, String errorMsg, MutableLiveData<String> errors);

    void destroy();
}
