/*
 * Works out one payment-setup status by running an account-match query and a card-list query in
 * parallel and combining them into an integer on getPayStatus. The combiner yields 1, 0 or -2, and
 * any error in either request posts -1. The class extends LoginViewModel, and its subscriptions
 * are disposed in onCleared.
 */
package com.vivo.pay.bank.model;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.vivo.pay.base.bank.bean.AccountMatch;
import com.vivo.pay.base.bank.bean.NfcBankCardInfo;
import com.vivo.pay.base.bank.http.BankApi;
import com.vivo.pay.base.common.util.LogUtil;
import com.vivo.pay.base.http.entities.ReturnMsg;
import com.vivo.pay.base.viewmodel.LoginViewModel;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class NFCBootViewModel extends LoginViewModel {
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Created eagerly. It receives 1 when the account matches or cards exist, 0 when the card list
     * is empty, -2 when a query fails and -1 on an error.
     */
    private MutableLiveData<Integer> payStatusLiveData = new MutableLiveData<Integer>();

    public MutableLiveData<Integer> getPayStatus() {
        return payStatusLiveData;
    }

    public NFCBootViewModel(Application application) {
        super(application);
    }

    public void requestPayStatus() {
        // zip waits for both queries, so the slower request decides when the status is posted.
        Disposable disposable = Observable.zip(
                BankApi.queryAccountMatch(),
                BankApi.queryCardById("newvivopay"),
                new BiFunction<ReturnMsg<AccountMatch>, ReturnMsg<List<NfcBankCardInfo>>, Integer>() {
                    @Override
                    public Integer apply(ReturnMsg<AccountMatch> result, ReturnMsg<List<NfcBankCardInfo>> bankCardsReturnMsg) throws Exception {
                        LogUtil.d("NFCBootViewModel", "requestPayStatus: securityResult = " + result + " ,bankCardsReturnMsg = " + bankCardsReturnMsg);
                        // A failing account-match code returns -2 even when the card list is fine.
                        // A null account result skips straight to the card check.
                        if (result != null) {
                            if (!"0".equals(result.code)) {
                                return -2;
                            }
                            if (result.data != null) {
                                // isMatch "0" gives 1 without looking at the cards. Any other
                                // isMatch value falls through to the card list.
                                if ("0".equals(result.data.isMatch)) {
                                    return 1;
                                }
                            }
                        }
                        // Example: card code "0" with an empty or null list gives 0, and with one
                        // card gives 1. A null card response or a non-"0" code gives -2.
                        if (bankCardsReturnMsg != null && "0".equals(bankCardsReturnMsg.code)) {
                            if (bankCardsReturnMsg.data == null || bankCardsReturnMsg.data.size() == 0) {
                                return 0;
                            }
                            return 1;
                        }
                        return -2;
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        LogUtil.d("NFCBootViewModel", "requestPayStatus: accept = " + integer);
                        getPayStatus().postValue(integer);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.e("NFCBootViewModel", "requestPayStatus: accept = " + throwable.getMessage());
                        // -1 marks a failed request, while -2 from the combiner marks a response
                        // with a failing code.
                        getPayStatus().postValue(-1);
                    }
                });
        disposables.add(disposable);
    }


    @Override
    protected void onCleared() {
        super.onCleared();
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
    }
}
