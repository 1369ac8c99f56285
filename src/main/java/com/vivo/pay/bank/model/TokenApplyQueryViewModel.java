/*
 * Applies for tokens for a list of bank card spans one after another, tracking progress with a
 * cursor, and reports each span's outcome and the whole list through LiveData. After init,
 * applyNextSpan queries the span at currentIndex. The query reply then either asks the UI for an
 * OTP, finishes the span, retries after a delay, or fails it. Finishing or failing moves the
 * cursor forward and calls applyNextSpan again, so the chain runs by itself until the list is
 * done. All state changes happen on the main thread, through the main-thread observer or the
 * main-looper handler.
 */
package com.vivo.pay.bank.model;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.vivo.pay.bank.BankResources;
import com.vivo.pay.base.VivoNfcPayApplication;
import com.vivo.pay.base.bank.http.BankApi;
import com.vivo.pay.base.bank.http.entities.SendSmsCodeResult;
import com.vivo.pay.base.bank.http.entities.SpanInfo;
import com.vivo.pay.base.bank.http.entities.TokenApplyQueryResponse;
import com.vivo.pay.base.bank.http.entities.TsmLibData;
import com.vivo.pay.base.bank.http.entities.VirtualCardMetadata;
import com.vivo.pay.base.bank.manager.BankLockManager;
import com.vivo.pay.base.common.util.LogUtil;
import com.vivo.pay.base.http.entities.ReturnMsg;
import com.vivo.wallet.base.toast.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-use sequential runner: init must be called with a non-null list before applyNextSpan or
 * setOtp, since both index into spanInfoList.
 */
public class TokenApplyQueryViewModel extends LoadingViewModel {
    /**
     * Result of sendOtp: 2 when the server accepted the request, -1 on an error code or a thrown
     * error.
     */
    private MutableLiveData<Integer> otpStatus = null;
    /**
     * Receives the current span when the server wants an OTP; the UI is expected to answer through
     * setOtp.
     */
    private MutableLiveData<SpanInfo> spanNeedOtp = null;
    /**
     * Fires once per span that finishes or fails, carrying the updated SpanInfo.
     */
    private MutableLiveData<SpanInfo> spanUpdates = null;
    /**
     * Receives the whole list once the cursor passes the last span.
     */
    private MutableLiveData<ArrayList<SpanInfo>> spanListResult = null;

    /**
     * Ids from the most recent reply that carried metadata; finishCurrentSpan(true) copies them
     * onto the current span.
     */
    private String qrTokenId;
    private String virtualCardRefId;

    private ArrayList<SpanInfo> spanInfoList;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Cursor into spanInfoList; only finishCurrentSpan and markSpanFailed advance it.
     */
    private int currentIndex = 0;
    /**
     * Failed attempts for the current span; reset whenever a span ends or TSM data is accepted.
     */
    private int retryCount = 0;
    /**
     * OTP sent with each query of the current span; cleared when the span ends so the next span
     * starts without one.
     */
    private String otpCode = "";
    private long waitTime = 0;
    private String applyChannel;
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Computed once when the view model is built, while queryToken reads NFC support again on
     * every call for tokenType.
     */
    private final String nfcFlag = VivoNfcPayApplication.getInstance().isNfcSupported() ? "1" : "0";

    public TokenApplyQueryViewModel(Application application) {
        super(application);
    }

    /**
     * Resets the cursor and per-span state so the same instance can run a new list; the list is
     * kept by reference, so spans are updated in place.
     */
    public void init(ArrayList<SpanInfo> reqResults, String applyChannel) {
        this.spanInfoList = reqResults;
        this.applyChannel = applyChannel;
        this.currentIndex = 0;
        this.retryCount = 0;
        this.otpCode = "";
        this.waitTime = 0;
    }

    /**
     * Queries the span at the cursor, or publishes the list when the cursor is past the end, for
     * example after the last of 3 spans when currentIndex becomes 3.
     */
    public void applyNextSpan() {
        if (currentIndex < spanInfoList.size()) {
            SpanInfo spanInfo = spanInfoList.get(currentIndex);
            // Progress and index are reset on every attempt, including retries and OTP re-queries
            // of the same span.
            spanInfo.progress = 0;
            spanInfo.index = currentIndex;
            queryToken(spanInfo, applyChannel, otpCode, "");
        } else {
            LogUtil.i("TokenApplyQuery","getData result");
            getSpanListResult().postValue(spanInfoList);
        }
    }

