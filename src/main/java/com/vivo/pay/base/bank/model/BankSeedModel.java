/*
 * Sends each seed-binding request on an IO thread and, when the server answers code "0", posts
 * that token's virtualCardRefId to boundToken for observers. Every request is held in one
 * CompositeDisposable, which is cleared when the ViewModel is destroyed.
 */
package com.vivo.pay.base.bank.model;

import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.vivo.pay.base.bank.http.BankApi;
import com.vivo.pay.base.http.entities.ReturnMsg;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/** Binds the pay-code seeds of newly bound card tokens to this device. */
public class BankSeedModel extends AndroidViewModel {
    private static final String TAG = "BankSeedModel";

    private final CompositeDisposable disposables = new CompositeDisposable();
    /** The virtualCardRefId of each token whose seed got bound. */
    private final MutableLiveData<String> boundToken = new MutableLiveData<>();

    public BankSeedModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<String> getBoundToken() {
        return boundToken;
    }

    public void bindToken(final String virtualCardRefId, String qrTokenId) {
        disposables.add(BankApi.bindSeedToken(virtualCardRefId, qrTokenId)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<ReturnMsg<Object>>() {
                    @Override
                    public void accept(ReturnMsg<Object> msg) {
                        Log.i(TAG, "bindToken " + virtualCardRefId + " code=" + msg.code);
                        if ("0".equals(msg.code)) {
                            // postValue rather than setValue, because this consumer runs on an IO
                            // thread; any other code is only logged.
                            boundToken.postValue(virtualCardRefId);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // A failed request leaves boundToken unchanged, so observers get no event
                        // for that token.
                        Log.w(TAG, "bindToken failed: " + throwable);
                    }
                }));
    }

    @Override
    protected void onCleared() {
        // Disposing pending requests keeps their results from being posted after the model is
        // gone; clear, unlike dispose, still lets later requests be added.
        disposables.clear();
        super.onCleared();
    }
}
