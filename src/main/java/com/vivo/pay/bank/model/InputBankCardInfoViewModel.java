/*
 * Drives bank card enrollment: it runs card verification through a CardVerifyController, has
 * CardManager encrypt the typed secret, and sends SPAN or virtual card apply requests through
 * BankApi. It then polls for TSM lib data, runs the card operation that data describes and polls
 * for the personalization result. One path is apply, handleApplyResult, queryTsmLibData,
 * registerOperation, queryPersonalized. Another is applySpan, then querySpanToken with an optional
 * OTP round through submitOtp, then registerOperation. The steps share virtualCardRefId, spanInfo,
 * the OTP fields and the retry counters, and report to the view through lazily created LiveData.
 * onCleared drops pending handler callbacks, the verifier and all subscriptions.
 */
package com.vivo.pay.bank.model;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.android.arouter.launcher.ARouter;
import com.vivo.pay.bank.R;
import com.vivo.pay.bank.network.MainHandler;
import com.vivo.pay.base.VivoNfcPayApplication;
import com.vivo.pay.base.bank.listener.BankCardListener;
import com.vivo.pay.base.bank.bean.NfcBankCardInfo;
import com.vivo.pay.base.bank.event.SingleLiveEvent;
import com.vivo.pay.base.bank.http.BankApi;
import com.vivo.pay.base.bank.http.entities.ApplyResult;
import com.vivo.pay.base.bank.http.entities.CheckBinResult;
import com.vivo.pay.base.bank.http.entities.GetTSMLibDataResult;
import com.vivo.pay.base.bank.http.entities.NotifyData;
import com.vivo.pay.base.bank.http.entities.CardStatusNotifyData;
import com.vivo.pay.base.bank.http.entities.PersonalizedResult;
import com.vivo.pay.base.bank.http.entities.SpanInfo;
import com.vivo.pay.base.bank.http.entities.TokenApplyQueryResponse;
import com.vivo.pay.base.bank.http.entities.TsmLibData;
import com.vivo.pay.base.bank.http.entities.VirtualCardMetadata;
import com.vivo.pay.base.common.util.LogUtil;
import com.vivo.pay.base.core.CardManager;
import com.vivo.pay.base.core.task.CardVerifyController;
import com.vivo.pay.base.core.task.CardVerifyControllerImpl;
import com.vivo.pay.base.core.task.OperationCallback;
import com.vivo.pay.base.core.task.OperationError;
import com.vivo.pay.base.http.entities.ReturnMsg;
import com.vivo.pay.base.util.AppUtil;
import com.vivo.wallet.base.toast.ToastUtils;
import com.vivo.wallet.resources.bean.UserInfo;
import com.vivo.wallet.resources.route.UserInfoService;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 输入卡号和手机号的viewmodel：根据用户输入的卡号和手机号申请SPAN、查询信息和提交OTP
 */

public class InputBankCardInfoViewModel extends LoadingViewModel {

    private static final String TAG = "InputBankCardInfoViewModel";
    private MutableLiveData<String> messageLiveData;  //展示消息或者错误时的LiveData
    private MutableLiveData<Object> resultLiveData;   //成功时返回的LiveData
    private MutableLiveData<Integer> progressLiveData;//进度LiveData
    private MutableLiveData<PersonalizedResult> personalizedLiveData;  //个人化结果LiveData
    private MutableLiveData<String> tokenLiveData;//token申请结果LiveData
    private MutableLiveData<String> cardErrorLiveData;//卡验证错误信息
    private MutableLiveData<Boolean> flagLiveData;//卡验证结果
    private MutableLiveData<ReturnMsg<ApplyResult>> applyMsgLiveData;//申请SPAN失败时的返回信息
    private MutableLiveData<ApplyResult> applyResultLiveData; //申请SPAN成功后返回的数据的liveData
    /**
     * Holds every Rx subscription started here so onCleared can cancel requests still in flight;
     * it is cleared, not disposed, so it would still accept new subscriptions afterwards.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    private CardVerifyController cardVerifyController; //卡验证controller
    private OperationCallback operationCallback;//token申请查询的回调
    private SingleLiveEvent<SpanInfo> spanRefLiveData = null;//spanRefId
    private SingleLiveEvent<SpanInfo> otpLiveData = null;//短信提交OTP
    private SingleLiveEvent<String> enhanceLiveData = null;//enhance发卡

    /**
     * Card info sent with the by-ref TSM query; only requestTsmLibData sets it.
     */
    private String cardInfo;
    private String applyChannel;   //申请通道
    private String nfcFlag;        //是否支持nfc
    private String spanTokenType;  //tokenType