    /**
     * Records success or failure on the current span, then moves on; markSpanFailed does the same
     * but also stores the failure texts.
     */
    private void finishCurrentSpan(boolean success) {
        retryCount = 0;
        if (currentIndex < spanInfoList.size()) {
            SpanInfo spanInfo = spanInfoList.get(currentIndex);
            if (spanInfo != null) {
                spanInfo.index = currentIndex;
                if (success) {
                    spanInfo.resultStatus = 2;
                    spanInfo.virtualCardRefId = virtualCardRefId;
                    spanInfo.qrTokenId = qrTokenId;
                } else {
                    spanInfo.resultStatus = -1;
                }
            }
            // setValue is safe here because every caller runs on the main thread.
            getSpanUpdates().setValue(spanInfo);
        }
        // The cursor advances even when the span is null, so a null entry cannot stall the chain.
        currentIndex++;
        otpCode = "";
        waitTime = 0;
        applyNextSpan();
    }

    /**
     * Used when retries run out; the texts come from retryOrFail.
     */
    private void markSpanFailed(String failedDescribe, String reasonAnalysis, String suggest) {
        retryCount = 0;
        if (currentIndex < spanInfoList.size()) {
            SpanInfo spanInfo = spanInfoList.get(currentIndex);
            if (spanInfo != null) {
                spanInfo.index = currentIndex;
                spanInfo.resultStatus = -1;
                spanInfo.failedDescribe = failedDescribe;
                spanInfo.reasonAnalysis = reasonAnalysis;
                spanInfo.suggest = suggest;
            }
            getSpanUpdates().setValue(spanInfo);
        }
        currentIndex++;
        otpCode = "";
        waitTime = 0;
        applyNextSpan();
    }

    /**
     * Re-queries the current span (not the next one) with the OTP and the wait time the UI
     * supplies; waitTime is later kept on the span if the server answers 1909.
     */
    public void setOtp(String otp, long time) {
        this.otpCode = otp;
        this.waitTime = time;
        this.applyNextSpan();
    }

    /**
     * The four getters create their LiveData lazily, so observers and producers share one
     * instance.
     */
    public MutableLiveData<Integer> getOtpStatus() {
        if (null == otpStatus) {
            otpStatus = new MutableLiveData<>();
        }
        return otpStatus;
    }

    public MutableLiveData<SpanInfo> getSpanNeedOtp() {
        if (null == spanNeedOtp) {
            spanNeedOtp = new MutableLiveData<>();
        }
        return spanNeedOtp;
    }

    public MutableLiveData<SpanInfo> getSpanUpdates() {
        if (null == spanUpdates) {
            spanUpdates = new MutableLiveData<>();
        }
        return spanUpdates;
    }

    public MutableLiveData<ArrayList<SpanInfo>> getSpanListResult() {
        if (null == spanListResult) {
            spanListResult = new MutableLiveData<>();
        }
        return spanListResult;
    }

