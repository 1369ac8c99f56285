/*
 * Drives the screen where a user enters or taps a bank card, from reading the card to binding it.
 * It reads card data over NFC, checks the card number on the server and adds the account's
 * authorization state to the result. It also lists card issuers, first from the local database and
 * then from the server, applies for a cryptogram and binds the card. Each result reaches the view
 * through a LiveData that its getter creates on first use. Every Rx subscription goes into one
 * CompositeDisposable, and onCleared disposes of it, so no callback from a pending request runs
 * after the ViewModel is gone.
 */
package com.vivo.pay.bank.model;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.nfc.Tag;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.vivo.pay.bank.BankResources;
import com.vivo.pay.bank.network.BankTrackUtil;
import com.vivo.pay.bank.network.UrlHelper;
import com.vivo.pay.base.VivoNfcPayApplication;
import com.vivo.pay.base.bank.bean.AuthCheckResult;
import com.vivo.pay.base.bank.http.BankApi;
import com.vivo.pay.base.bank.http.entities.CheckBinResult;
import com.vivo.pay.base.bank.http.entities.CryptogramApplyResponse;
import com.vivo.pay.base.bank.http.entities.IssuerInfo;
import com.vivo.pay.base.bank.http.entities.QueryIssuerListResponse;
import com.vivo.pay.base.bank.nfc.BankCardNfcReader;
import com.vivo.pay.base.common.util.LogUtil;
import com.vivo.pay.base.core.CardManager;
import com.vivo.pay.base.core.task.OperationCallback;
import com.vivo.pay.base.core.task.OperationError;
import com.vivo.pay.base.db.IssuerDbHelper;
import com.vivo.pay.base.http.entities.ReturnMsg;
import com.vivo.wallet.base.toast.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

/**
 * Each public action starts one async request and reports through a LiveData. Callbacks observed
 * on the main thread use setValue, and those left on an io thread use postValue.
 */
public class InputBankCardNumViewModel extends LoadingViewModel {
    /**
     * These holders stay null until their getter first runs, so the methods below always go
     * through the getters and never read the fields directly.
     */
    private MutableLiveData<HashMap<Short, String>> cardNumberMap = null;
    private MutableLiveData<ReturnMsg<CheckBinResult>> checkBinResult = null;
    private MutableLiveData<String> bindResult = null;
    private MutableLiveData<CheckBinResult> checkBinData = null;
    private MutableLiveData<QueryIssuerListResponse> issuerListResponse = null;
    private MutableLiveData<CryptogramApplyResponse> cryptogramResult = null;
    private MutableLiveData<String> statusMessage = null;
    private MutableLiveData<String> errorMessage = null;
    /**
     * Created on the first bindCard call and reused afterwards; each call only replaces its
     * hashId.
     */
    private OperationCallback bindCallback;
    /**
     * Collects the subscription of every request started here, so onCleared can stop them all at
     * once.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public InputBankCardNumViewModel(Application application) {
        super(application);
    }

    /**
     * Lazily creates the holder; the other getters below follow the same pattern.
     */
    public MutableLiveData<String> getBindResult() {
        if (bindResult == null) {
            bindResult = new MutableLiveData<>();
        }
        return bindResult;
    }

    public MutableLiveData<ReturnMsg<CheckBinResult>> getCheckBinResult() {
        if (checkBinResult == null) {
            checkBinResult = new MutableLiveData<>();
        }
        return checkBinResult;
    }

    public MutableLiveData<HashMap<Short, String>> getCardNumberMap() {
        if (cardNumberMap == null) {
            cardNumberMap = new MutableLiveData<>();
        }
        return cardNumberMap;
    }

    public MutableLiveData<CheckBinResult> getCheckBinData() {
        if (checkBinData == null) {
            checkBinData = new MutableLiveData<>();
        }
        return checkBinData;
    }

    public MutableLiveData<QueryIssuerListResponse> getIssuerListResponse() {
        if (issuerListResponse == null) {
            issuerListResponse = new MutableLiveData<>();
        }
        return issuerListResponse;
    }

    public MutableLiveData<CryptogramApplyResponse> getCryptogramResult() {
        if (cryptogramResult == null) {
            cryptogramResult = new MutableLiveData<>();
        }
        return cryptogramResult;
    }

    public MutableLiveData<String> getStatusMessage() {
        if (statusMessage == null) {
            statusMessage = new MutableLiveData<>();
        }
        return statusMessage;
    }