    /**
     * Also reported by getExecuteInfo: registerOperation allows one restart, so it reads 0 after a
     * first-try success, 1 after a failure followed by a successful restart and 2 after both
     * attempts failed.
     */
    private int executeTimes = 0; //发卡操作重试的次数
    /**
     * 1 makes queryTsmLibData query by cardInfo and virtualCardRefId, any other value queries by
     * device id; only requestTsmLibData sets it and nothing here sets it back to 0.
     */
    private int queryMode = 0;    //轮询模式
    private int tsmRetryCount = 0;            //查询tsm信息重试的次数
    private int personalizedRetryCount = 0;   //查询个人化信息重试的次数
    private int tokenRetryCount = 0;          //查询token信息重试的次数

    /**
     * Ties the polling steps to one card: TSM notify data and personalization notify data are
     * accepted only when they name this ref.
     */
    private String virtualCardRefId = "";  //虚拟卡ID
    /**
     * Error of the first failed card operation, kept for getExecuteInfo; lastErrorCode stays "-1"
     * while no operation has failed.
     */
    private String lastErrorMsg = "";
    private String lastErrorCode = "-1";
    /**
     * Sent with every token query from querySpanToken, automatic retries included; empty until
     * submitOtp sets it.
     */
    private String otpCode = "";
    /**
     * Time given with the last OTP; on a 1909 reply it may be copied into spanInfo.time before the
     * OTP event is emitted again.
     */
    private long otpTime = 0L;
    /**
     * Set by applySpan and reused by submitOtp and retryOrShowError, so both of those need
     * applySpan to have run first.
     */
    private SpanInfo spanInfo;
    /**
     * Receives the encrypted secret, or an empty string when encryption failed.
     */
    private MutableLiveData<String> encryptedPinLiveData;
    /**
     * Card number bound to the secret; onPinComplete reuses it for its request.
     */
    private String secretCardNumber = "";
    /**
     * Bumped by clearPinInput; an encryption callback publishes only if the version it captured
     * still equals this one.
     */
    private int secretVersion = 0;
    /**
     * True while an encryption request is in flight; onPinComplete does not start another while it
     * is set.
     */
    private boolean secretPending = false;

    public InputBankCardInfoViewModel(Application application) {
        super(application);
    }

    /**
     * Each getter creates its LiveData on first use, so observers and request callbacks share one
     * instance per view model.
     */
    public MutableLiveData<String> getMessageLiveData() {
        if (messageLiveData == null) {
            messageLiveData = new MutableLiveData<>();
        }
        return messageLiveData;
    }

    /**
     * Carries the data of a successful card operation from registerOperation.
     */
    public MutableLiveData<Object> getResultLiveData() {
        if (resultLiveData == null) {
            resultLiveData = new MutableLiveData<Object>();
        }
        return resultLiveData;
    }

    /**
     * Receives the progress values CardManager reports while the card operation runs.
     */
    public MutableLiveData<Integer> getProgressLiveData() {
        if (progressLiveData == null) {
            progressLiveData = new MutableLiveData<Integer>();
        }
        return progressLiveData;
    }

    /**
     * Gets the matching personalization result, the last reply data when polling runs out, or null
     * on a request error, so observers must check what they receive.
     */
    public MutableLiveData<PersonalizedResult> getPersonalizedLiveData() {
        if (personalizedLiveData == null) {
            personalizedLiveData = new MutableLiveData<PersonalizedResult>();
        }
        return personalizedLiveData;
    }

    /**
     * String form of the token query data on success, null on failure.
     */
    public MutableLiveData<String> getTokenLiveData() {
        if (tokenLiveData == null) {
            tokenLiveData = new MutableLiveData<String>();
        }
        return tokenLiveData;
    }

    /**
     * Handed to the controller by confirmCard together with the outcome of the card check.
     */
    public MutableLiveData<String> getCardErrorLiveData() {
        if (cardErrorLiveData == null) {
            cardErrorLiveData = new MutableLiveData<String>();
        }
        return cardErrorLiveData;
    }


    /**
     * Handed to the controller by startCardVerify as the target for its verification flag.
     */
    public MutableLiveData<Boolean> getFlagLiveData() {
        if (flagLiveData == null) {
            flagLiveData = new MutableLiveData<Boolean>();
        }
        return flagLiveData;
    }

    /**
     * Holds the server reply when an apply did not succeed, or a made-up reply with code 99999998
     * and an empty msg when the request itself failed.
     */
    public MutableLiveData<ReturnMsg<ApplyResult>> getApplyMsgLiveData() {
        if (applyMsgLiveData == null) {
            applyMsgLiveData = new MutableLiveData<>();
        }
        return applyMsgLiveData;
    }

