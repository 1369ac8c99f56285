package com.vivo.pay.swing.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.unionpay.tsmservice.PayCodeService;
import com.vivo.pay.base.http.entities.ReturnMsg;

import cardinfo.PayCodeResult;
import executor.TaskExecutor;

/** Fetches the pay code of a bank card for the swipe window (off the main thread). */
public class BankSwipeViewModel extends AndroidViewModel {
    private final MutableLiveData<ReturnMsg<PayCodeResult>> payCodeResult = new MutableLiveData<>();

    public BankSwipeViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<ReturnMsg<PayCodeResult>> getPayCodeResult() {
        return payCodeResult;
    }

    /** Answers with code "0" and the card's pay code, or code "-1" and no code when none came. */
    public void requestPayCode(final String cardId) {
        TaskExecutor.execute(() -> {
            ReturnMsg<PayCodeResult> msg = new ReturnMsg<>();
            PayCodeResult result = new PayCodeResult();
            try {
                result.payCode = PayCodeService.requestPayCode(getApplication(), cardId);
            } catch (RuntimeException e) {
                result.payCode = null;
            }
            msg.code = result.payCode == null || result.payCode.isEmpty() ? "-1" : "0";
            msg.data = result;
            payCodeResult.postValue(msg);
        });
    }
}