    /**
     * Sends one query for the span and routes the reply: needOtp asks for an OTP, valid data
     * finishes the span, codes 0 and 8902 retry, 1909 asks for an OTP again, and any other code
     * fails the span. secCode is always passed as an empty string by applyNextSpan.
     */
    private void queryToken(final SpanInfo spanInfo, String applyChannel, String otpValue, String secCode) {
        spanInfo.applyChannel = applyChannel;
        // Token type is 00 with NFC support and 01 without.
        spanInfo.tokenType = VivoNfcPayApplication.getInstance().isNfcSupported() ? "00" : "01";
        Disposable disposable = BankApi.getTsmLibData(spanInfo.cardType, applyChannel, otpValue, spanInfo.encryptedData, secCode, spanInfo.tokenType, nfcFlag, spanInfo.bankName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ReturnMsg<TokenApplyQueryResponse>>() {
                    @Override
                    public void accept(ReturnMsg<TokenApplyQueryResponse> msg) throws Exception {
                        LogUtil.i("TokenApplyQuery","query "+msg);
                        TokenApplyQueryResponse response = msg.data;
                        if ("0".equals(msg.code) && response != null) {
                            // The span stays current and the chain pauses until setOtp is called.
                            if ("1".equals(response.needOtp)) {
                                getSpanNeedOtp().setValue(spanInfo);
                                return;
                            }

                            // Without NFC there is no TSM data to check, so a "0" result without
                            // needOtp finishes the span at once, with the ids of its metadata.
                            if (!VivoNfcPayApplication.getInstance().isNfcSupported()) {
                                if (null != response.virtualCardMetadata) {
                                    virtualCardRefId = response.virtualCardMetadata.mVirtualCardRefId;
                                    qrTokenId = response.virtualCardMetadata.qrTokenId;
                                }
                                finishCurrentSpan(true);
                                return;
                            }

                            // With NFC, success needs a first TSM entry with both ssid and sign
                            // set; otherwise the reply falls through to the retry check below.
                            List<TsmLibData> list = response.tsmLibDataList;
                            if (null != list && list.size() > 0) {
                                TsmLibData tsmLibData = list.get(0);
                                if (null != tsmLibData && !TextUtils.isEmpty(tsmLibData.mSsid) && !TextUtils.isEmpty(tsmLibData.mSign)) {
                                    retryCount = 0;
                                    VirtualCardMetadata metadata = response.virtualCardMetadata;
                                    if (null != metadata) {
                                        virtualCardRefId = metadata.mVirtualCardRefId;
                                        qrTokenId = metadata.qrTokenId;
                                        // The TSM data is saved only when metadata exists, keyed
                                        // by the card ref id from that metadata.
                                        BankLockManager.getInstance().saveTsmLibData(virtualCardRefId, tsmLibData);
                                    }
                                    finishCurrentSpan(true);
                                    return;
                                }
                            }
                        }

                        // A 0 reply that lacked usable data, or code 8902, is treated as retryable
                        // rather than failed at once.
                        if ("0".equals(msg.code) || "8902".equals(msg.code)) {
                            String reason = null;
                            String suggest = null;
                            String message = msg.msg;
                            if (null != response) {
                                reason = response.reasonAnalysis;
                                suggest = response.suggest;
                            }
                            retryOrFail(message, reason, suggest);
                        } else {
                            showError(msg.msg);
                            // 1909 shows the server's message and asks for an OTP again for the
                            // same span.
                            if ("1909".equals(msg.code)) {
                                // Keeps the span's earlier wait time when setOtp gave 0, unless
                                // the span has none yet.
                                if (0 != waitTime || 0 == spanInfo.time) {
                                    spanInfo.time = waitTime;
                                }
                                getSpanNeedOtp().setValue(spanInfo);
                            } else {
                                // The server's texts go on the span before
                                // finishCurrentSpan(false), which marks it -1 and moves on.
                                spanInfo.failedDescribe = msg.msg;
                                if (null != response) {
                                    spanInfo.reasonAnalysis = response.reasonAnalysis;
                                    spanInfo.suggest = response.suggest;
                                }
                                finishCurrentSpan(false);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.i("TokenApplyQuery","query "+throwable.getMessage());
                        // Network or parse errors retry like code 8902, with a local error text.
                        retryOrFail(getApplication().getString(BankResources.StringRes.token_query_error), "", "");
                    }
                });
        disposables.add(disposable);
    }

    private void showError(String message) {
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.showMessage(message);
        }
    }

    /**
     * Asks the server through BankApi.deleteCard with the card number, mobile and verify type, and
     * reports the outcome on otpStatus; the failure toast shows the message with its code in
     * brackets.
     */
    public void sendOtp(String bankPan, String mobile, String verifyType) {
        Disposable disposable = BankApi.deleteCard(bankPan, mobile, verifyType).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ReturnMsg<SendSmsCodeResult>>() {
                    @Override
                    public void accept(ReturnMsg<SendSmsCodeResult> sendSmsCodeResultReturnMsg) throws Exception {
                        LogUtil.i("TokenApplyQuery","otp "+sendSmsCodeResultReturnMsg);
                        if ("0".equals(sendSmsCodeResultReturnMsg.code)) {
                            getOtpStatus().postValue(2);
                        } else {
                            getOtpStatus().setValue(-1);
                            ToastUtils.showToast(sendSmsCodeResultReturnMsg.msg + "(" + sendSmsCodeResultReturnMsg.code + ")");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.i("TokenApplyQuery","otp "+throwable.getMessage());
                        getOtpStatus().setValue(-1);
                        ToastUtils.showToast(BankResources.StringRes.send_otp_failed);
                    }
                });
        disposables.add(disposable);
    }


    /**
     * retryCount is compared before it is incremented, so values 0, 1 and 2 retry after 3000 ms
     * and the fourth failure (value 3) marks the span failed; a span gets at most four queries.
     */
    private void retryOrFail(String failedDescribe, String reasonAnalysis, String suggest) {
        if (retryCount++ < 3) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    applyNextSpan();
                }
            }, 3000);
        } else {
            // Falls back to the local failure text when the server sent no message.
            markSpanFailed(TextUtils.isEmpty(failedDescribe) ? getApplication().getString(BankResources.StringRes.token_apply_failed) : failedDescribe, reasonAnalysis, suggest);
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (null != disposables && !disposables.isDisposed()) {
            disposables.dispose();
        }
        // Drops pending delayed retries so applyNextSpan cannot run after the view model is
        // cleared.
        handler.removeCallbacksAndMessages(null);
    }
}