    /**
     * Posted by handleApplyResult just before TSM polling starts.
     */
    public MutableLiveData<ApplyResult> getApplyResultLiveData() {
        if (applyResultLiveData == null) {
            applyResultLiveData = new MutableLiveData<>();
        }
        return applyResultLiveData;
    }

    /**
     * Emitted when a TSM reply has no lib data but carries both spanRefId and supportedCardType.
     */
    public SingleLiveEvent<SpanInfo> getSpanRefLiveData() {
        if (spanRefLiveData == null) {
            spanRefLiveData = new SingleLiveEvent<>();
        }
        return spanRefLiveData;
    }

    /**
     * Emitted when the token query asks for an OTP or reports code 1909.
     */
    public SingleLiveEvent<SpanInfo> getOtpLiveData() {
        if (otpLiveData == null) {
            otpLiveData = new SingleLiveEvent<>();
        }
        return otpLiveData;
    }

    /**
     * Emitted with the needEnhance value "TRUE"; the apply flow goes no further in that case.
     */
    public SingleLiveEvent<String> getEnhanceLiveData() {
        if (enhanceLiveData == null) {
            enhanceLiveData = new SingleLiveEvent<>();
        }
        return enhanceLiveData;
    }

    /**
     * Builds the controller on the first call only, but starts it on every call with the flag
     * LiveData as its result target.
     */
    public void startCardVerify(Activity activity, boolean isFusion, BankCardListener bankCardListener) {
        // The listener is attached only when the controller is first created, after it started, so
        // starting (which callers do before their views exist) reports readiness without showing
        // the keyboard. Later calls keep the first listener unless setCardListener is called.
        boolean created = cardVerifyController == null;
        if (created) {
            cardVerifyController = new CardVerifyControllerImpl();
        }
        //开始卡验证
        cardVerifyController.start(activity, isFusion, getFlagLiveData());
        if (created) {
            setCardListener(bankCardListener);
        }
    }

    /**
     * Replaces the listener on an existing controller; does nothing before startCardVerify has
     * built one.
     */
    public void setCardListener(BankCardListener bankCardListener) {
        if (cardVerifyController != null) {
            cardVerifyController.setListener(bankCardListener);
        }
    }

    /**
     * Like the other controller wrappers here, this does nothing until startCardVerify has built
     * the controller; onCleared destroys it and sets the field back to null.
     */
    public void stopVerify() {
        if (cardVerifyController != null) {
            cardVerifyController.stop();
        }
    }

    public void pauseVerify() {
        if (cardVerifyController != null) {
            //暂停卡验证工作
            cardVerifyController.pause();
        }
    }

    /**
     * Passes the outcome of the card check and its message to the controller along with the card
     * error LiveData.
     */
    public void confirmCard(boolean success, String errorMsg) {
        if (cardVerifyController != null) {
            cardVerifyController.confirmCard(success, errorMsg, getCardErrorLiveData());
        }
    }

    public void resumeVerify() {
        if (cardVerifyController != null) {
            cardVerifyController.resume();
        }
    }

    public void cancelVerify() {
        if (cardVerifyController != null) {
            cardVerifyController.cancel();
        }
    }

    /**
     * The secret typed on the secure keyboard (PIN or CVN2) is turned into an encrypted block by
     * the secure element, bound to the card number. The result goes to getEncryptedPin(); an empty
     * value means the encryption failed. Clearing the secret drops any result still pending.
     * isPin tells a debit PIN (bound to the card number) from a credit card's CVN2; both are
     * encrypted.
     */
    public void encryptPin(boolean isPin, String cardNumber) {
        // A null card number becomes an empty string, so the request data never contains "null".
        secretCardNumber = cardNumber == null ? "" : cardNumber;
        // Set before the request goes out so an onPinComplete arriving meanwhile does not start a
        // second encryption.
        secretPending = true;
        // Captured so the callbacks can tell whether clearPinInput ran after this request: a
        // request made at version 3 is ignored once clearPinInput has moved the version to 4.
        final int version = secretVersion;
        OperationCallback callback = new OperationCallback(OperationCallback.TYPE_SECURE_DATA) {
            @Override
            public void onSuccess(Object data) {
                // A stale result is dropped and leaves secretPending as clearPinInput set it.
                if (version == secretVersion) {
                    secretPending = false;
                    // A null payload is reported the same way as a failure, as an empty string.
                    getEncryptedPin().setValue(data == null ? "" : String.valueOf(data));
                }
            }

            @Override
            public void onFailure(OperationError error) {
                if (version == secretVersion) {
                    secretPending = false;
                    getEncryptedPin().setValue("");
                }
            }
        };
        // The version follows a "|" separator, so with version 3 and an empty card number the
        // request data is "|3".
        callback.requestData = secretCardNumber + "|" + version;
        CardManager.getInstance().encryptData(callback);
    }

