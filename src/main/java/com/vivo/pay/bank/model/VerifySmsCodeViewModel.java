/*
 * Runs the SMS-verification steps of adding a bank card and reports each outcome to the screen
 * through LiveData. Each request method subscribes to a BankApi observable and handles the reply
 * in a pair of anonymous Consumers. They push either the reply or a failure marker into one of
 * seven LiveData holders that are created on first use. All subscriptions are collected in one
 * CompositeDisposable, and onCleared disposes it so pending callbacks stop. An accepted check also
 * updates the local card table, NFC card info and EventBus subscribers, while registerCardRefId
 * goes through CardManager with a reused OperationCallback.
 */
package com.vivo.pay.bank.model;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.vivo.pay.bank.event.BankFlowFinishedEvent;
import com.vivo.pay.bank.network.CardSourceHelper;
import com.vivo.pay.base.bank.bean.NfcBankCardInfo;
import com.vivo.pay.base.bank.error.BankErrorHandler;
import com.vivo.pay.base.bank.event.BindCardEvent;
import com.vivo.pay.base.bank.http.BankApi;
import com.vivo.pay.base.bank.http.entities.BankCardResult;
import com.vivo.pay.base.bank.http.entities.SendSmsCodeResult;
import com.vivo.pay.base.bank.http.entities.SmsCodeCheckResult;
import com.vivo.pay.base.common.util.LogUtil;
import com.vivo.pay.base.core.CardManager;
import com.vivo.pay.base.core.NfcBankCardManager;
import com.vivo.pay.base.core.task.OperationCallback;
import com.vivo.pay.base.core.task.OperationError;
import com.vivo.pay.base.db.BankCardDao;
import com.vivo.pay.base.http.entities.CreditData;
import com.vivo.pay.base.http.entities.ReturnMsg;
import com.vivo.pay.base.util.AppUtil;
import com.vivo.wallet.base.thread.WalletExecutors;
import com.vivo.wallet.base.toast.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class VerifySmsCodeViewModel extends AndroidViewModel {

    private static final String TAG = "VerifySmsCodeViewModel";

    /**
     * Created on the first registerCardRefId call and reused after that; each call overwrites its
     * refId before handing it to CardManager again.
     */
    private OperationCallback listener;
    /**
     * Holds every subscription started by the request methods. Once it is disposed in onCleared,
     * any later add disposes the new subscription at once, which is standard RxJava
     * CompositeDisposable behaviour.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public VerifySmsCodeViewModel(Application application) {
        super(application);
    }

    /**
     * These holders start null and are built by their getters on first access, so producers and
     * observers must both go through the getters to share one instance.
     */
    private MutableLiveData<CreditData> creditLiveData;
    private MutableLiveData<SendSmsCodeResult> sendSmsCodeResultLiveData;
    private MutableLiveData<ReturnMsg<Object>> requestResultLiveData;
    private MutableLiveData<String> refIdLiveData;
    private MutableLiveData<BankCardResult> bankCardLiveData;
    private MutableLiveData<Boolean> successLiveData;
    private MutableLiveData<ReturnMsg<BankCardResult>> bankCardMsgLiveData;

    public MutableLiveData<CreditData> getCreditLiveData() {
        if (creditLiveData == null) {
            creditLiveData = new MutableLiveData<>();
        }
        return creditLiveData;
    }

    public MutableLiveData<SendSmsCodeResult> getSendSmsCodeResultLiveData() {
        if (sendSmsCodeResultLiveData == null) {
            sendSmsCodeResultLiveData = new MutableLiveData<>();
        }
        return sendSmsCodeResultLiveData;
    }

    public MutableLiveData<String> getRefIdLiveData() {
        if (refIdLiveData == null) {
            refIdLiveData = new MutableLiveData<>();
        }
        return refIdLiveData;
    }

    public MutableLiveData<ReturnMsg<Object>> getRequestResultLiveData() {
        if (requestResultLiveData == null) {
            requestResultLiveData = new MutableLiveData<>();
        }
        return requestResultLiveData;
    }

    public MutableLiveData<BankCardResult> getBankCardLiveData() {
        if (bankCardLiveData == null) {
            bankCardLiveData = new MutableLiveData<>();
        }
        return bankCardLiveData;
    }

    public MutableLiveData<Boolean> getSuccessLiveData() {
        if (successLiveData == null) {
            successLiveData = new MutableLiveData<>();
        }
        return successLiveData;
    }
    public MutableLiveData<ReturnMsg<BankCardResult>> getBankCardMsgLiveData() {
        if (bankCardMsgLiveData == null) {
            bankCardMsgLiveData = new MutableLiveData<>();
        }
        return bankCardMsgLiveData;
    }
    /**
     * Looks the card up by virtualCardRefId and this device's id, then handles the reply on the
     * main thread. Only a reply whose code is not "0" shows a toast and publishes its data; a "0"
     * reply changes nothing here. A network error shows a toast and publishes null to the same
     * holder.
     */
    public void sendSmsCode(String virtualCardRefId) {
        LogUtil.i(TAG, "sendSmsCode: virtualCardRefId");
        Disposable disposable = BankApi.queryCardById(virtualCardRefId, AppUtil.getDeviceId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                handleResult((ReturnMsg<SendSmsCodeResult>) o);
            }

            public void handleResult(ReturnMsg<SendSmsCodeResult> code) throws Exception {
                LogUtil.i(TAG, "accept: " + code);
                // Example: code "2001" with msg "fail" shows the toast "fail(2001)" and sets the
                // reply's data on the holder.
                if (!"0".equals(code.code)) {
                    ToastUtils.showShort(code.msg + "(" + code.code + ")");
                    getSendSmsCodeResultLiveData().setValue(code.data);
                }
            }
        }, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                handleError((Throwable) o);
            }

            public void handleError(Throwable throwable) throws Exception {
                LogUtil.e(TAG, "accept: " + throwable.getMessage());
                ToastUtils.showShort("网络异常");
                getSendSmsCodeResultLiveData().setValue(null);
            }
        });
        if (disposables != null)
            disposables.add(disposable);
    }

    /**
     * Checks otpValue against cardRefId on the server. virtualCardRefId is used only after
     * acceptance, to re-key local records. Handlers run on the main thread because of observeOn,
     * which is what lets them call setValue.
     */
    public void smsCodeCheck(String virtualCardRefId, String cardRefId, String otpValue) {
        LogUtil.i(TAG, "smsCodeCheck: virtualCardRefId, otpValue");

        Disposable disposable = BankApi.checkSmsCode(cardRefId, otpValue).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                handleResult((ReturnMsg<SmsCodeCheckResult>) o);
            }

            public void handleResult(ReturnMsg<SmsCodeCheckResult> code) throws Exception {
                // The card list refresh runs on every reply, accepted or not, before the result is
                // inspected.
                CardManager.getInstance().refreshCards();
                LogUtil.i(TAG, "smsCodeCheck: code = " + code);
                SmsCodeCheckResult data = code.data;
                // Success requires a non-null data whose verifyResult is exactly "ACCEPTED". A
                // null data or any other verdict takes the error branch.
                if (data != null && "ACCEPTED".equals(data.verifyResult)) {
                    // Re-keys the stored card from the virtual id to the real cardRefId before any
                    // subscriber hears about the binding.
                    BankCardDao.getInstance().updateCardRefId(virtualCardRefId, cardRefId);
                    // Card source and NFC info are keyed by virtualCardRefId, so both are skipped
                    // when it is null or empty. The NFC update is handed to a background executor
                    // so the main-thread handler does not wait on it.
                    if (!TextUtils.isEmpty(virtualCardRefId)) {
                        CardSourceHelper.saveCardSource(virtualCardRefId);
                        WalletExecutors.BACKGROUND.execute(new Runnable() {
                            @Override
                            public void run() {
                                NfcBankCardInfo nfcBankCardInfo = new NfcBankCardInfo();
                                nfcBankCardInfo.aid = virtualCardRefId;
                                NfcBankCardManager.getInstance().updateCardInfo(nfcBankCardInfo);
                            }
                        });
                    }
                    // Posts a BindCardEvent built with 3 that carries the real cardRefId to
                    // EventBus subscribers.
                    BindCardEvent event = new BindCardEvent(3);
                    event.cardRefId = cardRefId;
                    EventBus.getDefault().post(event);
                    CreditData creditData = null;
                    // CreditData is built only when creditCode is "0". Otherwise null is set, so
                    // observers get a value after every accepted check, and null means there is no
                    // credit data.
                    if ("0".equals(data.creditCode)) {
                        creditData = new CreditData();
                        creditData.credit_code = data.creditCode;
                        creditData.credit_url = data.creditUrl;
                        creditData.credit_msg = data.creditMsg;
                    }
                    getCreditLiveData().setValue(creditData);
                } else {
                    // Example: code "E01" with msg "expired" shows the long toast "expired(E01)".
                    // The same code and msg are reported, and false is posted to the success
                    // holder.
                    ToastUtils.showLong(code.msg + "(" + code.code + ")");
                    BankErrorHandler.reportError(code.code, code.msg);
                    getSuccessLiveData().postValue(false);
                }
            }
        }, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                handleError((Throwable) o);
            }

            // A transport failure shows a long network toast and sets false on the same success
            // holder that rejected codes use.
            public void handleError(Throwable throwable) throws Exception {
                LogUtil.e(TAG, "accept: " + throwable.getMessage());
                ToastUtils.showLong("网络请求异常");
                getSuccessLiveData().setValue(false);
            }
        });
        if (disposables != null)
            disposables.add(disposable);
    }

    /**
     * Asks the server to send an SMS for productId and scene. With subscribeOn(newThread) and no
     * observeOn, both handlers run off the main thread, which is why they use postValue.
     */
    public void requestSmsCode(String productId, String scene) {
        Disposable disposable = BankApi.requestSmsCode(productId, scene).subscribeOn(Schedulers.newThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleResult((ReturnMsg<Object>) o);
                    }

                    public void handleResult(ReturnMsg<Object> code) throws Exception {
                        LogUtil.d(TAG, "requestSmsCode: " + code);
                        getRequestResultLiveData().postValue(code);
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleError((Throwable) o);
                    }

                    // Wraps a transport failure in a ReturnMsg with code "404" and a network
                    // message. Observers of the request holder therefore read the same shape for
                    // server replies and failures.
                    public void handleError(Throwable throwable) throws Exception {
                        LogUtil.e(TAG, "requestSmsCode: throwable -> " + throwable.getMessage());
                        ReturnMsg<Object> data = new ReturnMsg<>();
                        data.msg = "网络异常";
                        data.code = "404";
                        LogUtil.e(TAG, "accept: " + throwable.getMessage());
                        getRequestResultLiveData().postValue(data);
                    }
                });
        if (disposables != null)
            disposables.add(disposable);
    }

    /**
     * Hands the cached callback, now carrying refId, to CardManager. Success publishes the result
     * as text, and any error publishes null.
     */
    public void registerCardRefId(String refId) {
        if (listener == null) {
            listener = new OperationCallback(1006) {
                @Override
                public void onSuccess(Object o) {
                    // String.valueOf turns a null result into the text "null", so a null value on
                    // this holder can only come from onError.
                    getRefIdLiveData().setValue(String.valueOf(o));
                }

                @Override
                public void onError(OperationError o) {
                    getRefIdLiveData().setValue(null);
                }
            };
        }
        listener.refId = refId;
        CardManager.getInstance().executeOperation(listener);
    }

    /**
     * Sends the given key/value map to BankApi.getTsmLibData and handles the reply on the main
     * thread.
     */
    public void applyNoneNfcBankCard(HashMap<String, String> infos) {
        Disposable disposable = BankApi.getTsmLibData(infos)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleResult((ReturnMsg<BankCardResult>) o);
                    }

                    public void handleResult(ReturnMsg<BankCardResult> returnMsg) throws Exception {
                        LogUtil.d(TAG, "applyNoneNfcBankCard: " + returnMsg);
                        // Code "0" posts BankFlowFinishedEvent and publishes only the data. Any
                        // other code publishes the whole ReturnMsg to a separate holder, so the
                        // screen can read both the code and the msg.
                        if (TextUtils.equals(returnMsg.code, "0")) {
                            EventBus.getDefault().post(new BankFlowFinishedEvent());
                            getBankCardLiveData().setValue(returnMsg.data);
                        } else {
                            getBankCardMsgLiveData().setValue(returnMsg);
                        }
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleError((Throwable) o);
                    }

                    // A transport error sets false on the success holder, the same signal
                    // smsCodeCheck uses for its failures.
                    public void handleError(Throwable throwable) throws Exception {
                        LogUtil.e(TAG, "applyNoneNfcBankCard: throwable-> " + throwable.getMessage());
                        ToastUtils.showLong("网络请求异常,请重试");
                        getSuccessLiveData().setValue(false);
                    }
                });

        if (disposables != null)
            disposables.add(disposable);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // 判断是否已销毁，未销毁就解绑
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
    }

}