    public MutableLiveData<String> getErrorMessage() {
        if (errorMessage == null) {
            errorMessage = new MutableLiveData<>();
        }
        return errorMessage;
    }


    /**
     * Hands binding to CardManager and reports the outcome through getBindResult(): the result as
     * text on success, null on error.
     */
    public void bindCard(String hashID) {
        if (bindCallback == null) {
            bindCallback = new OperationCallback(1006) {
                @Override
                public void onSuccess(Object o) {
                    // String.valueOf turns a null success payload into the text "null", so only
                    // the error path delivers a real null to observers.
                    getBindResult().setValue(String.valueOf(o));
                }

                @Override
                public void onError(OperationError error) {
                    // Null is published before OperationError.handleError runs, so the observer
                    // learns of the failure even if the handler shows its own message.
                    getBindResult().setValue(null);
                    OperationError.handleError(error);
                }
            };
        }
        // Set on every call because the callback object is shared across calls.
        bindCallback.hashId = hashID;
        CardManager.getInstance().bindBankCard(bindCallback);
    }

    /**
     * Adds the authorization state to the given check result, changing that object in place, and
     * then republishes it through getCheckBinData(). There is no observeOn, so both callbacks run
     * on an io thread, which is why they use postValue.
     */
    public void checkAuthState(CheckBinResult checkBinResult) {

        Disposable disposable = BankApi.queryAuthState()
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<ReturnMsg<AuthCheckResult>>() {

                    @Override
                    public void accept(ReturnMsg<AuthCheckResult> returnMsg) throws Exception {
                        onResult(returnMsg);
                    }

                    public void onResult(ReturnMsg<AuthCheckResult> returnMsg) throws Exception {
                        LogUtil.i("InputBankCardNumViewModel", "checkAuthState: "+returnMsg);
                        AuthCheckResult authCheckResult = returnMsg.data;
                        // Fields are copied only when the code is "0" and data is present; any
                        // other reply leaves the check result untouched.
                        if ("0".equals(returnMsg.code) && authCheckResult != null) {
                            checkBinResult.isAuth = authCheckResult.authorizationStatus;
                            checkBinResult.realNameStatus = authCheckResult.realNameStatus;
                            IssuerInfo issuerInfo = checkBinResult.issuerInfo;
                            if (issuerInfo != null) {
                                issuerInfo.name = authCheckResult.name;
                                issuerInfo.certifyId = authCheckResult.certifyId;
                                issuerInfo.phoneNo = authCheckResult.phoneNo;
                                // cardType is copied from the check result, not from the auth
                                // reply, so later steps that read only issuerInfo still know the
                                // card type.
                                issuerInfo.cardType = checkBinResult.cardType;
                            }
                        }
                        // Posted whether or not the auth data was merged, so the screen always
                        // moves on with whatever it has.
                        getCheckBinData().postValue(checkBinResult);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onError(throwable);
                    }

                    public void onError(Throwable throwable) throws Exception {
                        LogUtil.i("InputBankCardNumViewModel", "checkAuthState: "+throwable.getMessage());

                        // A failed auth query still posts the unchanged check result instead of
                        // null, so the flow goes on without the authorization fields.
                        getCheckBinData().postValue(checkBinResult);
                    }
                });
        disposables.add(disposable);
    }

    /**
     * Picks the server check by device capability: the NFC endpoint when the device supports NFC,
     * the non-NFC endpoint otherwise. Both report to the same getCheckBinResult().
     */
    public void checkCard(String cardNumber, String hashID) {
        if (VivoNfcPayApplication.getInstance().isNfcSupported()) {
            checkNfcCard(cardNumber, hashID);
        } else {
            checkNoneNfcCard(cardNumber, hashID);
        }
    }

    /**
     * Results are observed on the main thread, so getCheckBinResult() is updated with setValue.
     */
    private void checkNfcCard(String cardNumber, final String hashID) {
        Disposable disposable = BankApi.checkCardBin(cardNumber, hashID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ReturnMsg<CheckBinResult>>() {

                    @Override
                    public void accept(ReturnMsg<CheckBinResult> returnMsg) throws Exception {
                        onResult(returnMsg);
                    }

                    public void onResult(ReturnMsg<CheckBinResult> returnMsg) throws Exception {
                        LogUtil.i("InputBankCardNumViewModel", "checkCard accept: " + returnMsg);
                        // Traced through the check below: code "0" with data shows nothing; code
                        // "0" with null data shows an error; code "20004" shows nothing even with
                        // null data; code "1301" shows an error.
                        String code = returnMsg.code;
                        // Show an error unless the check passed or ended with one of these codes
                        if ((!"0".equals(code) || returnMsg.data == null) && !"20004".equals(code) && !"20005".equals(code) && !"20002".equals(code) && !"20014".equals(code) && !"21002".equals(code) && !"21003".equals(code)) {
                            showCheckError(returnMsg);
                        }
                        // The reply is published even after an error was shown, so observers must
                        // read the code themselves, including the listed codes that raise no error
                        // here.
                        getCheckBinResult().setValue(returnMsg);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onError(throwable);
                    }

                    public void onError(Throwable throwable) throws Exception {
                        LogUtil.e("InputBankCardNumViewModel", "checkCard: " + throwable.getMessage());
                        // Null means the request itself failed, as opposed to a reply with a
                        // non-zero code.
                        getCheckBinResult().setValue(null);
                    }
                });
        if (disposables != null) {
            disposables.add(disposable);
        }
    }

    /**
     * Chooses how a failed check is shown. Codes "1301", "1110" and "1317" pass the server message
     * to getErrorMessage() for the view to handle. Any other code shows a long toast with the code
     * appended, so message "X" with code "42" shows "X(42)".
     */
    private void showCheckError(ReturnMsg<CheckBinResult> returnMsg) {
        if (returnMsg == null) {
            LogUtil.d("InputBankCardNumViewModel", "returnMsg is null !");
            return;
        }
        String code = returnMsg.code;
        if ("1301".equals(code) || "1110".equals(code) || "1317".equals(code)) {
            getErrorMessage().postValue(returnMsg.msg);
        } else {
            ToastUtils.showToastLong(returnMsg.msg + "(" + code + ")");
        }
    }

    /**
     * Same flow as checkNfcCard but against the non-NFC endpoint. It uses postValue, which defers
     * the update even though the callback already runs on the main thread.
     */
    private void checkNoneNfcCard(String cardNumber, String hashID) {
        Disposable disposable = BankApi.checkNoneNfcCardBin(cardNumber, hashID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ReturnMsg<CheckBinResult>>() {

                    @Override
                    public void accept(ReturnMsg<CheckBinResult> returnMsg) throws Exception {
                        onResult(returnMsg);
                    }
                    public void onResult(ReturnMsg<CheckBinResult> returnMsg) throws Exception {
                        LogUtil.i("InputBankCardNumViewModel", "checkNoneNfcCard accept: " + returnMsg);
                        String code = returnMsg.code;
                        // The list of codes that raise no error matches checkNfcCard, so a code
                        // added to one check needs adding to the other to keep both paths alike.
                        if ((!"0".equals(code) || returnMsg.data == null) && !"20004".equals(code) && !"20005".equals(code) && !"20002".equals(code) && !"20014".equals(code) && !"21002".equals(code) && !"21003".equals(code)) {
                            showCheckError(returnMsg);
                        }
                        getCheckBinResult().postValue(returnMsg);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onError(throwable);
                    }

                    public void onError(Throwable throwable) throws Exception {
                        LogUtil.e("InputBankCardNumViewModel", "checkNoneNfcCard: " + throwable.getMessage());
                        getCheckBinResult().postValue(null);
                    }
                });
        if (disposables != null) {
            disposables.add(disposable);
        }
    }

    /**
     * Reads the tapped card on an io thread and posts the read map to getCardNumberMap(). The read
     * time and outcome go to BankTrackUtil together with the caller's source value.
     */
    public void nfcReadCardNumber(int source, final Tag nfcTag) {
        // Taken before the read starts, so the reported cost covers the whole NFC read.
        final long startTime = System.currentTimeMillis();
        Disposable disposable = Observable.create(new ObservableOnSubscribe<HashMap<Short, String>>() {
            @Override
            public void subscribe(ObservableEmitter<HashMap<Short, String>> emitter) throws Exception {
                HashMap<Short, String> map = BankCardNfcReader.getInstance().readCardInfo(nfcTag);
                // Logs true when the read produced nothing.
                LogUtil.i("InputBankCardNumViewModel", "nfcReadCardNumber: " + (map == null || map.isEmpty()));
                // A null read becomes an empty map, so on this path observers get a non-null map
                // and only the error path posts null.
                if (map == null) {
                    map = new HashMap<>();
                }
                emitter.onNext(map);
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(new Consumer<HashMap<Short, String>>() {

                    @Override
                    public void accept(HashMap<Short, String> shortStringHashMap) throws Exception {
                        onResult(shortStringHashMap);
                    }
                    public void onResult(HashMap<Short, String> shortStringHashMap) throws Exception {
                        LogUtil.i("InputBankCardNumViewModel", "nfcReadCardNumber: accept = " + shortStringHashMap.isEmpty());
                        long cost_time = System.currentTimeMillis() - startTime;
                        // The flag is "1" only when the entry under key 90 is non-empty; a missing
                        // or empty entry, or an empty map, gives "0".
                        String isFindNumber = TextUtils.isEmpty(shortStringHashMap.get((short) 90)) ? "0" : "1";
                        BankTrackUtil.reportReadCardNumber(source, cost_time, isFindNumber);
                        getCardNumberMap().postValue(shortStringHashMap);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onError(throwable);
                    }

                    // Exceptions during the read report flag "0" and post null, so observers can
                    // tell a failed read (null) from a read that found nothing (empty map).
                    public void onError(Throwable throwable) throws Exception {
                        LogUtil.i("InputBankCardNumViewModel", "nfcReadCardNumber: throwable = " + throwable.getMessage());
                        long cost_time = System.currentTimeMillis() - startTime;
                        BankTrackUtil.reportReadCardNumber(source, cost_time, "0");
                        getCardNumberMap().postValue(null);
                    }
                });
        if (disposables != null) {
            disposables.add(disposable);
        }
    }

    /**
     * Observers may get two updates: the cached list, then the server list. Both run on an io
     * thread and reach the view through postValue.
     */
    public void loadIssuerList(final String priority) {
        // Publish the cached issuers first, then query the server for a fresh list
        Disposable disposable = Observable
                .create(new ObservableOnSubscribe<List<IssuerInfo>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<IssuerInfo>> emitter) throws Exception {
                        // Reads the cached issuers stored under the value 2, the same value
                        // saveIssuerList uses below, so the cache reflects the last successful
                        // server reply.
                        emitter.onNext(IssuerDbHelper.getInstance().getIssuerList(2));
                        emitter.onComplete();
                    }
                })
                .flatMap(new Function() {
                    @Override
                    public Object apply(Object o) throws Exception {
                        return queryIssuers((List<IssuerInfo>) o);
                    }

                    public ObservableSource<ReturnMsg<QueryIssuerListResponse>> queryIssuers(List<IssuerInfo> issuerInfoList) throws Exception {
                        // The cache is published only when it holds issuers; with an empty cache
                        // the first update is the server reply.
                        if (issuerInfoList.size() > 0) {
                            QueryIssuerListResponse queryIssuerListResponse = new QueryIssuerListResponse();
                            // The header fields come from the "se_config" preferences that
                            // onResult writes after each successful query; before the first
                            // success they are empty strings.
                            SharedPreferences sp = getApplication().getSharedPreferences("se_config", Context.MODE_PRIVATE);
                            queryIssuerListResponse.bankNumber = sp.getString("sp_key__support_token2_bank_number", "");
                            queryIssuerListResponse.couponLabel = sp.getString("SP_KEY_QUICK_ISSUER_TITLE_COUPON_LABEL", "");
                            queryIssuerListResponse.url = sp.getString("SP_KEY_QUICK_ISSUER_TITLE_COUPON_LINK_URL", "");
                            queryIssuerListResponse.issuerList = issuerInfoList;
                            getIssuerListResponse().postValue(queryIssuerListResponse);
                        }
                        // The server query runs whether or not the cache was published, and its
                        // reply flows on to the subscriber below.
                        return BankApi.queryIssuerList("", priority, "MyUnionPaycard");
                    }
                }).subscribeOn(Schedulers.io())
                .subscribe(new Consumer<ReturnMsg<QueryIssuerListResponse>>() {

                    @Override
                    public void accept(ReturnMsg<QueryIssuerListResponse> returnMsg) throws Exception {
                        onResult(returnMsg);
                    }

                    public void onResult(ReturnMsg<QueryIssuerListResponse> returnMsg) throws Exception {
                        LogUtil.i("InputBankCardNumViewModel", "QuickBindList " + returnMsg);
                        // A non-"0" code posts nothing, so any cached list already shown stays on
                        // screen.
                        if ("0".equals(returnMsg.code)) {
                            QueryIssuerListResponse queryIssuerListResponse = returnMsg.data;
                            // Posted even if data is null, which clears the list for observers.
                            getIssuerListResponse().postValue(queryIssuerListResponse);
                            if (queryIssuerListResponse != null) {
                                // Keeps the header fields so the next call can rebuild the cached
                                // response with them.
                                SharedPreferences.Editor edit = getApplication().getSharedPreferences("se_config", Context.MODE_PRIVATE).edit();
                                edit.putString("SP_KEY_QUICK_ISSUER_TITLE_COUPON_LABEL", queryIssuerListResponse.couponLabel);
                                edit.putString("sp_key__support_token2_bank_number", queryIssuerListResponse.bankNumber);
                                edit.putString("SP_KEY_QUICK_ISSUER_TITLE_COUPON_LINK_URL", queryIssuerListResponse.url);
                                edit.apply();
                                final List<IssuerInfo> issuerInfoList = queryIssuerListResponse.issuerList;
                                // Replaces the cached issuers that the next call will show first.
                                IssuerDbHelper.getInstance().saveIssuerList(issuerInfoList, 2);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onError(throwable);
                    }

                    public void onError(Throwable throwable) throws Exception {
                        LogUtil.i("InputBankCardNumViewModel", "List " + throwable.getMessage());
                        // Any error, in the cache read or the network call, posts null and
                        // replaces a cached list that may already have been shown.
                        getIssuerListResponse().postValue(null);
                    }
                });
        disposables.add(disposable);

    }

    /**
     * Builds the request from the chosen issuer, applies for a cryptogram and sets
     * getCryptogramResult() on success. On failure it resets the loading status to 0 and shows a
     * toast.
     */
    public void applyCryptogram(IssuerInfo issuerInfo) {
        HashMap<String, String> params = new HashMap<>();
        params.put("applyChannel", issuerInfo.applyChannel);
        // Token type "00" is used on NFC devices and "01" otherwise, matching the split in
        // checkCard.
        params.put("tokenType", VivoNfcPayApplication.getInstance().isNfcSupported() ? "00" : "01");
        params.put("bankName", issuerInfo.bankName);
        params.put("logoURL", UrlHelper.formatUrl(issuerInfo.logoURL));
        // Card type "5" selects the debit issuer id, attribute and web URL; any other value, null
        // included, selects the credit ones.
        if ("5".equals(issuerInfo.cardType)) {
            params.put("bankInsId", issuerInfo.debitIssuerId);
            params.put("cardAttr", issuerInfo.debitCardAttr);
            params.put("webUrl", UrlHelper.formatUrl(issuerInfo.debitWebUrl));
        } else {
            params.put("bankInsId", issuerInfo.creditIssuerId);
            params.put("cardAttr", issuerInfo.creditCardAttr);
            params.put("webUrl", UrlHelper.formatUrl(issuerInfo.creditWebUrl));
        }
        // The card number goes in as "pan", taken from issuerInfo, so the caller must have filled
        // cardNumber before calling.
        params.put("pan", issuerInfo.cardNumber);

        Disposable disposable = BankApi.applyCryptogram(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ReturnMsg<CryptogramApplyResponse>>() {

                    @Override
                    public void accept(ReturnMsg<CryptogramApplyResponse> returnMsg) throws Exception {
                        onResult(returnMsg);
                    }

                    public void onResult(ReturnMsg<CryptogramApplyResponse> returnMsg) throws Exception {
                        LogUtil.i("InputBankCardNumViewModel", "cryptogram " + returnMsg);
                        // Success needs both code "0" and data; a "0" code with null data is
                        // handled as a failure.
                        if ("0".equals(returnMsg.code) && returnMsg.data != null) {
                            CryptogramApplyResponse data = returnMsg.data;

                            getCryptogramResult().setValue(data);
                        } else {
                            // Sets the loading status back to 0 before the toast so the screen
                            // leaves its loading state; the toast shows the message with the code
                            // in brackets.
                            getLoadingStatus().setValue(0);
                            ToastUtils.showToast(returnMsg.msg + "("+returnMsg.code+")");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onError(throwable);
                    }

                    public void onError(Throwable throwable) throws Exception {
                        LogUtil.i("InputBankCardNumViewModel", "cryptogram " + throwable.getMessage());
                        getLoadingStatus().setValue(0);
                        // Network errors show a fixed string resource instead of the server
                        // message, since no reply is available.
                        ToastUtils.showToast(BankResources.StringRes.cryptogramError);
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