    /**
     * The secret reached its full length: encrypts it unless an encryption is already running.
     * The request goes out once the current input event is handled, so a clearPinInput its caller
     * makes in the same event (dropping an earlier result) keeps this one.
     */
    public void onPinComplete() {
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Checked only when the posted task runs; it uses the card number stored by the
                // last encryptPin call, or an empty one if none was made.
                if (!secretPending) {
                    encryptPin(true, secretCardNumber);
                }
            }
        });
    }

    /** Drops the typed secret and any encryption result still pending for it. */
    public void clearPinInput() {
        // Any callback that captured the old version now fails its check in encryptPin, and
        // clearing the flag lets the next onPinComplete send a request at once.
        secretVersion++;
        secretPending = false;
    }

    public MutableLiveData<String> getEncryptedPin() {
        if (encryptedPinLiveData == null) {
            encryptedPinLiveData = new MutableLiveData<>();
        }
        return encryptedPinLiveData;
    }

    /**
     * 注册token申请查询的回调
     */
    public void registerCardOperation(String tokenInfo) {
        // The callback is built once and reused, later calls only change its param; onCleared
        // drops it, so a call after that builds a new one.
        if (null == operationCallback) {
            operationCallback = new OperationCallback(1006) {
                @Override
                public void onSuccess(Object data) {
                    //通知view层token申请查询成功
                    getTokenLiveData().setValue(String.valueOf(data));
                }

                @Override
                public void onFailure(OperationError error) {
                    // Observers see null first, then the shared error handling runs.
                    getTokenLiveData().setValue(null);
                    OperationError.handleError(error);
                }
            };
        }
        operationCallback.param = tokenInfo;
        // Registered on every call so CardManager gets the callback carrying the latest tokenInfo.
        CardManager.getInstance().setOperationCallback(operationCallback);
    }

    /**
     * 申请NFC SPAN
     *
     * @param nfcBankCardInfo NFC卡信息
     * @param cardInfo        NFC SPAN请求的参数
     * @param pin             用户设置的pin码
     * @param cvn             CVV2/CVC2码
     */
    public void applyNfcCard(NfcBankCardInfo nfcBankCardInfo, String cardInfo, String pin, String cvn) {

        // nfcBankCardInfo must not be null since its fields are read directly; the channel, terms
        // status, token type and source values are fixed on this path.
        Map<String, String> params = new HashMap<>();
        params.put("pin", pin);
        params.put("cvn2", cvn);
        params.put("cardInfo", cardInfo);
        params.put("issuerId", nfcBankCardInfo.bankIssuerId);
        params.put("cardType", nfcBankCardInfo.cardType);
        params.put("cardAttr", nfcBankCardInfo.bankName);
        params.put("applyChannel", "01");
        params.put("tncStatus", "ACCEPTED");
        params.put("tokenType", "02");
        params.put("spanSource", "02");

        //发起applyNfcCard请求，申请NFC spans
        Observable<ReturnMsg<ApplyResult>> spanResponseObservable = BankApi.applyNfcCard(params);
        subscribeApply(spanResponseObservable);
    }

    /**
     * 申请虚拟卡 或者 实体卡 SPAN的请求
     */
    public void applyCardFromBin(CheckBinResult binResult, String otp, String pin, String cvn, String phone, String tncStatus) {
        // binResult.type 0 selects a physical card request with the typed card number and phone;
        // any other value applies for a virtual card by its ref id.
        String cardType = binResult.cardType;
        String phoneSame;
        Map<String, String> params = new HashMap<>();
        params.put("pin", pin);
        params.put("cvn2", cvn);
        // Only whether tncStatus is null is sent: null gives an empty isFusion, any other value
        // gives "1".
        params.put("isFusion", tncStatus == null ? "" : "1");
        // The otp argument travels under the cardInfo key.
        params.put("cardInfo", otp);
        params.put("cardType", cardType);
        params.put("cardAttr", binResult.bankName);//发卡行名称
        params.put("authorizationStatus", binResult.isAuth);//是否授权
        Observable<ReturnMsg<ApplyResult>> spanResponseObservable;

        if (binResult.type == 0) {
            params.put("cardNumInput", binResult.inputType);
            params.put("pan", binResult.cardNumber);
            params.put("cardPhoneNum", phone);
            params.put("applyChannel", "01");
            // phoneSame compares the entered phone with the signed-in account: "1" when equal, "2"
            // when different or the account phone is empty, "0" when the user info service or the
            // user info is missing.
            UserInfoService userInfoService = (UserInfoService) ARouter.getInstance().build("/resources/userinformation_service").navigation();
            if (userInfoService != null) {
                UserInfo userInfo = userInfoService.getUserInfo();
                if (userInfo != null) {
                    String phoneUser = userInfo.getPhone();
                    if (!TextUtils.isEmpty(phoneUser) && phoneUser.equals(phone)) {
                        //手机号相同
                        phoneSame = "1";
                    } else {
                        phoneSame = "2";
                    }
                } else {
                    phoneSame = "0";
                }
            } else {
                phoneSame = "0";
            }
            params.put("phoneSame", phoneSame);
            //发起applyCard请求，申请NFC spans
            spanResponseObservable = BankApi.applyCard(params);
        } else {
            params.put("virtualCardRefId", binResult.virtualCardRefId);
            //申请来源 07：需要密码的虚拟卡 06：无密码的虚拟卡
            params.put("applyChannel", "1".equals(binResult.isNeedPassword) ? "07" : "06");
            params.put("oldDeviceIdentifier", binResult.oldDeviceIdentifier);
            //发起applyVirtualCard请求，申请虚拟卡 spans
            spanResponseObservable = BankApi.applyVirtualCard(params);
        }
        subscribeApply(spanResponseObservable);
    }

    /**
     * 订阅申请SPAN的请求结果
     */
    private void subscribeApply(Observable<ReturnMsg<ApplyResult>> spanResponseObservable) {
        // There is no observeOn, so both consumers run on an io thread; that is why they use
        // postValue instead of setValue.
        Disposable disposable = spanResponseObservable
                .subscribeOn(Schedulers.io())
                .subscribe(
                        new Consumer<ReturnMsg<ApplyResult>>() {
                            @Override
                            public void accept(ReturnMsg<ApplyResult> applyResultReturnMsg) throws Exception {
                                LogUtil.i(TAG, "applyCard: code = " + applyResultReturnMsg);
                                // Success needs code "0" and data, then either an enhance request
                                // or a non-empty virtual card ref; every other reply falls through
                                // to the failure LiveData.
                                if ("0".equals(applyResultReturnMsg.code) && applyResultReturnMsg.data != null) {
                                    ApplyResult applyResult = applyResultReturnMsg.data;
                                    // The enhance case wins over the ref: nothing is polled and
                                    // handleApplyResult is not called.
                                    if ("TRUE".equals(applyResult.needEnhance)) {
                                        //enhance
                                        LogUtil.d(TAG, "enhance true");
                                        getEnhanceLiveData().postValue(applyResult.needEnhance);
                                        return;
                                    }
                                    VirtualCardMetadata virtualCardMetadata = applyResult.mVirtualCardMetadata;
                                    if (virtualCardMetadata != null) {
                                        // When metadata is absent the field keeps the value of an
                                        // earlier apply or requestTsmLibData, and that value
                                        // decides the check below.
                                        virtualCardRefId = virtualCardMetadata.mVirtualCardRefId;
                                    }
                                    if (!TextUtils.isEmpty(virtualCardRefId)) {
                                        // Called on the io thread, so TSM polling is started from
                                        // there.
                                        handleApplyResult(applyResult);
                                        return;
                                    }
                                }
                                //申请SPAN失败
                                getApplyMsgLiveData().postValue(applyResultReturnMsg);
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                LogUtil.i(TAG, "applyCard: " + throwable.getMessage());
                                // Network or parsing errors become a made-up reply so observers
                                // can handle them like a server failure.
                                ReturnMsg<ApplyResult> errorMsg = new ReturnMsg<>();
                                errorMsg.msg = "";
                                errorMsg.code = "99999998";
                                //申请SPAN失败
                                getApplyMsgLiveData().postValue(errorMsg);
                            }
                        }
                );
        compositeDisposable.add(disposable);
    }

    /**
     * 查询TSM lib数据
     */
    public void requestTsmLibData(String cardInfo, String virtualCardRefId) {
        // Enters the flow at the TSM stage with a known ref and resets all three counters so
        // polling starts with a full budget.
        this.queryMode = 1;//使用ref查询
        this.cardInfo = cardInfo;
        this.virtualCardRefId = virtualCardRefId;
        this.tsmRetryCount = 0;
        this.executeTimes = 0;
        this.personalizedRetryCount = 0;
        queryTsmLibData();
    }

    /**
     * 查询TSM lib数据
     */
    private void queryTsmLibData() {
        LogUtil.i(TAG, "getTSMLibData: RetryTime = " + tsmRetryCount);
        Observable<ReturnMsg<GetTSMLibDataResult>> tSMLibDataRespObservable;
        // Mode 1 queries by cardInfo and ref; otherwise the device id fills two parameters and the
        // ref is still sent.
        if (1 == queryMode) {
            //查询tsm数据，并使用ref关联本次的发卡
            tSMLibDataRespObservable = BankApi.getTsmLibDataByRef(cardInfo, virtualCardRefId);
        } else {
            //根据设备信息查询关联本次的发卡的tsm数据
            tSMLibDataRespObservable = BankApi.getTsmLibData("1", AppUtil.getDeviceId(), AppUtil.getDeviceId(), virtualCardRefId, "");
        }
        subscribeTsmLib(tSMLibDataRespObservable);
    }

    private void subscribeTsmLib(Observable<ReturnMsg<GetTSMLibDataResult>> tSMLibDataRespObservable) {
        //后台线程查询，主线程刷新
        Disposable disposable = tSMLibDataRespObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<ReturnMsg<GetTSMLibDataResult>>() {
                            @Override
                            public void accept(ReturnMsg<GetTSMLibDataResult> tsmLibDataRespReturnMsg) throws Exception {
                                LogUtil.i(TAG, "accept: code = " + tsmLibDataRespReturnMsg);
                                // Stays true unless one of the three reply shapes below gives a
                                // usable result; any other reply, a null data included, schedules
                                // another poll.
                                boolean isPolling = true;
                                if (tsmLibDataRespReturnMsg.data != null) {
                                    GetTSMLibDataResult libDataResult = tsmLibDataRespReturnMsg.data;
                                    NotifyData notifyData = libDataResult.mNotifyData;
                                    TsmLibData tsmLibData = libDataResult.tsmLibData;
                                    // Notify data takes precedence: when present, the plain
                                    // tsmLibData is never examined, even if the notify data does
                                    // not match.
                                    if (notifyData != null) {
                                        TsmLibData tsmLibDataNew = notifyData.mTsmLibData;
                                        String[] virtualCards = notifyData.mVirtualCards;
                                        if (tsmLibDataNew != null && virtualCards != null) {
                                            if (virtualCards.length > 0) {
                                                String ssid = tsmLibDataNew.mSsid;
                                                String libData = tsmLibDataNew.mSign;
                                                String mEvent = tsmLibDataNew.mEvent;
                                                // Accepted only for a DOWNLOAD event whose first
                                                // listed virtual card is the ref of this flow, so
                                                // data for another card keeps the polling going.
                                                if (!TextUtils.isEmpty(ssid) && !TextUtils.isEmpty(libData) && TextUtils.equals(mEvent, "DOWNLOAD")
                                                        && TextUtils.equals(virtualCardRefId, virtualCards[0])) {
                                                    registerOperation(ssid, libData);
                                                    isPolling = false;
                                                }
                                            }
                                        }
                                    } else if (tsmLibData != null) {
                                        String ssid = tsmLibData.mSsid;
                                        String libData = tsmLibData.mSign;
                                        String mEvent = tsmLibData.mEvent;
                                        // Without notify data the lib data must carry event "01"
                                        // as well as ssid and sign.
                                        if (!TextUtils.isEmpty(ssid) && !TextUtils.isEmpty(libData) && TextUtils.equals(mEvent, "01")) {
                                            registerOperation(ssid, libData);
                                            isPolling = false;
                                        }
                                    } else {
                                        // With no lib data at all, a reply holding spanRefId and
                                        // supportedCardType hands the flow to the SPAN token path
                                        // through the spanRef event.
                                        if (!TextUtils.isEmpty(libDataResult.spanRefId) && !TextUtils.isEmpty(libDataResult.supportedCardType)) {
                                            SpanInfo spanInfo = new SpanInfo();
                                            spanInfo.spanRefId = libDataResult.spanRefId;
                                            spanInfo.supportedCardType = libDataResult.supportedCardType;
                                            getSpanRefLiveData().postValue(spanInfo);
                                            isPolling = false;
                                        }
                                    }
                                }
                                if (isPolling) {
                                    // Pre-increment caps the run at 15 queries, 2 seconds apart:
                                    // after the 15th miss the count reaches 15 and polling stops.
                                    if (++tsmRetryCount < 15) {
                                        //继续轮询
                                        MainHandler.getInstance().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                queryTsmLibData();
                                            }
                                        }, 2000L);
                                    } else {
                                        //tsm轮询次数到达上限
                                        tsmRetryCount = 0;
                                        // Reached after the counter was reset, so a later entry
                                        // starts with a full budget.
                                        getMessageLiveData().setValue(getApplication().getString(R.string.msg_tsm_retry_failed));
                                    }
                                }
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                LogUtil.e(TAG, "accept: " + throwable.getMessage());
                                // A request error ends polling at once, with no retry.
                                getMessageLiveData().setValue(getApplication().getString(R.string.msg_tsm_error));
                            }
                        }
                );
        compositeDisposable.add(disposable);
    }

    /**
     * 查询SPAN的token申请结果
     */
    public void applySpan(SpanInfo spanInfo, String apply_channel) {
        // nfcFlag sends "1" when the device supports NFC and "0" otherwise.
        boolean isNfcSupported = VivoNfcPayApplication.getInstance().isNfcSupported();
        spanTokenType = "02";
        nfcFlag = isNfcSupported ? "1" : "0";
        this.spanInfo = spanInfo;
        this.applyChannel = apply_channel;
        // applyChannel and tokenType are written into the caller's spanInfo as well as kept in
        // fields for querySpanToken.
        spanInfo.applyChannel = apply_channel;
        spanInfo.tokenType = spanTokenType;
        // orderId is always sent empty from this class.
        querySpanToken(spanInfo, "");
    }

    /**
     * Reuses the spanInfo stored by applySpan; from now on the OTP code is sent with every query,
     * retries included.
     */
    public void submitOtp(String otpCode, long otpTime) {
        this.otpCode = otpCode;
        this.otpTime = otpTime;
        querySpanToken(spanInfo, "");
    }

    private void querySpanToken(SpanInfo spanInfo, String orderId) {
        Disposable disposable = BankApi.queryTokenApply(spanInfo.cardType,
                applyChannel,
                otpCode,
                spanInfo.encryptedData,
                orderId,
                spanTokenType,
                nfcFlag,
                spanInfo.bankName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ReturnMsg<TokenApplyQueryResponse>>() {
                    @Override
                    public void accept(ReturnMsg<TokenApplyQueryResponse> response) throws Exception {
                        LogUtil.i(TAG, "query " + response);
                        TokenApplyQueryResponse data = response.data;
                        // An OTP request takes precedence over any lib data in the same reply.
                        if ("0".equals(response.code) && data != null) {
                            if ("1".equals(data.needOtp)) {
                                getOtpLiveData().setValue(spanInfo);
                                return;
                            }
                            List<TsmLibData> libDatas = data.tsmLibDataList;
                            if (libDatas != null && libDatas.size() > 0) {
                                TsmLibData libData = libDatas.get(0);
                                // Only the first list entry is examined, and it needs both ssid
                                // and sign.
                                if (libData != null && !TextUtils.isEmpty(libData.mSsid) && !TextUtils.isEmpty(libData.mSign)) {
                                    registerOperation(libData.mSsid, libData.mSign);
                                    return;
                                }
                            }
                        }
                        // A code "0" reply without a usable result, or code 8902, is retried;
                        // other codes end the flow with a message.
                        if ("0".equals(response.code) || "8902".equals(response.code)) {
                            retryOrShowError(response.msg);
                        } else if ("1909".equals(response.code)) {
                            //验证码已超时
                            if(!TextUtils.isEmpty(response.msg)){
                                ToastUtils.show(response.msg);
                            }
                            // spanInfo.time takes otpTime when an OTP time was given or when
                            // spanInfo.time is still 0; with otpTime 0 and spanInfo.time 5000 the
                            // 5000 is kept.
                            if(otpTime != 0L || spanInfo.time==0L ) {
                                spanInfo.time = otpTime;
                            }
                            // The same spanInfo is emitted again so the view can ask for a new
                            // code.
                            getOtpLiveData().setValue(spanInfo);
                        } else {
                            getMessageLiveData().setValue(response.msg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.i(TAG, "query " + throwable.getMessage());
                        // A request error shows a message and is not retried.
                        getMessageLiveData().setValue(getApplication().getString(R.string.msg_query_error));
                    }
                });
        compositeDisposable.add(disposable);
    }

    private void retryOrShowError(String msg) {
        // Post-increment: counts 0, 1 and 2 schedule a retry 3 seconds later, so the fourth
        // unusable reply shows the message; the counter only grows here, so the budget covers the
        // view model's whole life.
        if(tokenRetryCount++ < 3) {
            MainHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    querySpanToken(spanInfo, "");
                }
            }, 3000L);
        }else {
            if(TextUtils.isEmpty(msg)) {
                msg = getApplication().getString(R.string.msg_retry_failed);
            }
            getMessageLiveData().setValue(msg);
        }
    }

    private void registerOperation(String ssid, String sign) {
        // Type 1007 passes the ssid and sign from the TSM data on to CardManager.
        CardManager.getInstance().startOperation(new OperationCallback(1007, ssid, sign) {
            @Override
            public void onSuccess(Object data) {
                LogUtil.i(TAG, "onResult");
                // The result is delivered right away, while personalization is queried 1 second
                // later.
                MainHandler.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        queryPersonalized();//查询个人化状态
                    }
                }, 1000L);
                getResultLiveData().setValue(data);
            }

            @Override
            public void onFailure(OperationError error) {
                // One restart with this same callback object, so executeTimes and the error fields
                // carry over; the first error is recorded for getExecuteInfo and the second is
                // shown.
                if (executeTimes++ < 1) {
                    lastErrorMsg = error.getErrorMsg();
                    lastErrorCode = error.getErrorCode();
                    CardManager.getInstance().startOperation(this);
                } else {
                    getMessageLiveData().setValue(error.getErrorMsg());
                }
            }

            @Override
            public void onProgress(int p) {
                // Forwarded as is; the range is whatever CardManager reports.
                getProgressLiveData().setValue(p);
            }
        });
    }

    /**
     * 查询个人化信息
     */
    private void queryPersonalized() {
        LogUtil.i(TAG, "personalized: RetryTime = " + personalizedRetryCount);
        // Polls with the field virtualCardRefId, the ref this flow applied for.
        Disposable disposable = BankApi.getPersonalizedResult(virtualCardRefId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ReturnMsg<PersonalizedResult>>() {
                    @Override
                    public void accept(ReturnMsg<PersonalizedResult> personalizedResultReturnMsg) throws Exception {
                        LogUtil.i(TAG, "accept: code = " + personalizedResultReturnMsg);
                        boolean isPolling = true;

                        PersonalizedResult personalizedResult = personalizedResultReturnMsg.data;
                        if (personalizedResult != null) {
                            CardStatusNotifyData notifyData = personalizedResult.notifyData;
                            if (notifyData != null) {
                                String aid = notifyData.aid;
                                String status = notifyData.status;
                                // This local shadows the field, hence the qualified name in the
                                // comparison below.
                                String virtualCardRefId = notifyData.virtualCardRefId;
                                // Accepted only with a non-empty aid, status PERSONALIZED and the
                                // ref of this flow.
                                if (!TextUtils.isEmpty(aid) && TextUtils.equals(status, "PERSONALIZED")
                                        && TextUtils.equals(virtualCardRefId, InputBankCardInfoViewModel.this.virtualCardRefId)) {
                                    //关闭轮询
                                    CardManager.getInstance().cancelPolling();
                                    getPersonalizedLiveData().setValue(personalizedResult);
                                    isPolling = false;
                                }
                            }
                        }
                        if (isPolling) {
                            // Same budget as the TSM polling: at most 15 queries, 2 seconds apart.
                            if (++personalizedRetryCount < 15) {
                                MainHandler.getInstance().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        queryPersonalized();
                                    }
                                }, 2000L);
                            } else {
                                personalizedRetryCount = 0;
                                // When polling runs out, the last reply's data, which may be null
                                // or not match, is published so the view stops waiting.
                                getPersonalizedLiveData().setValue(personalizedResult);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.e(TAG, "personalized: " + throwable.getMessage());
                        // A request error publishes null and ends polling without a retry.
                        getPersonalizedLiveData().setValue(null);
                    }
                });
        compositeDisposable.add(disposable);
    }

    /**
     * Bundle of how many card operations failed (0, 1 or 2) and the first error, with "-1" and ""
     * when none failed.
     */
    public Bundle getExecuteInfo() {
        LogUtil.i(TAG, "getExecuteTime: " + executeTimes);
        Bundle bundle = new Bundle();
        bundle.putInt("extra_bank_result_times", executeTimes);
        bundle.putString("extra_bank_result_error_code", lastErrorCode);
        bundle.putString("extra_bank_result_error_msg", lastErrorMsg);
        return bundle;
    }

    /**
     * Resets the counters, posts the result and starts TSM polling in the current queryMode;
     * postValue keeps it usable from the io thread subscribeApply calls it on.
     */
    public void handleApplyResult(ApplyResult applyResult) {
        this.executeTimes = 0;
        this.personalizedRetryCount = 0;
        this.tsmRetryCount = 0;
        getApplyResultLiveData().postValue(applyResult);
        queryTsmLibData();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // A null token clears every pending callback on this handler, so scheduled TSM, token and
        // personalization retries do not run after clearing.
        MainHandler.getInstance().removeCallbacksAndMessages(null);
        // Dropped so a later registerCardOperation builds a new callback.
        operationCallback = null;
        //销毁卡验证
        if (cardVerifyController != null) {
            cardVerifyController.destroy();
            cardVerifyController = null;
        }
        //销毁所有的订阅
        if (!compositeDisposable.isDisposed()) {
            // Cancels the running requests so their consumers no longer update the LiveData after
            // clearing.
            compositeDisposable.clear();
        }
    }
}
