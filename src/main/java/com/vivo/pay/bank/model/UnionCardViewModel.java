/*
 * Drives binding bank cards into the wallet: checking authorization, loading the cards a user may
 * bind, then applying for tokens for the chosen cards. checkAuth chains an auth check into a
 * card-list request and publishes a status code and the span list. applyTokenFlow first runs an
 * operation through CardManager. If that succeeds, it binds cards by ref id in one request, or
 * applies a token for each span in parallel and gathers the replies into a single list. Results go
 * out through single-delivery events. Subscribers run on the io scheduler, so every value is set
 * with postValue.
 */
package com.vivo.pay.bank.model;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.vivo.pay.bank.network.ClickDebouncer;
import com.vivo.pay.base.bank.bean.AuthCheckResult;
import com.vivo.pay.base.bank.event.SingleLiveEvent;
import com.vivo.pay.base.bank.http.BankApi;
import com.vivo.pay.base.bank.http.entities.ApplyResult;
import com.vivo.pay.base.bank.http.entities.GetHJBKCardListResponse;
import com.vivo.pay.base.bank.http.entities.HJBKBindCardsResponse;
import com.vivo.pay.base.bank.http.entities.SpanInfo;
import com.vivo.pay.base.common.util.LogUtil;
import com.vivo.pay.base.core.CardManager;
import com.vivo.pay.base.core.task.OperationCallback;
import com.vivo.pay.base.core.task.OperationError;
import com.vivo.pay.base.http.entities.ReturnMsg;
import com.vivo.pay.base.http.json.JsonUtils;
import com.vivo.wallet.base.toast.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @component: 绑定银行卡
 */
public class UnionCardViewModel extends LoadingViewModel {
    /**
     * Status codes: -1 click rejected by the debouncer, 0 not authorized, 1 authorization present
     * without real-name status, 4 real-name verified, -2 request error.
     */
    private SingleLiveEvent<Integer> statusEvent = null;
    private SingleLiveEvent<List<SpanInfo>> spanListEvent = null;
    private SingleLiveEvent<List<ReturnMsg<ApplyResult>>> applyResultEvent = null;
    private SingleLiveEvent<HJBKBindCardsResponse> bindCardsEvent = null;
    /**
     * Holds every running request; onCleared clears it so no reply is posted after the view model
     * goes away.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public UnionCardViewModel(Application application) {
        super(application);
    }

    @Override
    protected void onCleared() {
        // clear disposes the current requests but leaves the container usable.
        disposables.clear();
        super.onCleared();
    }

    /**
     * 授权页面初始内容
     *
     * @return 授权结果
     */
    public SingleLiveEvent<Integer> getStatusEvent() {
        if (null == statusEvent) {
            statusEvent = new SingleLiveEvent<>();
        }
        return statusEvent;
    }

    public MutableLiveData<List<SpanInfo>> getSpanListEvent() {
        if (null == spanListEvent) {
            spanListEvent = new SingleLiveEvent<>();
        }
        return spanListEvent;
    }

    public SingleLiveEvent<List<ReturnMsg<ApplyResult>>> getApplyResultEvent() {
        if (null == applyResultEvent) {
            applyResultEvent = new SingleLiveEvent<>();
        }
        return applyResultEvent;
    }

    public MutableLiveData<HJBKBindCardsResponse> getBindCardsEvent() {
        if (null == bindCardsEvent) {
            bindCardsEvent = new SingleLiveEvent<>();
        }
        return bindCardsEvent;
    }

