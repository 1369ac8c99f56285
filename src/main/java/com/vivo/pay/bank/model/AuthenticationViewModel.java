/*
 * A ViewModel whose methods each send one BankApi request on the io scheduler and publish the
 * outcome to LiveData holders that are created on first use. checkAuthState, authorizeUnion and
 * cancelUnionAuthorization switch back to the main thread and use setValue. loadAuthorizationData,
 * fetchAccountInfo and applyCardBinding stay on the background thread and use postValue.
 * authorizeUnion and applyCardBinding start their request inside CardManager.submit with an
 * OperationCallback, whose onError handles a failed submission. Every subscription goes into one
 * CompositeDisposable that onCleared clears, and loading outcomes are reported through
 * getLoadingFlag and getLoadingStatus from LoadingViewModel.
 */
package com.vivo.pay.bank.model;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.vivo.pay.bank.BankResources;
import com.vivo.pay.bank.network.BankTrackUtil;
import com.vivo.pay.base.VivoNfcPayApplication;
import com.vivo.pay.base.bank.bean.AuthCheckResult;
import com.vivo.pay.base.bank.event.SingleLiveEvent;
import com.vivo.pay.base.bank.http.BankApi;
import com.vivo.pay.base.bank.http.entities.AccountInfo;
import com.vivo.pay.base.bank.http.entities.HJBKBindCardsResponse;
import com.vivo.pay.base.bank.http.entities.SpanInfo;
import com.vivo.pay.base.bean.AuthorizationData;
import com.vivo.pay.base.common.util.LogUtil;
import com.vivo.pay.base.core.CardManager;
import com.vivo.pay.base.core.task.OperationCallback;
import com.vivo.pay.base.core.task.OperationError;
import com.vivo.pay.base.http.entities.ReturnMsg;
import com.vivo.pay.base.http.json.JsonUtils;
import com.vivo.wallet.base.toast.ToastUtils;
import com.vivo.wallet.resources.event.AuthStatusEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class AuthenticationViewModel extends LoadingViewModel {
    private MutableLiveData<Integer> authState = null;
    private MutableLiveData<AuthorizationData> authorizationData = null;
    private SingleLiveEvent<AuthCheckResult> checkResultEvent;
    private MutableLiveData<AccountInfo> accountInfo;
    private SingleLiveEvent<HJBKBindCardsResponse> bindCardsResponse = null;
    private SingleLiveEvent<String> errorMessage = null;
    private MutableLiveData<String> phoneNumber;
    /**
     * Collects the subscription of every request method so onCleared can stop outstanding
     * callbacks.
     */
    private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    public AuthenticationViewModel(Application application) {
        super(application);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Clearing disposes pending requests, so no callback writes to these LiveData after the
        // ViewModel is cleared.
        disposables.clear();
    }

    /**
     * Each getter creates its holder on the first call and returns the same instance afterwards.
     * Callbacks write through the getters, so a UI that subscribed earlier receives the value.
     */
    public MutableLiveData<Integer> getAuthState() {
        if (authState == null) {
            authState = new MutableLiveData<>();
        }
        return authState;
    }

    public MutableLiveData<AuthorizationData> getAuthorizationData() {
        if (authorizationData == null) {
            authorizationData = new MutableLiveData<>();
        }
        return authorizationData;
    }

    public SingleLiveEvent<AuthCheckResult> getCheckResult() {
        if (checkResultEvent == null) {
            checkResultEvent = new SingleLiveEvent<>();
        }
        return checkResultEvent;
    }

    public MutableLiveData<AccountInfo> getAccountInfo() {
        if (accountInfo == null) {
            accountInfo = new MutableLiveData<>();
        }
        return accountInfo;
    }

    public SingleLiveEvent<HJBKBindCardsResponse> getBindCardsResponse() {
        if (bindCardsResponse == null) {
            bindCardsResponse = new SingleLiveEvent<>();
        }
        return bindCardsResponse;
    }

    public SingleLiveEvent<String> getErrorMessage() {
        if (errorMessage == null) {
            errorMessage = new SingleLiveEvent<>();
        }
        return errorMessage;
    }

    //检查鉴权授权状态
    public void checkAuthState() {
        // The raw Consumer is cast inside accept. observeOn(mainThread) is what allows the
        // setValue calls below.
        Disposable oo = BankApi.checkAuth()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                handleResult((ReturnMsg<AuthCheckResult>) o);
            }

            public void handleResult(ReturnMsg<AuthCheckResult> result) throws Exception {
                LogUtil.i("AuthenticationViewModel", "checkAuthState: " + result);
                AuthCheckResult authCheckResult = result.data;
                // A code other than "0", or missing data, shows a toast of msg(code), for example
                // "fail(1001)", and sets the loading flag to -1 without changing authState.
                if (!"0".equals(result.code) || authCheckResult == null) {
                    ToastUtils.show(result.msg + "(" + result.code + ")");
                    getLoadingFlag().setValue(-1);
                    return;
                }
                // realNameStatus wins over authorizationStatus. realName "1" gives state 4 plus
                // the check-result event; realName "0" with authorization "1" gives 1; anything
                // else gives 0.
                if ("1".equals(authCheckResult.realNameStatus)) {
                    getAuthState().setValue(4);
                    getCheckResult().setValue(authCheckResult);
                } else if ("1".equals(authCheckResult.authorizationStatus)) {
                    getAuthState().setValue(1);
                } else {
                    getAuthState().setValue(0);
                }
            }
        }, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                handleError((Throwable) o);
            }

            public void handleError(Throwable throwable) throws Exception {
                LogUtil.i("AuthenticationViewModel", "checkAuthState: " + throwable.getMessage());
                ToastUtils.show(BankResources.StringRes.auth_check_failed);
                // A thrown error ends the same way as a rejected response: the loading flag is set
                // to -1.
                getLoadingFlag().setValue(-1);
            }

        });
        disposables.add(oo);
    }

    //银联授权
    public void authorizeUnion(String spAccount) {
        // The request starts only when CardManager runs execute. If the submission fails, onError
        // resets the loading status to 0 and no request is sent.
        CardManager.getInstance().submit(new OperationCallback(1000) {
            @Override
            public void execute(Object unused) {
                Disposable oo = BankApi.authUnion("", spAccount)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleResult((ReturnMsg<AuthorizationData>) o);
                    }

                    public void handleResult(ReturnMsg<AuthorizationData> result) throws Exception {
                        LogUtil.i("AuthenticationViewModel", "authUnion " + result);
                        AuthorizationData authorizationData = result.data;
                        if (!"0".equals(result.code) || authorizationData == null) {
                            getLoadingStatus().setValue(0);
                            // Code "3005" goes to the errorMessage event, with the code as its
                            // text, instead of a toast. Both failure paths set the loading status
                            // to 0 and report auth result 0.
                            if ("3005".equals(result.code)) {
                                getErrorMessage().setValue(result.code);
                            } else {
                                ToastUtils.show(result.msg + "(" + result.code + ")");
                            }
                            BankTrackUtil.reportAuthResult(0);
                            return;
                        }
                        String authorizationStatus = authorizationData.authorizationStatus;
                        // Status "0" hands the data to the UI and leaves the loading status alone.
                        // Status "1" sets authState to 1, posts AuthStatusEvent(false) and reports
                        // 1. Any other status publishes nothing.
                        if ("0".equals(authorizationStatus)) {
                            //未授权
                            getAuthorizationData().setValue(authorizationData);
                            return;
                        }
                        if ("1".equals(authorizationStatus)) {
                            //已鉴权
                            getAuthState().setValue(1);
                            EventBus.getDefault().post(new AuthStatusEvent(false));
                            BankTrackUtil.reportAuthResult(1);
                        }

                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleError((Throwable) o);
                    }

                    public void handleError(Throwable throwable) throws Exception {
                        LogUtil.i("AuthenticationViewModel", "authUnion " + throwable.getMessage());
                        getLoadingStatus().setValue(0);
                        ToastUtils.show(BankResources.StringRes.bank_request_failed);
                        BankTrackUtil.reportAuthResult(0);
                    }

                });
                disposables.add(oo);
            }

            @Override
            public void onError(OperationError error) {
                OperationError.log(error);
                getLoadingStatus().setValue(0);
            }
        });
    }

    /**
     * 取消鉴权
     */
    public void cancelUnionAuthorization() {
        HashMap<String, String> params = new HashMap<>();

        // Sends an empty parameter map. All three outcomes (success, rejected code, thrown error)
        // set the loading status to 2, and only success posts AuthStatusEvent(true).
        Disposable oo = BankApi.queryCardById(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleResult((ReturnMsg<AuthorizationData>) o);
                    }

                    public void handleResult(ReturnMsg<AuthorizationData> result) throws Exception {
                        if (!"0".equals(result.code)) {
                            ToastUtils.show(result.msg + "(" + result.code + ")");
                        } else {
                            ToastUtils.show(BankResources.StringRes.cancel_auth_success);
                            EventBus.getDefault().post(new AuthStatusEvent(true));
                        }
                        getLoadingStatus().setValue(2);
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleError((Throwable) o);
                    }

                    public void handleError(Throwable throwable) throws Exception {
                        LogUtil.i("AuthenticationViewModel", "cancelUnionAuthorization " + throwable.getMessage());
                        ToastUtils.show(BankResources.StringRes.bank_request_failed);
                        getLoadingStatus().setValue(2);
                    }
                });
        disposables.add(oo);
    }

    /**
     * The account's authorization state and reserved phone (from the auth check) as an
     * AuthorizationData; null when the request fails.
     */
    public void loadAuthorizationData() {
        // There is no observeOn, so results arrive on an io thread and use postValue. A code other
        // than "0" still posts a non-null object, with authorizationStatus unset and an empty
        // phone list; only a thrown error posts null.
        Disposable d = BankApi.checkAuth()
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<ReturnMsg<AuthCheckResult>>() {
                    @Override
                    public void accept(ReturnMsg<AuthCheckResult> result) throws Exception {
                        AuthorizationData data = new AuthorizationData();
                        data.authPhoneList = new ArrayList<>();
                        AuthCheckResult check = result.data;
                        if ("0".equals(result.code) && check != null) {
                            data.authorizationStatus = check.authorizationStatus;
                            // The phone is added only when non-empty, so the list holds zero or
                            // one entries.
                            if (!TextUtils.isEmpty(check.phoneNo)) {
                                data.authPhoneList.add(check.phoneNo);
                            }
                        }
                        getAuthorizationData().postValue(data);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.i("AuthenticationViewModel", "loadAuthorizationData " + throwable.getMessage());
                        getAuthorizationData().postValue(null);
                    }
                });
        disposables.add(d);
    }

    /** This device's phone number (from the SIM); "" when it can't be read. */
    public MutableLiveData<String> getPhoneNumber() {
        if (phoneNumber == null) {
            phoneNumber = new MutableLiveData<>();
        }
        return phoneNumber;
    }

    /** Reads this device's number; the caller holds the phone-number permission. */
    public void loadPhoneNumber() {
        // Stays null if the service is missing or the permission check throws; both cases publish
        // "".
        String number = null;
        try {
            android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager)
                    getApplication().getSystemService(android.content.Context.TELEPHONY_SERVICE);
            number = tm == null ? null : tm.getLine1Number();
        } catch (SecurityException e) {
            LogUtil.i("AuthenticationViewModel", "loadPhoneNumber " + e.getMessage());
        }
        // Strips the China country prefix, so "+86123" becomes "123"; numbers without it pass
        // unchanged.
        if (number != null && number.startsWith("+86")) {
            number = number.substring(3);
        }
        // Uses setValue, so this method has to be called on the main thread.
        getPhoneNumber().setValue(number == null ? "" : number);
    }

    public void fetchAccountInfo() {
        // There is no observeOn, so results arrive on an io thread and use postValue.
        Disposable oo = BankApi.sendTsmResult()
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleResult((ReturnMsg<AccountInfo>) o);
                    }

                    public void handleResult(ReturnMsg<AccountInfo> result) throws Exception {
                        if ("0".equals(result.code)) {
                            AccountInfo info = result.data;
                            // Info is published only if both userName and idCardNo are non-empty.
                            // A rejected code, incomplete data and a thrown error all post null
                            // alike.
                            if (info != null &&
                                    !TextUtils.isEmpty(info.userName) && !TextUtils.isEmpty(info.idCardNo)) {
                                getAccountInfo().postValue(info);
                                return;
                            }
                        }
                        getAccountInfo().postValue(null);
                    }

                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleError((Throwable) o);
                    }

                    public void handleError(Throwable throwable) throws Exception {
                        LogUtil.i("AuthenticationViewModel", "acc " + throwable.getMessage());
                        getAccountInfo().postValue(null);
                    }

                });
        disposables.add(oo);
    }

    public void applyCardBinding(final ArrayList<SpanInfo> spanInfos) {
        final ArrayList<SpanInfo> qrSpans = new ArrayList<>();
        ArrayList<String> list = new ArrayList<>();
        // Splits the caller's list. Spans of type "10" go to qrSpans; every other span gets
        // resultStatus -2 on the caller's own object, and its spanRefId is sent. For types
        // "10","01","10", two spans go to qrSpans and one id is sent.
        for (int index=0, N=spanInfos.size(); index<N; ++index) {
            SpanInfo spanInfo = spanInfos.get(index);
            if ("10".equals(spanInfo.supportedCardType)) {
                qrSpans.add(spanInfo);
            } else {
                spanInfo.resultStatus = -2;
                list.add(spanInfo.spanRefId);
            }
        }

        final HashMap<String, String> params = new HashMap<>();
        // spanList is a JSON array of the collected ids. tokenType is "00" in HCE mode and "01"
        // otherwise.
        params.put("spanList", JsonUtils.toJson(list, String.class));
        params.put("tokenType", VivoNfcPayApplication.getInstance().isHceMode() ? "00" : "01");
        params.put("applyChannel", "11");

        CardManager.getInstance().submit(new OperationCallback(1000) {
            @Override
            public void execute(Object unused) {
                Disposable oo = BankApi.queryBindCards(params)
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Consumer() {
                            @Override
                            public void accept(Object o) throws Exception {
                                handleResult((ReturnMsg<HJBKBindCardsResponse>) o);
                            }

                            public void handleResult(ReturnMsg<HJBKBindCardsResponse> result) throws Exception {
                                LogUtil.i("AuthenticationViewModel", "applyCh " + result);
                                // On success the response carries the full input list as
                                // checkedList and the type-"10" spans as tokenQrList. A rejected
                                // code or a thrown error still posts a new response holding only
                                // tokenQrList, so observers always get an object.
                                if ("0".equals(result.code) && result.data != null) {
                                    result.data.checkedList = spanInfos;
                                    result.data.tokenQrList = qrSpans;
                                    getBindCardsResponse().postValue(result.data);
                                } else {
                                    HJBKBindCardsResponse bindCardsResponse = new HJBKBindCardsResponse();
                                    bindCardsResponse.tokenQrList = qrSpans;
                                    //失败情况只包含二维码绑定卡
                                    getBindCardsResponse().postValue(bindCardsResponse);
                                }
                            }
                        }, new Consumer() {
                            @Override
                            public void accept(Object o) throws Exception {
                                handleError((Throwable) o);
                            }

                            public void handleError(Throwable throwable) throws Exception {
                                LogUtil.i("AuthenticationViewModel", "applyCh " + throwable);
                                HJBKBindCardsResponse bindCardsResponse = new HJBKBindCardsResponse();
                                bindCardsResponse.tokenQrList = qrSpans;
                                //失败情况只包含二维码绑定卡
                                getBindCardsResponse().postValue(bindCardsResponse);
                            }
                        });
                disposables.add(oo);
            }

            @Override
            public void onError(OperationError error) {
                // A failed submission shows the error message and sets the loading flag to 2; no
                // bind-cards response is posted in this case.
                ToastUtils.show(error.getMsg());
                getLoadingFlag().setValue(2);
            }
        });
    }
}
