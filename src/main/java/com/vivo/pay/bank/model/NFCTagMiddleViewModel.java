/*
 * Fetches a user auth code for a tag URI and checks whether any bank card record is stored
 * locally, exposing each result through LiveData for an observing screen. fetchAuthCode reduces
 * the URI to scheme and host, runs a BankApi request on an io thread and posts a filled
 * UserAuthCode, an empty one, or null. initBankInfo counts stored card records on an io thread and
 * posts true or false. Both register their subscriptions in one shared CompositeDisposable, which
 * onCleared clears so pending work stops when the ViewModel goes away.
 */
package com.vivo.pay.bank.model;

import android.net.Uri;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.vivo.pay.bank.network.ClickDebouncer;
import com.vivo.pay.base.bank.bean.UserAuthCode;
import com.vivo.pay.base.bank.http.BankApi;
import com.vivo.pay.base.common.util.LogUtil;
import com.vivo.pay.base.db.BankCardDao;
import com.vivo.pay.base.http.entities.ReturnMsg;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class NFCTagMiddleViewModel extends ViewModel {
    /**
     * Holds the latest auth code result; null marks a missing response, an error or an unhandled
     * result code.
     */
    private MutableLiveData<UserAuthCode> authCodeLiveData = new MutableLiveData<>();
    /**
     * Holds whether at least one card record exists; errors are posted as false rather than left
     * unset.
     */
    private MutableLiveData<Boolean> bindCardLiveData = new MutableLiveData<Boolean>();
    /**
     * Collects subscriptions from both fetch methods so onCleared can cancel them together.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    public MutableLiveData<UserAuthCode> getAuthCodeLiveData() {
        return authCodeLiveData;
    }

    public MutableLiveData<Boolean> getBindCardLiveData() {
        return bindCardLiveData;
    }

    /**
     * Each call starts a new request, and earlier subscriptions stay registered until cleared, so
     * the last reply to arrive wins on the LiveData.
     */
    public void fetchAuthCode(Uri uri){
        // Captured before the request, so the stored time marks when the fetch began, not when the
        // reply arrived.
        final long timeMillis = System.currentTimeMillis();
        final String url = uri.toString();
        final String host = uri.getHost();
        String serviceHost = ClickDebouncer.encode(uri.getScheme() + "://" + host);
        LogUtil.i("NFCTagMiddleViewModel", "getAuthCode: ");
        // The request runs on an io thread and both callbacks run on the main thread.
        Disposable authCode = BankApi.deleteCard(serviceHost).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ReturnMsg<UserAuthCode>>() {
                                @Override
                                public void accept(ReturnMsg<UserAuthCode> returnMsg) throws Exception {
                                    LogUtil.i("NFCTagMiddleViewModel", "getAuthCode: returnMsg = " + returnMsg + " ,timeMillis = " + timeMillis);
                                    if (returnMsg == null) {
                                        getAuthCodeLiveData().postValue(null);
                                        return;
                                    }
                                    String code = returnMsg.code;
                                    if (code.equals("0")) {
                                        // A success reply without data still yields a non-null
                                        // object, so observers can tell it apart from failure.
                                        UserAuthCode userAuthCode = returnMsg.data == null ? new UserAuthCode() : returnMsg.data;
                                        // Time, full URL and host come from the caller's input,
                                        // not from the reply.
                                        userAuthCode.setTime(timeMillis);
                                        userAuthCode.setUrl(url);
                                        userAuthCode.setHost(host);
                                        getAuthCodeLiveData().postValue(userAuthCode);
                                    } else if (code.equals("702")) {
                                        // An empty auth code is posted for this result code.
                                        UserAuthCode userAuthCode = new UserAuthCode();
                                        getAuthCodeLiveData().postValue(userAuthCode);
                                    } else {
                                        getAuthCodeLiveData().postValue(null);
                                    }
                                }
                            },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                LogUtil.i("NFCTagMiddleViewModel", "getAuthCode: throwable = " + throwable.getMessage() + " ,timeMillis = " + timeMillis);
                                // Request errors end here instead of propagating, so observers see
                                // null.
                                getAuthCodeLiveData().postValue(null);
                            }
                        });
        if (disposables != null) {
            disposables.add(authCode);
        }
    }

    /**
     * No observeOn is applied, so both callbacks run on the io thread; postValue is required there
     * because setValue only works on the main thread.
     */
    public void initBankInfo() {
        Disposable initBankInfo = Observable.create(new ObservableOnSubscribe<Boolean>(){
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // Emits whether at least one bank card record is stored.
                BankCardDao bankCardDao = BankCardDao.getInstance();
                // A missing DAO counts as zero cards, so false is posted.
                int count = bankCardDao == null ? 0 : bankCardDao.count();
                LogUtil.i("NFCTagMiddleViewModel", "initBankInfo count = " + count);
                emitter.onNext(count > 0);
                emitter.onComplete();
            }

        }).subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Boolean>() {
                              @Override
                              public void accept(Boolean bindCard) throws Exception {
                                  LogUtil.i("NFCTagMiddleViewModel", "initBankInfo: bindCard = " + (bindCard != null ? bindCard : false));
                                  getBindCardLiveData().postValue(bindCard != null ? bindCard : false);
                              }
                          },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                LogUtil.i("NFCTagMiddleViewModel", "initBankInfo: " + throwable.getMessage());
                                getBindCardLiveData().postValue(false);
                            }
                        });
        if (disposables != null) {
            disposables.add(initBankInfo);
        }
    }

    /**
     * clear disposes every registered subscription while keeping the container usable, so no
     * callback posts to LiveData after the ViewModel is cleared.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        if (disposables != null && !disposables.isDisposed()) {
            disposables.clear();
        }
        LogUtil.i("NFCTagMiddleViewModel", "onCleared");
    }
}
