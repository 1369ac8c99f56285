/*
 * Loads bank card, authorization, maintenance, notice and banner data for a card list, and hands
 * each result to the UI through its own lazily created LiveData or SingleLiveEvent. Most loaders
 * start an RxJava request on the io scheduler and map the response to a single value. Most failure
 * paths also post a fallback such as null, 0, "" or an empty list, so observers still get a
 * result. Side effects go out as EventBus events and to CardManager. Banners come from the local
 * BannerDao first and fall back to the network, and a non-empty network answer is saved for the
 * next load. The Rx subscriptions are collected in one CompositeDisposable, which onCleared
 * clears.
 */
package com.vivo.pay.bank.model;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.vivo.app.component.http.callback.ResponseCallback;
import com.vivo.pay.bank.BankResources;
import com.vivo.pay.bank.network.ClickDebouncer;
import com.vivo.pay.bank.model.data.MceNoticeResult;
import com.vivo.pay.base.VivoNfcPayApplication;
import com.vivo.pay.base.bank.bean.AccountMatch;
import com.vivo.pay.base.bank.bean.AuthCheckResult;
import com.vivo.pay.base.bank.bean.BankLoadingEvent;
import com.vivo.pay.base.bank.bean.BannerVos;
import com.vivo.pay.base.bank.bean.MaintenanceMessage;
import com.vivo.pay.base.bank.bean.NfcBankCardInfo;
import com.vivo.pay.base.bank.event.BankRefAllowEvent;
import com.vivo.pay.base.bank.event.CardCheckEvent;
import com.vivo.pay.base.bank.event.SingleLiveEvent;
import com.vivo.pay.base.bank.event.FetchLocalDbEvent;
import com.vivo.pay.base.bank.http.BankApi;
import com.vivo.pay.base.bank.http.entities.CheckBinResult;
import com.vivo.pay.base.bank.http.entities.GetHJBKCardListResponse;
import com.vivo.pay.base.bank.utils.BankCardListHolder;
import com.vivo.pay.base.common.util.LogUtil;
import com.vivo.pay.base.core.task.OperationCallback;
import com.vivo.pay.base.core.task.OperationError;
import com.vivo.pay.base.core.CardManager;
import com.vivo.pay.base.db.BankCardDao;
import com.vivo.pay.base.db.BannerDao;
import com.vivo.pay.base.http.entities.ReturnMsg;
import com.vivo.wallet.base.network.request.HttpRequest;
import com.vivo.wallet.base.toast.ToastUtils;
import com.vivo.wallet.resources.event.PayResultEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class BankCardListViewModel extends AndroidViewModel {

    private static final String TAG = "BankCardListViewModel";

    /**
     * Each LiveData field starts as null and is created on the first call to its getter. The
     * request callbacks also reach it through the getter, so a value posted before the UI observes
     * lands in the same instance the UI receives later.
     */
    private MutableLiveData<String> accountMatch = null;
    private MutableLiveData<List<NfcBankCardInfo>> bankCardList = null;
    private MutableLiveData<Boolean> refreshResult = null;
    private MutableLiveData<MaintenanceMessage> maintenanceMessage = null;
    private MutableLiveData<CheckBinResult> checkedCardInfo = null;
    private MutableLiveData<CheckBinResult> authCardInfo = null;
    private MutableLiveData<MceNoticeResult.Data.InnerData> noticeData = null;
    private SingleLiveEvent<Integer> pendingEvent = null;

    private SingleLiveEvent<Integer> cardCountEvent;
    private MutableLiveData<List<BannerVos>> bannerList;
    /**
     * Collects the Rx subscriptions started by the loaders so onCleared can cancel them together;
     * requestRefreshResult and loadTopNotice report through callbacks and add nothing here.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    public BankCardListViewModel(Application application) {
        super(application);
    }

    public MutableLiveData<String> getAccountMatch() {
        if (accountMatch == null) {
            accountMatch = new MutableLiveData<>();
        }
        return accountMatch;
    }

    public MutableLiveData<List<NfcBankCardInfo>> getBankCardList() {
        if (bankCardList == null) {
            bankCardList = new MutableLiveData<>();
        }
        return bankCardList;
    }

    public MutableLiveData<Boolean> getRefreshResult() {
        if (refreshResult == null) {
            refreshResult = new MutableLiveData<>();
        }
        return refreshResult;
    }

    public MutableLiveData<CheckBinResult> getCheckedCardInfo() {
        if (checkedCardInfo == null) {
            checkedCardInfo = new MutableLiveData<>();
        }
        return checkedCardInfo;
    }

    public MutableLiveData<MaintenanceMessage> getMaintenanceMessage() {
        if (maintenanceMessage == null) {
            maintenanceMessage = new MutableLiveData<>();
        }
        return maintenanceMessage;
    }

    public MutableLiveData<CheckBinResult> getAuthCardInfo() {
        if (authCardInfo == null) {
            authCardInfo = new MutableLiveData<>();
        }
        return authCardInfo;
    }

    public SingleLiveEvent<Integer> getPendingEvent() {
        if (pendingEvent == null) {
            pendingEvent = new SingleLiveEvent<>();
        }
        return pendingEvent;
    }

    public SingleLiveEvent<Integer> getCardCountEvent() {
        if (cardCountEvent == null) {
            cardCountEvent = new SingleLiveEvent<>();
        }
        return cardCountEvent;
    }

    public MutableLiveData<MceNoticeResult.Data.InnerData> getNoticeData() {
        if (noticeData == null) {
            noticeData = new MutableLiveData<>();
        }
        return noticeData;
    }

    public MutableLiveData<List<BannerVos>> getBannerList() {
        if (bannerList == null) {
            bannerList = new MutableLiveData<>();
        }
        return bannerList;
    }

    /**
     * Updates the caller's CheckBinResult in place with the server's authorization status, then
     * republishes that same object through getAuthCardInfo().
     */
    public void checkAuthState(final CheckBinResult cardInfo) {
        Disposable dispo = BankApi.checkAuth().subscribeOn(Schedulers.io())
                .subscribe(new Consumer<ReturnMsg<AuthCheckResult>>() {
                    @Override
                    public void accept(ReturnMsg<AuthCheckResult> returnMsg) throws Exception {
                        LogUtil.i(TAG, "checkAuthState: " + returnMsg);
                        final AuthCheckResult result = returnMsg.data;
                        // isAuth is overwritten only when the code is "0" and data is present;
                        // otherwise the card keeps whatever isAuth it arrived with.
                        if ("0".equals(returnMsg.code) && result != null) {
                            cardInfo.isAuth = result.authorizationStatus;
                        }
                        // The card is posted whatever the outcome, so an observer waiting on it
                        // gets it back even when the check could not run. The error path below
                        // posts the card unchanged.
                        getAuthCardInfo().postValue(cardInfo);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.i(TAG, "checkAuthState: " + throwable.getMessage());
                        getAuthCardInfo().postValue(cardInfo);
                    }
                });
        compositeDisposable.add(dispo);
    }

    /**
     * Posts the user's real-name state to getPendingEvent(): 4 when real-named, 1 when only
     * authorized, 0 otherwise (also for a failed request).
     */
    public void querySeState() {
        Disposable disposable = BankApi.checkAuth().subscribeOn(Schedulers.io())
                .subscribe(new Consumer<ReturnMsg<AuthCheckResult>>() {
                    @Override
                    public void accept(ReturnMsg<AuthCheckResult> returnMsg) throws Exception {
                        AuthCheckResult result = returnMsg.data;
                        int state = 0;
                        if ("0".equals(returnMsg.code) && result != null) {
                            // realNameStatus is tested first, so a user with realNameStatus "1"
                            // and authorizationStatus "1" gets 4, not 1.
                            if ("1".equals(result.realNameStatus)) {
                                state = 4;
                            } else if ("1".equals(result.authorizationStatus)) {
                                state = 1;
                            }
                        }
                        getPendingEvent().postValue(state);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.i(TAG, "querySeState: " + throwable.getMessage());
                        getPendingEvent().postValue(0);
                    }
                });
        compositeDisposable.add(disposable);
    }

    /**
     * Posts the number of entries in spanInfoList returned by getHJBKCardList, called with an
     * empty argument. A non-"0" code, null data, a null list or a failed request all post 0, so an
     * observer cannot tell a failure from an empty list.
     */
    public void loadDeviceCardCount() {
        Disposable disposable = BankApi.getHJBKCardList("")
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<ReturnMsg<GetHJBKCardListResponse>>() {
                    @Override
                    public void accept(ReturnMsg<GetHJBKCardListResponse> returnMsg) throws Exception {
                        LogUtil.i(TAG, "ChangeDeviceList " + returnMsg);
                        if ("0".equals(returnMsg.code)){
                            GetHJBKCardListResponse response = returnMsg.data;
                            if (response != null && response.spanInfoList != null){
                                getCardCountEvent().postValue(response.spanInfoList.size());
                                return;
                            }
                        }
                        getCardCountEvent().postValue(0);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.i(TAG, "ChangeDeviceList " + throwable.getMessage());
                        getCardCountEvent().postValue(0);
                    }
                });
        compositeDisposable.add(disposable);
    }

    public void getCheckedCloudCardInfo(String cardIndex, String hAppPubID) {
        // If either argument is empty, the method returns without a request, without any EventBus
        // event and without posting, so getCheckedCardInfo() keeps its previous value.
        if (TextUtils.isEmpty(cardIndex) || TextUtils.isEmpty(hAppPubID)) {
            LogUtil.i(TAG, "getCheckedCloudCardInfo: empty");
            return;
        }
        Disposable disposable = BankApi.getCloudCardInfo(cardIndex, hAppPubID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<ReturnMsg<CheckBinResult>>() {
                            @Override
                            public void accept(ReturnMsg<CheckBinResult> returnMsg) throws Exception {
                                LogUtil.i(TAG, "getCheckedCloudCardInfo " + returnMsg);
                                // Both the success and error callbacks post BankLoadingEvent(2)
                                // and CardCheckEvent(-1) before publishing, so listeners get these
                                // events whether or not the lookup worked.
                                EventBus.getDefault().post(new BankLoadingEvent(2));
                                EventBus.getDefault().post(new CardCheckEvent(-1));
                                if ("0".equals(returnMsg.code)) {
                                    if (returnMsg.data != null) {
                                        // Every successful non-null result gets type 1 before it
                                        // is published; a "0" response with null data publishes
                                        // null.
                                        returnMsg.data.type = 1;
                                    }
                                    getCheckedCardInfo().setValue(returnMsg.data);
                                } else {
                                    // Shows the server message followed by the code in
                                    // parentheses; for example, msg "busy" with code "500" shows
                                    // "busy(500)". A non-"0" code is then treated like a failure
                                    // and publishes null.
                                    ToastUtils.showToast(returnMsg.msg + "(" + returnMsg.code + ")");
                                    getCheckedCardInfo().setValue(null);
                                }
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                LogUtil.i(TAG, "getCheckedCloudCardInfo " + throwable.getMessage());
                                EventBus.getDefault().post(new BankLoadingEvent(2));
                                EventBus.getDefault().post(new CardCheckEvent(-1));
                                ToastUtils.showToastRes(BankResources.StringRes.requestFailed);
                                getCheckedCardInfo().setValue(null);
                            }
                        });
        compositeDisposable.add(disposable);
    }

    public void loadMaintenanceMessage() {
        // Returns early when ClickDebouncer.canProceed is false, so no request starts and nothing
        // is posted.
        if (!ClickDebouncer.canProceed(getApplication())) {
            return;
        }
        boolean isNFCCardAdd = VivoNfcPayApplication.getInstance().isNfcSupported();
        // The notice type sent depends on whether the device supports NFC: NFC_ADD_CARD_TYPE if it
        // does, NORMAL_ADD_CARD_TYPE if not.
        Disposable disposable = BankApi.getMaintenanceMessage(isNFCCardAdd ? MaintenanceMessage.NFC_ADD_CARD_TYPE : MaintenanceMessage.NORMAL_ADD_CARD_TYPE)
                .subscribeOn(Schedulers.io())
                .subscribe(
                        new Consumer<ReturnMsg<MaintenanceMessage>>() {
                            @Override
                            public void accept(ReturnMsg<MaintenanceMessage> returnMsg) throws Exception {
                                LogUtil.i(TAG, "getMaintenanceMessage " + returnMsg);
                                boolean maintenanceState = false;
                                if ("0".equals(returnMsg.code)) {
                                    MaintenanceMessage maintenanceMessage = returnMsg.data;
                                    // Only a notice whose noticeStatus equals MAINTENANCE_ONGOING
                                    // is published. Any other status, null data or a non-"0" code
                                    // leaves maintenanceState false, and the block below posts
                                    // null, so each response posts exactly once.
                                    if (null != maintenanceMessage && maintenanceMessage.noticeStatus == MaintenanceMessage.MAINTENANCE_ONGOING) {
                                        maintenanceState = true;
                                        getMaintenanceMessage().postValue(maintenanceMessage);
                                    }
                                }

                                if (!maintenanceState) {
                                    getMaintenanceMessage().postValue(null);
                                }
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                getMaintenanceMessage().postValue(null);
                                LogUtil.i(TAG, "getMaintenanceMessage " + throwable.getMessage());
                            }
                        });
        compositeDisposable.add(disposable);
    }

    public void requestRefreshResult() {
        // Publishes true once CardManager reports that syncCards succeeded; on error, the error
        // goes to OperationError.handle first and then false is published.
        CardManager.getInstance().syncCards(new OperationCallback(1000) {
            @Override
            public void onSuccess(Object result) {
                getRefreshResult().setValue(true);
            }

            @Override
            public void onError(OperationError error) {
                OperationError.handle(error);
                getRefreshResult().setValue(false);
            }
        });
    }

    public void verifyAccountMatch() {
        if (!ClickDebouncer.canProceed(getApplication())) {
            return;
        }

        Disposable disposable = BankApi.verifyAccountMatch()
                .subscribeOn(Schedulers.io())
                .subscribe(
                        new Consumer<ReturnMsg<AccountMatch>>() {
                            @Override
                            public void accept(ReturnMsg<AccountMatch> returnMsg) throws Exception {
                                // isMatch stays "" unless the code is "0" and data carries a
                                // non-empty isMatch. A failed request also posts "", so "" covers
                                // every failure case.
                                String isMatch = "";
                                if ("0".equals(returnMsg.code) && returnMsg.data != null && !TextUtils.isEmpty(returnMsg.data.isMatch)) {
                                    isMatch = returnMsg.data.isMatch;
                                }
                                String msg = "verifyMatch " + isMatch;
                                LogUtil.i(TAG, msg);
                                getAccountMatch().postValue(isMatch);
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                LogUtil.i(TAG, "verifyAccountMatch " + throwable.getMessage());
                                getAccountMatch().postValue("");
                            }
                        });
        compositeDisposable.add(disposable);
    }

    public void requestBankData(final int tipType) {
        // This check is the same one used in loadMaintenanceMessage and verifyAccountMatch: when
        // it refuses, none of the events or LiveData updates below happen.
        if (!ClickDebouncer.canProceed(getApplication())) {
            return;
        }
        boolean isNfcCardAdd = VivoNfcPayApplication.getInstance().isNfcSupported();
        // Only tipType 0 and 9 leave the list untouched. For example, tipType 5 gives true and
        // republishes the list, while tipType 0 gives false and can only trigger the
        // local-database check further down.
        final boolean shouldUpdateList = tipType != 0 && tipType != 9;
        // Asks the server for the account state only on NFC devices ("1"); other devices send "0".
        String shouldQueryAccountState = isNfcCardAdd ? "1" : "0";
        Disposable disposable = BankApi.queryCardById(shouldQueryAccountState).subscribeOn(Schedulers.io()).subscribe(new Consumer<ReturnMsg<List<NfcBankCardInfo>>>() {

            @Override
            public void accept(ReturnMsg<List<NfcBankCardInfo>> returnMsg) throws Exception {
                LogUtil.i(TAG, "requestBankData " + returnMsg);
                if (("0".equals(returnMsg.code))) {
                    List<NfcBankCardInfo> nfcBankCards = returnMsg.data;
                    // cardCount is the size of the server list, and cardCountNative is what
                    // BankCardListHolder.countLocalCards derives from that same list; the tipType
                    // 0 branch compares the two.
                    int cardCount = (nfcBankCards == null ? 0 : nfcBankCards.size());
                    int cardCountNative = BankCardListHolder.countLocalCards(nfcBankCards);
                    if (shouldUpdateList) {
                        if (nfcBankCards != null) {
                            // The fields of payCardBindCheckRespVo are copied onto the card itself
                            // only when the list will be republished; cards without that object
                            // are posted as received.
                            for (NfcBankCardInfo card : nfcBankCards) {
                                if (card.payCardBindCheckRespVo != null) {
                                    card.isSupportBindCard2 = card.payCardBindCheckRespVo.supportBindStatus;
                                    card.bankIssuerId = card.payCardBindCheckRespVo.issuerId;
                                    card.bankCardAttr = card.payCardBindCheckRespVo.cardAttr;
                                    card.webUrl = card.payCardBindCheckRespVo.webUrl;
                                    // The card keeps its own cardType when the bind-check response
                                    // has none.
                                    card.cardType = card.payCardBindCheckRespVo.cardType == null ? card.cardType : card.payCardBindCheckRespVo.cardType;
                                    // bindType "1" sets vivoPayIsBinded to "0"; any other
                                    // bindType, including null, sets it to "1".
                                    if(TextUtils.equals(card.bindType, "1")){
                                        card.vivoPayIsBinded = "0";
                                    } else {
                                        card.vivoPayIsBinded = "1";
                                    }
                                }
                            }
                        }
                        getBankCardList().postValue(nfcBankCards);
                    } else if (tipType == 0 && cardCount != 0 && cardCountNative != cardCount) {
                        EventBus.getDefault().post(new FetchLocalDbEvent());
                    }
                    // Runs on every "0" response, including tipType 0 and 9, which do not
                    // republish the list.
                    CardManager.getInstance().notifyCardsChanged();
                } else {
                    // A non-"0" code clears the list by posting an empty list rather than null,
                    // but only for tipTypes that update the list.
                    if (shouldUpdateList) {
                        getBankCardList().postValue(Collections.emptyList());
                    }
                }

                // After any response, successful or not, exactly one follow-up event is posted:
                // PayResultEvent(1) for tipType 5 and BankRefAllowEvent for every other tipType.
                if (tipType == 5) {
                    EventBus.getDefault().post(new PayResultEvent(1));
                } else {
                    EventBus.getDefault().post(new BankRefAllowEvent());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                LogUtil.i(TAG, "requestCardData Exception: " + throwable.getMessage());
                // A failed request posts neither of those events. For tipType 0 or 9 it posts
                // nothing at all, and for other tipTypes it posts an empty list.
                if (shouldUpdateList) {
                    getBankCardList().postValue(Collections.emptyList());
                }
            }
        });
        compositeDisposable.add(disposable);
    }

    public void loadCachedCards() {
        // Reads the cards saved by BankCardDao on the io scheduler and posts them as they are,
        // with no field mapping, unlike requestBankData.
        Disposable disposable = Observable.create(new ObservableOnSubscribe<List<NfcBankCardInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<NfcBankCardInfo>> emitter) throws Exception {
                List<NfcBankCardInfo> previousBankCards = BankCardDao.getInstance().queryCards();
                emitter.onNext(previousBankCards);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Consumer<List<NfcBankCardInfo>>() {
            @Override
            public void accept(List<NfcBankCardInfo> nfcBankCardInfoList) throws Exception {
                getBankCardList().postValue(nfcBankCardInfoList);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                LogUtil.e(TAG, "fromCache " + throwable.getMessage());
                // A failed database read posts null, which observers can tell apart from an empty
                // list of cards.
                getBankCardList().postValue(null);
            }
        });
        compositeDisposable.add(disposable);
    }

    public void loadTopNotice() {
        // The request always sends the same fixed ids value and is tagged with TAG.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("ids", "10323");
        HttpRequest.create(MceNoticeResult.class).tag((Object) TAG)
                .params(params).callback(new ResponseCallback<MceNoticeResult>() {
            @Override
            public void onSuccess(MceNoticeResult result) {
                // A null response returns without posting, so getNoticeData() keeps its previous
                // value; every other outcome sets either the inner data or null.
                if (result == null) {
                    LogUtil.i(TAG, "getTopNotice onSuccess mceGlobalConfigResult is null");
                    return;
                }
                // Concatenating with "" turns code into a String whatever its declared type, so
                // the "0" comparison works for a numeric code too.
                String code = "" + result.code;
                if ("0".equals(code)) {
                    MceNoticeResult.Data mceGlobalConfigResultData = result.data;
                    if (mceGlobalConfigResultData == null || mceGlobalConfigResultData.innerData == null) {
                        LogUtil.i(TAG, "getTopNotice onSuccess mceGlobalConfigResultData is null");
                        getNoticeData().setValue(null);
                        return;
                    }
                    getNoticeData().setValue(mceGlobalConfigResultData.innerData);
                } else {
                    LogUtil.i(TAG, "getTopNotice onSuccess failed code: " + result.code);
                    getNoticeData().setValue(null);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                getNoticeData().setValue(null);
                LogUtil.e(TAG, "getTopNotice onFailure: " + throwable);
            }
        }).execute();
    }

    public void loadBanners() {
        // Serves banners from BannerDao first; the network is asked only when the cache returns
        // nothing.
        Observable.create(new ObservableOnSubscribe<List<BannerVos>>() {
            @Override
            public void subscribe(ObservableEmitter<List<BannerVos>> emitter) throws Exception {
                List<BannerVos> bannerVos = BannerDao.getInstance().queryBanners();
                emitter.onNext(bannerVos);
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(
                        new Observer<List<BannerVos>>() {
                            @Override
                            public void onSubscribe(Disposable disposable) {
                                // subscribe(Observer) returns no Disposable, so the subscription
                                // is added to compositeDisposable here, where onCleared can still
                                // clear it.
                                compositeDisposable.add(disposable);
                            }

                            @Override
                            public void onNext(List<BannerVos> bannerVos) {
                                // An empty cache starts loadBottomBanner, which publishes on its
                                // own; a non-empty cache is posted directly and the network is
                                // skipped.
                                if (bannerVos == null || bannerVos.size() == 0){
                                    loadBottomBanner();
                                } else {
                                    getBannerList().postValue(bannerVos);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                getBannerList().postValue(null);
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
    }

    private void loadBottomBanner() {
        // NFC-capable devices request page "newvivopay" and others "notNfcBanner", each with the
        // same second argument, 4.
        String pageId = VivoNfcPayApplication.getInstance().isNfcSupported()? "newvivopay": "notNfcBanner";
        Disposable disposable = BankApi.getBannerInfo(pageId, 4)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ReturnMsg<List<BannerVos>>>() {
                    @Override
                    public void accept(ReturnMsg<List<BannerVos>> returnMsg) throws Exception {
                        if ("0".equals(returnMsg.code)) {
                            List<BannerVos> bankBottomBannerInfo = returnMsg.data;
                            if (null != bankBottomBannerInfo && bankBottomBannerInfo.size() != 0) {
                                // The list is published first and then saved to BannerDao, so the
                                // next loadBanners finds it in the cache. Because of observeOn,
                                // this save runs on the main thread.
                                getBannerList().setValue(bankBottomBannerInfo);
                                BannerDao.getInstance().saveBanners(bankBottomBannerInfo);
                            }else {
                                LogUtil.d(TAG, "getBankBottomBannerInfo is null or empty");
                                // An empty list, null data, a non-"0" code or a failed request all
                                // publish null, and nothing is saved, so the next loadBanners asks
                                // the network again.
                                getBannerList().setValue(null);
                            }
                        }else {
                            LogUtil.d(TAG, "getBankBottomBannerInfo error" + returnMsg.msg);
                            getBannerList().setValue(null);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.e(TAG, "getBankBottomBannerInfo error"+throwable);
                        getBannerList().setValue(null);
                    }
                });
        compositeDisposable.add(disposable);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            // clear() disposes every tracked subscription so no callback posts after the ViewModel
            // is gone, and it keeps the container usable.
            compositeDisposable.clear();
        }
    }
}