    /**
     * Only protocol "02" is forwarded to the card-list request; any other value becomes an empty
     * string. Only real-name status 1 leads to a card-list request; the other outcomes pass an
     * empty ReturnMsg into the same subscriber.
     */
    public void checkAuth(String protocol) {
        if (!ClickDebouncer.isAllowed(this.getApplication())) {
            getStatusEvent().postValue(-1);
            return;
        }

        Disposable disposable = BankApi.authCheck()
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<ReturnMsg<AuthCheckResult>, ObservableSource<ReturnMsg<GetHJBKCardListResponse>>>() {
                    @Override
                    public ObservableSource<ReturnMsg<GetHJBKCardListResponse>> apply(ReturnMsg<AuthCheckResult> msg) throws Exception {
                        LogUtil.d("AuthCheckViewModel", "auth check " + msg);
                        if ("0".equals(msg.code)) {
                            AuthCheckResult result = msg.data;
                            if (null != result) {
                                String prot = protocol;
                                // Example: protocol "01" or null is sent as "", while "02" stays
                                // "02".
                                if (!"02".equals(prot)) {
                                    prot = "";
                                }

                                // Real-name status is checked before authorization status, so a
                                // user with both set gets 4 and the card list.
                                if ("1".equals(result.realNameStatus)) {
                                    getStatusEvent().postValue(4);
                                    return BankApi.getHJBKCardList(prot);
                                } else if ("1".equals(result.authorizationStatus)) {
                                    getStatusEvent().postValue(1);
                                    // Empty reply instead of an error, so the subscriber runs and
                                    // handles it like any card-list reply.
                                    return Observable.just(new ReturnMsg<GetHJBKCardListResponse>());
                                }
                            }
                        }
                        getStatusEvent().postValue(0);
                        return Observable.just(new ReturnMsg<GetHJBKCardListResponse>());
                    }
                })
                .subscribe(new Consumer<ReturnMsg<GetHJBKCardListResponse>>() {
                    @Override
                    public void accept(ReturnMsg<GetHJBKCardListResponse> msg) throws Exception {
                        LogUtil.i("AuthCheckViewModel", "ChangeDeviceList " + msg);
                        if ("0".equals(msg.code)) {
                            GetHJBKCardListResponse card = msg.data;
                            if (null != card) {
                                List<SpanInfo> spanInfoList = card.spanInfoList;
                                if (null != spanInfoList && !spanInfoList.isEmpty()) {
                                    for (SpanInfo spanInfo : spanInfoList) {
                                        // Maps card attribute 01 to card type 5 and 02 to 10;
                                        // other attributes leave cardType as it was.
                                        if ("01".equals(spanInfo.cardAttr)) {
                                            spanInfo.cardType = "5";
                                        } else if ("02".equals(spanInfo.cardAttr)) {
                                            spanInfo.cardType = "10";
                                        }
                                        // The response-level fakePan is copied onto every span,
                                        // because applySpanTokens sends it per span.
                                        spanInfo.fakePan = card.fakePan;
                                    }
                                }

                                // Posted even when the list is null or empty, as long as the code
                                // is 0 and data is present.
                                getSpanListEvent().postValue(spanInfoList);
                                return;
                            }
                        }
                        getSpanListEvent().postValue(null);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.i("AuthCheckViewModel", "ChangeDeviceList " + throwable.getMessage());
                        // An error posts both -2 and a null list, so observers of either event
                        // learn of the failure.
                        getStatusEvent().postValue(-2);
                        getSpanListEvent().postValue(null);
                    }
                });
        disposables.add(disposable);
    }

    /**
     * Runs the token application only after CardManager reports success for the operation; a
     * non-empty ref id list wins over canApplyList.
     */
    public void applyTokenFlow(final List<String> spanRefIdList, final List<SpanInfo> canApplyList, final String applyChannel, final boolean isNfc) {
        CardManager.getInstance().executeOperation(new OperationCallback(1000) {
            @Override
            public void onSuccess(Object response) {
                if (null != spanRefIdList && spanRefIdList.size() > 0) {
                    // NFC maps to token type 00, otherwise 01.
                    applyChannelCards(spanRefIdList, applyChannel, isNfc ? "00" : "01");
                } else {
                    applySpanTokens(canApplyList, isNfc);
                }
            }

            @Override
            public void onError(OperationError operationError) {
                // Loading status 0 is set here only; the success paths leave it to observers of
                // the result events.
                getLoadingStatus().setValue(0);
                ToastUtils.showToast(operationError.getErrorMsg());
            }
        });
    }

    /**
     * Sends all ref ids in one request, with spanList as a JSON array string; a null bind event
     * means any failure, whether an error code, missing data or a thrown error.
     */
    private void applyChannelCards(List<String> spanIdList, String applyChannel, String tokenType) {
        HashMap<String, String> param = new HashMap<>();
        param.put("spanList", JsonUtils.toJson(spanIdList, String.class));
        param.put("tokenType", tokenType);
        param.put("applyChannel", applyChannel);
        Disposable disposable = BankApi.bindHJBKCards(param)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<ReturnMsg<HJBKBindCardsResponse>>() {
                    @Override
                    public void accept(ReturnMsg<HJBKBindCardsResponse> msg) throws Exception {
                        LogUtil.i("AuthCheckViewModel", "applyCh " + msg);
                        if ("0".equals(msg.code) && null != msg.data) {
                            getBindCardsEvent().postValue(msg.data);
                        } else {
                            getBindCardsEvent().postValue(null);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.i("AuthCheckViewModel", "applyCh " + throwable.getMessage());
                        getBindCardsEvent().postValue(null);
                    }
                });
        disposables.add(disposable);
    }

    /**
     * Applies a token for each span in parallel and posts the replies as one list. A null or empty
     * input posts an empty list at once.
     */
    public void applySpanTokens(List<SpanInfo> spanInfoList, final boolean isNFC) {
        if (spanInfoList == null || spanInfoList.size() < 1) {
            getApplyResultEvent().postValue(Collections.<ReturnMsg<ApplyResult>>emptyList());
            return;
        }
        Disposable disposable = Observable.fromIterable(spanInfoList)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<SpanInfo, ObservableSource<ReturnMsg<ApplyResult>>>() {
                    @Override
                    public ObservableSource<ReturnMsg<ApplyResult>> apply(SpanInfo spanInfo) throws Exception {
                        Map<String, String> param = new HashMap<>();
                        // cardAttr is filled from bankName and tokenType is fixed at 01 whatever
                        // isNFC is.
                        param.put("cardAttr", spanInfo.bankName);
                        param.put("cardType", spanInfo.cardType);
                        param.put("issuerId", spanInfo.bankCode);
                        param.put("spanRefId", spanInfo.spanRefId);
                        param.put("fakePan", spanInfo.fakePan);
                        param.put("tokenType", "01");
                        // Example: true becomes "TRUE" and false becomes "FALSE".
                        param.put("isNFC", Boolean.toString(isNFC).toUpperCase());
                        param.put("tncStatus", "ACCEPTED");
                        param.put("applyChannel", "15");
                        return BankApi.applyToken(param);
                    }
                })
                .toList()
                .subscribe(new Consumer<List<ReturnMsg<ApplyResult>>>() {
                    @Override
                    public void accept(List<ReturnMsg<ApplyResult>> returnMsgs) throws Exception {
                        LogUtil.d("AuthCheckViewModel", "apply token1 result:" + returnMsgs);
                        getApplyResultEvent().postValue(returnMsgs);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.d("AuthCheckViewModel", "apply token1 throwable:" + throwable);
                        // A failed batch posts an empty list, the same value as for empty input,
                        // so observers cannot tell the two apart.
                        getApplyResultEvent().postValue(Collections.<ReturnMsg<ApplyResult>>emptyList());
                    }
                });
        disposables.add(disposable);
    }
}
