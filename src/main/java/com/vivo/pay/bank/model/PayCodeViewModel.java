/*
 * Backs the bank payment-code screen: it loads usable bank cards, hands out one-time QR payment
 * codes, and opens or stops the payment-code service, publishing each outcome through lazily
 * created LiveData. A QR request first reads a cached code on an IO thread, discards it when
 * nearly expired or marks it used, and falls back to fetching a fresh batch from the server when
 * none is usable. When few cached codes remain it also refills the cache silently in the
 * background. Each delivered QR result passes through deliverQRCodeResult, and all subscriptions
 * collect in one CompositeDisposable that is disposed when the ViewModel is cleared.
 */
package com.vivo.pay.bank.model;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.vivo.pay.bank.network.AccessibilityHelper;
import com.vivo.pay.bank.callback.QRCodeCallback;
import com.vivo.pay.base.VivoNfcPayApplication;
import com.vivo.pay.base.bank.helper.BankErrorHandler;
import com.vivo.pay.base.bank.bean.NfcBankCardInfo;
import com.vivo.pay.base.bank.bean.PayCodeOpenResult;
import com.vivo.pay.base.bank.http.BankApi;
import com.vivo.pay.base.bank.http.entities.BatchQRCodeResult;
import com.vivo.pay.base.bank.http.entities.QRCodeResult;
import com.vivo.pay.base.common.util.LogUtil;
import com.vivo.pay.base.db.QRCodeDao;
import com.vivo.pay.base.db.BankCardDao;
import com.vivo.pay.base.http.entities.ReturnMsg;
import com.vivo.seckeysdk.SecurityKeyCipher;
import com.vivo.wallet.base.network.model.NetworkConfig;
import com.vivo.wallet.resources.config.ResourceConfig;
import com.vivo.wallet.resources.event.UserInfoTriggerEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PayCodeViewModel extends AndroidViewModel {

    /**
     * Each LiveData field stays null until its getter is first called, so always reach them
     * through the getters rather than the fields.
     */
    private MutableLiveData<ReturnMsg<QRCodeResult>> qrCodeResultLiveData;
    private MutableLiveData<PayCodeOpenResult> payCodeOpenResult;
    private MutableLiveData<List<NfcBankCardInfo>> availableCards;
    private MutableLiveData<ReturnMsg<PayCodeOpenResult>> openResultMsg;
    private MutableLiveData<ReturnMsg<PayCodeOpenResult>> stopResultMsg;
    private MutableLiveData<String> stopErrorMsg;
    private MutableLiveData<String> messageLiveData;
    /**
     * Holds every subscription started here so onCleared can cancel them together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * When set, QR results go here instead of to qrCodeResultLiveData.
     */
    private QRCodeCallback listener;

    public PayCodeViewModel(Application application) {
        super(application);
    }

    /**
     * Creates the LiveData on first call, so an observer and later producers share the same
     * instance.
     */
    public MutableLiveData<ReturnMsg<QRCodeResult>> getQrCodeResultLiveData() {
        if (qrCodeResultLiveData == null) {
            qrCodeResultLiveData = new MutableLiveData<>();
        }
        return qrCodeResultLiveData;
    }

    public MutableLiveData<List<NfcBankCardInfo>> getAvailableCards() {
        if (availableCards == null) {
            availableCards = new MutableLiveData<>();
        }
        return availableCards;
    }

    public MutableLiveData<PayCodeOpenResult> getPayCodeOpenResult() {
        if (payCodeOpenResult == null) {
            payCodeOpenResult = new MutableLiveData<>();
        }
        return payCodeOpenResult;
    }

    public MutableLiveData<ReturnMsg<PayCodeOpenResult>> getOpenResultMsg() {
        if (openResultMsg == null) {
            openResultMsg = new MutableLiveData<>();
        }
        return openResultMsg;
    }

    public MutableLiveData<ReturnMsg<PayCodeOpenResult>> getStopResultMsg() {
        if (stopResultMsg == null) {
            stopResultMsg = new MutableLiveData<>();
        }
        return stopResultMsg;
    }
    public MutableLiveData<String> getMessageLiveData() {
        if (messageLiveData == null) {
            messageLiveData = new MutableLiveData<>();
        }
        return messageLiveData;
    }

    public MutableLiveData<String> getStopErrorMsg() {
        if (stopErrorMsg == null) {
            stopErrorMsg = new MutableLiveData<>();
        }
        return stopErrorMsg;
    }

    /**
     * Reads the cards from the database on an IO thread. With no observeOn, the callbacks run off
     * the main thread, which is why they use postValue.
     */
    public void loadAvailableCards() {
        Disposable disposable = Observable.create(new ObservableOnSubscribe<List<NfcBankCardInfo>>() {

            @Override
            public void subscribe(ObservableEmitter<List<NfcBankCardInfo>> emitter) throws Exception {
                emitter.onNext(BankCardDao.getInstance().getAvailableCards());
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Consumer<List<NfcBankCardInfo>>() {
            @Override
            public void accept(List<NfcBankCardInfo> value) throws Exception {
                LogUtil.i("PayCodeViewModel", "AvailableCard " + value.size());
                getAvailableCards().postValue(value);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                LogUtil.i("PayCodeViewModel", "AvailableCard accept " + throwable);
                // Null signals a failed load, so observers must treat null differently from an
                // empty list.
                getAvailableCards().postValue(null);
            }
        });
        disposables.add(disposable);
    }

    /**
     * refId is tried first and altRefId is the fallback. For example, an empty refId looks up only
     * altRefId, while refId "A" with no cached code and a non-empty altRefId "B" then tries "B".
     */
    public void applyQRCode(final String refId, final String altRefId) {

        Disposable disposable = Observable.create(new ObservableOnSubscribe<ReturnMsg<QRCodeResult>>() {

            @Override
            public void subscribe(ObservableEmitter<ReturnMsg<QRCodeResult>> emitter) throws Exception {
                QRCodeResult bean=null;
                if(TextUtils.isEmpty(refId)){
                    bean = QRCodeDao.getInstance().getQRCode(altRefId);
                }else{
                    bean = QRCodeDao.getInstance().getQRCode(refId);
                    if(bean==null&&!TextUtils.isEmpty(altRefId)){
                        bean = QRCodeDao.getInstance().getQRCode(altRefId);
                    }
                }
                LogUtil.i("PayCodeViewModel", "applyQRCode: subscribe qrCodeResult = " + bean);
                if (bean != null) {
                    // qrValidTime is parsed as an absolute millisecond timestamp and compared with
                    // the current time. A non-numeric value throws, which the error consumer turns
                    // into a server fetch.
                    long expiredTime = Long.parseLong(bean.getQrValidTime());
                    long now = System.currentTimeMillis();
                    // A code with less than 100 ms left, or already past, counts as expired. The
                    // cached codes for its virtual card ref id are deleted and bean becomes null,
                    // so a fresh batch is requested.
                    if (expiredTime - now < 100) {
                        QRCodeDao.getInstance().deleteByVirtualCardRefId(bean.getVirtualCardRefId());
                        bean = null;
                    } else {
                        // The chosen code is marked used before it is returned, so the same cached
                        // entry is recorded as consumed.
                        QRCodeDao.getInstance().markUsed(bean.getId());
                        // When this flag is on, the stored number is Base64-decoded and then
                        // AES-decrypted with the cipher for NetworkConfig.KEY_TOKEN before it is
                        // handed out.
                        if(ResourceConfig.isQrNoEncrypted()){
                            String qrNo = bean.getQrNo();
                            SecurityKeyCipher securityKeyCipher = SecurityKeyCipher.getInstance(getApplication(), NetworkConfig.KEY_TOKEN);
                            byte[] decBase64Bytes = securityKeyCipher.vivoBase64Decode(qrNo);
                            byte[] decryptData = securityKeyCipher.aesDecryptString(new String(decBase64Bytes));
                            bean.setQrNo(new String(decryptData));
                        }
                    }
                }
                // The code is always "0" here, even when bean is null. The subscriber decides on
                // data being null, not on the code.
                ReturnMsg<QRCodeResult> returnMsg = new ReturnMsg<>();
                returnMsg.msg = "";
                returnMsg.code = "0";
                returnMsg.data = bean;
                emitter.onNext(returnMsg);
                emitter.onComplete();
            }

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ReturnMsg<QRCodeResult>>() {
            @Override
            public void accept(ReturnMsg<QRCodeResult> value) throws Exception {
                QRCodeResult data = value.data;
                LogUtil.i("PayCodeViewModel", "applyQRCode: accept =" + data);
                // Nothing usable is cached, so a foreground batch fetch runs and delivers its own
                // result.
                if (data == null) {
                    applyBatchQRCode(refId, altRefId, false);
                } else {
                    // With 2 or fewer codes left, a silent refill starts and the current code is
                    // still delivered. For example, remainSize 2 triggers the refill, while 3 only
                    // delivers.
                    if(data.getRemainSize()<=2){
                        applyBatchQRCode(refId, altRefId, true);
                    }
                    deliverQRCodeResult(value);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                LogUtil.i("PayCodeViewModel", "applyQRCode: Throwable = " + throwable.getMessage());
                // Any failure in the local path, such as a parse or decryption exception, falls
                // back to a foreground server fetch.
                applyBatchQRCode(refId, altRefId, false);
            }
        });
        disposables.add(disposable);
    }

    /**
     * isUpdate true is a silent background refill that only saves codes and never delivers
     * anything, not even on errors. False is a foreground fetch whose outcome is always delivered.
     */
    private void applyBatchQRCode(final String refId, final String altRefId, final boolean isUpdate) {
        LogUtil.i("PayCodeViewModel", "applyBatchQRCode: isUpdate = " + isUpdate);
        Disposable disposable = BankApi.applyBatchQRCode(refId, altRefId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ReturnMsg<BatchQRCodeResult>>() {
                    @Override
                    public void accept(ReturnMsg<BatchQRCodeResult> returnMsg) throws Exception {
                        LogUtil.i("PayCodeViewModel", "applyBatchQRCode: returnMsg: code = " + returnMsg.code);
                        // Non-zero codes go to BankErrorHandler in both modes, before the
                        // mode-specific handling below.
                        if (!"0".equals(returnMsg.code)) {
                            BankErrorHandler.handleError(returnMsg.code, returnMsg.msg);
                        }
                        if (isUpdate) {
                            //后台静默更新：仅保存新获取的二维码
                            if ("0".equals(returnMsg.code) && returnMsg.data != null) {
                                BatchQRCodeResult qrCodeResult = returnMsg.data;
                                List<String> qrNoList = qrCodeResult.qrNoList;

                                long acquiredTime = System.currentTimeMillis();
                                int qrValid = Integer.parseInt(qrCodeResult.qrValidTime);
                                // qrValidTime is a duration in seconds. For example, "60" gives
                                // expiredTime = acquiredTime + 60,000 ms.
                                long expiredTime = acquiredTime + 1000 * qrValid;
                                String qrOrderNo = qrCodeResult.qrOrderNo;
                                String qrTokenId = qrCodeResult.qrTokenId;
                                // Passes true as the last argument, unlike the foreground path,
                                // which passes false.
                                AccessibilityHelper.saveQRCodes(getApplication(), qrNoList, qrOrderNo, qrTokenId, expiredTime, true);
                            }
                            return;
                        }

                        // On failure or missing data, the server's code and message are delivered
                        // with no QR data.
                        if (returnMsg.data == null || !"0".equals(returnMsg.code)) {
                            ReturnMsg<QRCodeResult> qrCodeResultReturnMsg = new ReturnMsg<>();
                            qrCodeResultReturnMsg.msg = returnMsg.msg;
                            qrCodeResultReturnMsg.code = returnMsg.code;
                            deliverQRCodeResult(qrCodeResultReturnMsg);
                        } else {
                            BatchQRCodeResult data = returnMsg.data;
                            // The card's token id is updated only when sync is enabled and refId
                            // is non-empty. An altRefId-only request never updates it.
                            if (VivoNfcPayApplication.getInstance().isQrTokenSyncEnabled()) {
                                if (!TextUtils.isEmpty(refId)) {
                                    BankCardDao.getInstance().updateQrTokenId(refId, data.qrTokenId);
                                }
                            }
                            List<String> qrNoList = data.qrNoList;

                            ReturnMsg<QRCodeResult> qrCodeResultReturnMsg = new ReturnMsg<>();
                            qrCodeResultReturnMsg.msg = returnMsg.msg;
                            qrCodeResultReturnMsg.code = returnMsg.code;
                            // An empty or null list still delivers code "0", but with null data.
                            // Otherwise the whole list is saved and the first entry is returned
                            // directly together with the order number.
                            if (qrNoList != null && qrNoList.size() > 0) {
                                long now = System.currentTimeMillis();
                                int qrValid = Integer.parseInt(data.qrValidTime);
                                long qrTime = now + 1000 * qrValid;
                                String qrOrderNo = data.qrOrderNo;
                                String qrTokenId = data.qrTokenId;

                                AccessibilityHelper.saveQRCodes(getApplication(), qrNoList, qrOrderNo, qrTokenId, qrTime, false);
                                // 默认设置qrOrderNo.
                                QRCodeResult qrCodeResult = new QRCodeResult();
                                qrCodeResultReturnMsg.data = qrCodeResult;
                                qrCodeResult.setQrNo(qrNoList.get(0));
                                qrCodeResult.setQrOrderNo(qrOrderNo);
                            }
                            deliverQRCodeResult(qrCodeResultReturnMsg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.i("PayCodeViewModel", "applyBatchQRCode: isUpdate = " + isUpdate + " ,throwable = " + throwable.getMessage());
                        // A silent refill swallows network errors so the user sees nothing.
                        if (isUpdate == true) {
                            return;
                        }
                        // A foreground failure is delivered with an empty code and the exception
                        // message.
                        ReturnMsg<QRCodeResult> returnMsg = new ReturnMsg<>();
                        returnMsg.msg = throwable.getMessage();
                        returnMsg.code = "";
                        deliverQRCodeResult(returnMsg);
                    }
                });
        disposables.add(disposable);
    }


    /**
     * Reports the TSM result to the server. Callbacks run on the IO thread, hence postValue.
     * Success posts only the payload to payCodeOpenResult, a server failure posts the whole
     * ReturnMsg to openResultMsg, and a thrown error posts null there.
     */
    public void startCode(String token, String bankName) {
        Disposable disposable = BankApi.sendTsmResult(token, bankName).subscribeOn(Schedulers.io()).subscribe(new Consumer<ReturnMsg<PayCodeOpenResult>>() {
            @Override
            public void accept(ReturnMsg<PayCodeOpenResult> returnMsg) throws Exception {
                LogUtil.i("PayCodeViewModel", "startCode " + returnMsg);
                boolean success = "0".equals(returnMsg.code);
                if (success) {
                    getPayCodeOpenResult().postValue(returnMsg.data);
                } else {
                    getOpenResultMsg().postValue(returnMsg);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                LogUtil.i("PayCodeViewModel", "startCode " + throwable.getMessage());
                getOpenResultMsg().postValue(null);
            }
        });
        disposables.add(disposable);
    }

    /**
     * Callbacks run on the IO thread and post their results. Each outcome goes to a different
     * LiveData, so observers must watch all three to learn how a stop request ended.
     */
    public void stopPayCode() {
        Disposable disposable = BankApi.stopPayCode()
                .subscribeOn(Schedulers.io()).subscribe(new Consumer<ReturnMsg<PayCodeOpenResult>>() {
            @Override
            public void accept(ReturnMsg<PayCodeOpenResult> returnMsg) throws Exception {
                LogUtil.i("PayCodeViewModel", "stopPayCode accept " + returnMsg);
                boolean success = "0".equals(returnMsg.code);
                if (success) {
                    // On success, a QR_STATUS user-info event with status "0" and channel 0 is
                    // broadcast on the default EventBus before the result is posted.
                    UserInfoTriggerEvent userInfoTriggerEvent = new UserInfoTriggerEvent(UserInfoTriggerEvent.Source.QR_STATUS);
                    userInfoTriggerEvent.setQrStatus("0");
                    userInfoTriggerEvent.setQrStatusWithChannel(0);
                    EventBus.getDefault().post(userInfoTriggerEvent);
                    getStopResultMsg().postValue(returnMsg);
                } else if ("50007".equals(returnMsg.code)){
                    getMessageLiveData().postValue(null);
                }else {
                    getStopErrorMsg().postValue(returnMsg.msg);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                LogUtil.i("PayCodeViewModel", "stopPayCode accept " + throwable);
                // Null tells stopErrorMsg observers that the request threw, as opposed to a server
                // message.
                getStopErrorMsg().postValue(null);
            }
        });
        disposables.add(disposable);
    }

    /**
     * Uses setValue, so it must run on the main thread. Every caller sits in a callback that
     * observes on AndroidSchedulers.mainThread(). When a listener is set, the LiveData is not
     * updated.
     */
    private void deliverQRCodeResult(ReturnMsg<QRCodeResult> returnMsg) {
        if (listener != null) {
            listener.onQRCodeResult(returnMsg);
        } else {
            getQrCodeResultLiveData().setValue(returnMsg);
        }
    }

    /**
     * Clearing the listener drops the reference to it. Disposing cancels pending work so no
     * callback fires after the ViewModel is gone. A CompositeDisposable disposes anything added to
     * it after this point immediately.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        listener = null;
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
    }
}
