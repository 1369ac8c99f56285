/*
 * Holds the screen state for linking a bank card to the wallet: checking and granting
 * authorization, applying for and polling a payment token, running a server-side face check, and
 * loading the bank agreement list. Each flow sends a BankApi request on an IO thread and handles
 * the reply on the main thread. Results go out through lazily created LiveData fields, and
 * failures are also posted as VivoPayBindEvent through notifyVerifyResult. The fields activityName
 * and sourceTag are set by the caller beforehand and decide which page-specific paths run. Every
 * stored subscription is held in one CompositeDisposable, which onCleared clears.
 */
package com.vivo.pay.bank.model;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.vivo.pay.bank.BankResources;
import com.vivo.pay.bank.event.FaceVerifyEvent;
import com.vivo.pay.bank.network.BankTrackUtil;
import com.vivo.pay.bank.network.ClickDebouncer;
import com.vivo.pay.bank.network.MainHandler;
import com.vivo.pay.bank.network.UrlUtils;
import com.vivo.pay.bank.activity.ProvideVerifyResultActivity;
import com.vivo.pay.base.VivoNfcPayApplication;
import com.vivo.pay.base.bank.bean.AuthCheckResult;
import com.vivo.pay.base.bank.bean.BankAgreementResultBean;
import com.vivo.pay.base.bank.bean.FaceImageData;
import com.vivo.pay.base.bank.bean.NfcBankCardInfo;
import com.vivo.pay.base.bank.event.BindCardEvent;
import com.vivo.pay.base.bank.event.SingleLiveEvent;
import com.vivo.pay.base.bank.http.BankApi;
import com.vivo.pay.base.bank.http.entities.CryptogramApplyResponse;
import com.vivo.pay.base.bank.http.entities.IssuerInfo;
import com.vivo.pay.base.bank.http.entities.SpanInfo;
import com.vivo.pay.base.bank.http.entities.TokenApplyQueryResponse;
import com.vivo.pay.base.bank.http.entities.TsmLibData;
import com.vivo.pay.base.bank.http.entities.VirtualCardMetadata;
import com.vivo.pay.base.bank.tsm.BankLockManager;
import com.vivo.pay.base.bean.AuthorizationData;
import com.vivo.pay.base.common.util.LogUtil;
import com.vivo.pay.base.core.CardManager;
import com.vivo.pay.base.core.task.OperationCallback;
import com.vivo.pay.base.core.task.OperationError;
import com.vivo.pay.base.http.entities.ReturnMsg;
import com.vivo.wallet.base.toast.ToastUtils;
import com.vivo.wallet.resources.event.RefreshEvent;
import com.vivo.wallet.resources.event.VivoPayBindEvent;
import com.vivo.wallet.service.h5.config.VerifyConfig;
import com.vivo.wallet.service.h5.config.VerifyResult;
import com.vivo.wallet.service.h5.utils.FaceVerifyManager;
import com.vivo.wallet.service.h5.utils.VerifyCallback;

import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ProvideVerifyResultViewModel extends LoadingViewModel {
    private static final String TAG = "ProvideVerifyResultViewModel";
    // 授权状态
    private MutableLiveData<Integer> viewState = null;
    private SingleLiveEvent<AuthCheckResult> authCheckEvent;
    // 提示信息
    private MutableLiveData messageLiveData;
    // token查询结果标记 0：成功 1：失败
    private MutableLiveData flagValue;
    // 授权失败错误码
    private SingleLiveEvent<String> messageEvent = null;
    // 授权联合结果
    private MutableLiveData<AuthorizationData> authorizationData = null;
    // token申请结果
    private MutableLiveData<CryptogramApplyResponse> cryptogramResult;
    /**
     * Counts token queries that did not return a usable token; handleTokenApplyRetry reads and
     * bumps it, and only a successful query on an SE device resets it to 0.
     */
    private int tokenApplyCount = 0; // token查询重试次数
    // 人脸核验结果
    private MutableLiveData<VerifyResult> serverVerifyResult;
    /**
     * Holds the reply of the face image check when its code is "0".
     */
    private MutableLiveData<Object> imageQueryResult;
    /**
     * Kept from startServerVerify; nothing else here reads it.
     */
    private String requestId;

    private MutableLiveData<List<BankAgreementResultBean.BankAgreementListBean>> bankAgreementList;
    /**
     * Compared against page names to pick between notifyVerifyResult and a plain toast; set it
     * through setActivityName before starting any flow.
     */
    private String activityName = "ProvideVerifyResultActivity";//记录来源页面
    /**
     * Tag from startServerVerify that getSourceType maps to a tracking source type; while it is
     * null the source type is "1".
     */
    private String sourceTag;
    /**
     * Last span passed to queryTokenApply, kept so the delayed retry can query again with the same
     * data.
     */
    private SpanInfo spanInfo;

    /**
     * Collects the request subscriptions so onCleared can cancel them together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public ProvideVerifyResultViewModel(Application application) {
        super(application);
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    /**
     * This and the other getters create their LiveData on first use, so observers and callbacks
     * share one instance however the calls are ordered.
     */
    public MutableLiveData<Integer> getViewState() {
        if (viewState == null) {
            viewState = new MutableLiveData<>();
        }
        return viewState;
    }

    public SingleLiveEvent<AuthCheckResult> getAuthCheckEvent() {
        if (authCheckEvent == null) {
            authCheckEvent = new SingleLiveEvent<>();
        }
        return authCheckEvent;
    }

    public MutableLiveData<String> getMessageLiveData() {
        if (messageLiveData == null) {
            messageLiveData = new MutableLiveData<>();
        }
        return messageLiveData;
    }

    public MutableLiveData<String> getFlagValue() {
        if (flagValue == null) {
            flagValue = new MutableLiveData<>();
        }
        return flagValue;
    }

    public SingleLiveEvent<String> getMessageEvent() {
        if (messageEvent == null) {
            messageEvent = new SingleLiveEvent<>();
        }
        return messageEvent;
    }

    public MutableLiveData<AuthorizationData> getAuthorizationData() {
        if (authorizationData == null) {
            authorizationData = new MutableLiveData<>();
        }
        return authorizationData;
    }

    public MutableLiveData<CryptogramApplyResponse> getCryptogramResult() {
        if (cryptogramResult == null) {
            cryptogramResult = new MutableLiveData<>();
        }
        return cryptogramResult;
    }

    public MutableLiveData<VerifyResult> getServerVerifyResult() {
        if (serverVerifyResult == null) {
            serverVerifyResult = new MutableLiveData<>();
        }
        return serverVerifyResult;
    }

    public MutableLiveData<Object> getImageQueryResult() {
        if (imageQueryResult == null) {
            imageQueryResult = new MutableLiveData<>();
        }
        return imageQueryResult;
    }

    public MutableLiveData<List<BankAgreementResultBean.BankAgreementListBean>> getBankAgreementList() {
        if (bankAgreementList == null) {
            bankAgreementList = new MutableLiveData<>();
        }
        return bankAgreementList;
    }

    /**
     * Queries the auth state and maps it to viewState; realNameStatus "1" is checked first, so it
     * wins over authorizationStatus "1". In the not-yet-authorized case (0), loadingStatus is left
     * unchanged, presumably so the page can go straight on to authorizeUnion.
     */
    public void checkAuthState() {
        Disposable disposable = BankApi.queryAuthState()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ReturnMsg<AuthCheckResult>>() {
                    @Override
                    public void accept(ReturnMsg<AuthCheckResult> msg) throws Exception {
                        LogUtil.d(TAG, "checkAuthState: " + msg);
                        AuthCheckResult result = msg.data;
                        if (TextUtils.equals("0", msg.code) && result != null) {
                            if (TextUtils.equals("1", result.realNameStatus)) {
                                getViewState().setValue(4);
                                getLoadingStatus().setValue(0);
                            } else if (TextUtils.equals("1", result.authorizationStatus)) {
                                getViewState().setValue(1);
                                getLoadingStatus().setValue(0);
                            } else {
                                getViewState().setValue(0);
                            }
                        } else {
                            // A non-"0" code, or a null body, shows the server message with its
                            // code in brackets, for example "busy(500)", and sets loadingFlag to
                            // -1.
                            ToastUtils.show(msg.msg + "(" + msg.code + ")");
                            getLoadingFlag().setValue(-1);
                            getLoadingStatus().setValue(0);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A network error or exception takes the same loadingFlag and
                        // loadingStatus path as a failed reply, but shows a generic network
                        // message.
                        LogUtil.i(TAG, "checkAuthState: " + throwable.getMessage());
                        ToastUtils.showRes(BankResources.StringRes.networkErrorMsg);
                        getLoadingFlag().setValue(-1);
                        getLoadingStatus().setValue(0);
                    }
                });
        disposables.add(disposable);
    }


    /**
     * Runs through CardManager first and sends the union authorization request only in onSuccess.
     * On a "0" reply with authorizationStatus "1", viewState becomes 1 and a RefreshEvent is
     * posted. Any other status is handed to authorizationData for the page to handle.
     */
    public void authorizeUnion(String channelCode, final String sourceActivity) {
        CardManager.getInstance().execute(new OperationCallback(1000) {
            @Override
            public void onSuccess(Object result) {
                // Loading status 1 is set before the request and cleared to 0 on most reply paths;
                // a network error leaves it as 2 only on the verify-result page.
                getLoadingStatus().setValue(1);
                Disposable disposable = BankApi.authorizeUnion("", channelCode)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<ReturnMsg<AuthorizationData>>() {
                            @Override
                            public void accept(ReturnMsg<AuthorizationData> msg) throws Exception {
                                LogUtil.i(TAG, "authUnion " + msg);
                                AuthorizationData data = msg.data;
                                if (TextUtils.equals("0", msg.code) && data != null) {
                                    // 授权成功
                                    if (TextUtils.equals("1", data.authorizationStatus)) {
                                        // 已授权
                                        getViewState().setValue(1);
                                        EventBus.getDefault().post(new RefreshEvent(false));
                                        BankTrackUtil.reportAuthResult(1);
                                        getLoadingStatus().setValue(0);
                                    } else {
                                        EventBus.getDefault().post(new RefreshEvent(false));

                                        // Only the verify-result page reports the partial result
                                        // as a failed bind event; other pages rely on the
                                        // authorizationData observer.
                                        if (TextUtils.equals(activityName, "ProvideVerifyResultActivity")) {
                                            notifyVerifyResult(false, msg.code, getApplication().getString(BankResources.StringRes.authFailMsg));
                                        }
                                        getAuthorizationData().setValue(data);
                                    }
                                } else {
                                    // 授权请求失败
                                    BankTrackUtil.reportAuthResult(0);
                                    // Code "3005" keeps the server's own message. On the
                                    // verify-result page it goes into the failure event, and on
                                    // other pages no toast is shown for it. All other codes use
                                    // the generic auth-fail text there, and a raw toast elsewhere.
                                    if (TextUtils.equals("ProvideVerifyResultActivity", activityName)) {
                                        if(TextUtils.equals("3005",msg.code)){
                                            notifyVerifyResult(false, msg.code, msg.msg);
                                        }else{
                                            notifyVerifyResult(false, msg.code, getApplication().getString(BankResources.StringRes.authFailMsg));
                                        }

                                    } else {
                                        if(!TextUtils.equals("3005",msg.code)){
                                            ToastUtils.show(msg.msg);
                                        }
                                    }
                                    // The failure code goes out once through messageEvent on every
                                    // page.
                                    getMessageEvent().setValue(msg.code);
                                    getLoadingStatus().setValue(0);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                LogUtil.i(TAG, "authUnion " + throwable.getMessage());
                                ToastUtils.showRes(BankResources.StringRes.authUnionErrorMsg);
                                BankTrackUtil.reportAuthResult(0);
                                if (TextUtils.equals(activityName, "ProvideVerifyResultActivity")) {
                                    notifyVerifyResult(false, "",
                                            getApplication().getString(BankResources.StringRes.requestErrorMsg));
                                    getLoadingStatus().setValue(2);
                                }
                            }
                        });
                disposables.add(disposable);
            }

            @Override
            public void onError(OperationError error) {
                OperationError.logError(error);
                // A CardManager failure is reported only on the verify-result page; elsewhere it
                // is just logged.
                if (error != null) {
                    if (TextUtils.equals("ProvideVerifyResultActivity", activityName)) {
                        notifyVerifyResult(false, "", getApplication().getString(BankResources.StringRes.authFailMsg));
                        getLoadingStatus().setValue(2);
                    }
                }
            }
        });
    }

    /**
     * Builds the token apply request from issuerInfo and sends it through BankApi.deleteCard.
     * tokenType is "00" on devices with a secure element and "01" otherwise. Card type "5" takes
     * the debit issuer id, card attribute and web url, and every other type takes the credit ones.
     */
    public void requestCryptogram(final IssuerInfo issuerInfo, final String sourceActivity) {
        Map<String, String> map = new HashMap<>();
        map.put("applyChannel", issuerInfo.applyChannel);
        map.put("tokenType", VivoNfcPayApplication.getInstance().isSeSupported() ? "00" : "01");
        map.put("bankName", issuerInfo.bankName);
        // Both logo and web urls go through UrlUtils.encodeUrl before they enter the map.
        map.put("logoURL", UrlUtils.encodeUrl(issuerInfo.logoURL));
        if ("5".equals(issuerInfo.cardType)) {
            map.put("bankInsId", issuerInfo.debitIssuerId);
            map.put("cardAttr", issuerInfo.debitCardAttr);
            map.put("webUrl", UrlUtils.encodeUrl(issuerInfo.debitWebUrl));
        } else {
            map.put("bankInsId", issuerInfo.creditIssuerId);
            map.put("cardAttr", issuerInfo.creditCardAttr);
            map.put("webUrl", UrlUtils.encodeUrl(issuerInfo.creditWebUrl));
        }
        map.put("pan", issuerInfo.cardNumber);

        Disposable disposable = BankApi.deleteCard(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ReturnMsg<CryptogramApplyResponse>>() {
                    @Override
                    public void accept(ReturnMsg<CryptogramApplyResponse> msg) throws Exception {
                        LogUtil.i(TAG, "cryptogram " + msg);
                        // A "0" reply with data goes to cryptogramResult. A failed reply on the
                        // page named by sourceActivity sends a failure event with the token-fail
                        // text and sets loading 2, while other callers get only a toast.
                        if (TextUtils.equals("0", msg.code) && msg.data != null) {
                            getCryptogramResult().setValue(msg.data);
                        } else if (TextUtils.equals(sourceActivity, "ProvideVerifyResultActivity")) {
                            notifyVerifyResult(false, msg.code, getApplication().getString(BankResources.StringRes.tokenApplyFailMsg));
                            getLoadingStatus().setValue(2);
                        } else {
                            ToastUtils.show(getApplication().getString(BankResources.StringRes.tokenApplyFailMsg));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.i(TAG, "cryptogram " + throwable.getMessage());
                        if (TextUtils.equals(sourceActivity, "ProvideVerifyResultActivity")) {
                            notifyVerifyResult(false, "", getApplication().getString(BankResources.StringRes.requestErrorMsg));
                            getLoadingStatus().setValue(2);
                        } else {
                            ToastUtils.show(getApplication().getString(BankResources.StringRes.requestErrorMsg));
                        }
                    }
                });
        disposables.add(disposable);
    }

    /**
     * Called when a token query gives no usable token. The post-increment compares the old value,
     * so with the count starting at 0 it retries when the count is 0, 1 and 2, each after 3000 ms.
     * The fourth miss, where the old value is 3, gives up. That means at most four queries before
     * failure is shown.
     */
    private void handleTokenApplyRetry(String msg) {
        if (tokenApplyCount++ < 3) {
            LogUtil.d(TAG, "mTokenApplyCount ==" + tokenApplyCount);
            // The retry goes through the main handler with a 3 * 1000 ms delay and reuses the
            // stored spanInfo rather than an argument.
            MainHandler.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    queryTokenApply(spanInfo);
                }
            }, 3 * 1000);
        } else {
            // An empty server message is replaced by the retry text before it goes to
            // messageLiveData, but the bind event always carries the retry text.
            if (TextUtils.isEmpty(msg)) {
                msg = getApplication().getString(BankResources.StringRes.tokenApplyRetryMsg);
            }
            if (TextUtils.equals(activityName, "ProvideVerifyResultActivity")) {
                notifyVerifyResult(false, "", getApplication().getString(BankResources.StringRes.tokenApplyRetryMsg));
            }
            getLoadingStatus().setValue(0);
            getMessageLiveData().setValue(msg);
            getFlagValue().postValue("1");
        }
    }

    /**
     * Polls for the applied token. tokenType "00" with sdkFlag "1" is used when the device has a
     * secure element, and "01" with "0" otherwise. Success needs different data per device kind.
     * If a "0" reply lacks that data, or the code is "8902", handleTokenApplyRetry decides whether
     * to poll again.
     */
    public void queryTokenApply(final SpanInfo spanInfo) {
        this.spanInfo = spanInfo;
        boolean devicesSupportScardApply = VivoNfcPayApplication.getInstance().isSeSupported();
        String tokenType = devicesSupportScardApply ? "00" : "01";
        String sdkFlag = devicesSupportScardApply ? "1" : "0";

        Disposable disposable = BankApi.getTsmLibData(spanInfo.cardType,
                spanInfo.applyChannel, "", spanInfo.encryptedData, "", tokenType, sdkFlag,
                spanInfo.bankName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ReturnMsg<TokenApplyQueryResponse>>() {
                    @Override
                    public void accept(ReturnMsg<TokenApplyQueryResponse> msg) throws Exception {
                        LogUtil.i(TAG, "query " + msg);
                        TokenApplyQueryResponse response = msg.data;
                        if (TextUtils.equals("0", msg.code) && response != null) {
                            // On a device without a secure element, only a non-null qrTokenId
                            // counts as success. The return that follows runs either way, so an
                            // incomplete reply here never reaches the retry branch.
                            if (!VivoNfcPayApplication.getInstance().isSeSupported()) {
                                VirtualCardMetadata virtualCardMetadata = response.virtualCardMetadata;
                                if (virtualCardMetadata != null && virtualCardMetadata.qrTokenId != null) {
                                    getLoadingStatus().postValue(0);
                                    notifyVerifyResult(true, "", "");
                                    // On the bind-lead page a BindCardEvent(3) with isQrUser -1 is
                                    // also posted on the bus.
                                    if(TextUtils.equals("MobilePayBindLeadActivity",activityName)){
                                        BindCardEvent event = new BindCardEvent(3);
                                        event.isQrUser = -1;
                                        EventBus.getDefault().post(event);
                                    }
                                    getFlagValue().postValue("0");
                                }
                                return;
                            }
                            List<TsmLibData> tsmLibDataList = response.tsmLibDataList;
                            // On secure-element devices only the first TsmLibData entry is
                            // checked, and it must have both a non-empty mSsid and mSign.
                            if (tsmLibDataList != null && tsmLibDataList.size() > 0) {
                                TsmLibData tsmLibData = tsmLibDataList.get(0);
                                if (tsmLibData != null && !TextUtils.isEmpty(tsmLibData.mSsid)
                                        && !TextUtils.isEmpty(tsmLibData.mSign)) {
                                    getLoadingStatus().postValue(0);
                                    notifyVerifyResult(true, "", "");
                                    if(TextUtils.equals("MobilePayBindLeadActivity",activityName)){
                                        BindCardEvent event = new BindCardEvent(3);
                                        event.isQrUser = -1;
                                        EventBus.getDefault().post(event);
                                    }
                                    getFlagValue().postValue("0");
                                    tokenApplyCount = 0;// 查询成功后重置重试次数
                                    // The TSM data is saved under the virtual card reference id,
                                    // which assumes virtualCardMetadata is present on this path.
                                    String vrCardId = response.virtualCardMetadata.mVirtualCardRefId;
                                    BankLockManager.getInstance().saveTsmLibData(vrCardId, tsmLibData);
                                    return;
                                }
                            }
                        }

                        // Code "0" reaches here only when the data was incomplete. Both it and
                        // "8902" retry. Other codes fail only when there is a message to show, and
                        // with an empty message nothing is posted.
                        if ("0".equals(msg.code) || "8902".equals(msg.code)) {
                            handleTokenApplyRetry(msg.msg);
                        } else if (!TextUtils.isEmpty(msg.msg)) {
                            ToastUtils.show(msg.msg);

                            // On the verify-result page the failure event is sent; other pages
                            // only clear the loading status.
                            if (TextUtils.equals("ProvideVerifyResultActivity", activityName)) {
                                notifyVerifyResult(false, msg.code, getApplication().getString(BankResources.StringRes.tokenApplyFailMsg));
                            } else {
                                getLoadingStatus().postValue(0);
                            }
                            getFlagValue().postValue("1");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.i(TAG, "query " + throwable.getMessage());
                        ToastUtils.show(getApplication().getString(BankResources.StringRes.requestErrorMsg));
                        // A request error shows a toast on every page, sends a failure event only
                        // on the verify-result page and always posts flag "1". It does not retry.
                        if (TextUtils.equals("ProvideVerifyResultActivity", activityName)){
                            notifyVerifyResult(false, "", getApplication().getString(BankResources.StringRes.tokenApplyFailMsg));
                        }
                        getFlagValue().postValue("1");
                    }
                });
        disposables.add(disposable);
    }

    /**
     * 通知前台授权核验出结果。
     *
     * @param isSuccess true 成功 false 失败
     * @param code      错误码 或 空
     * @param msg       错误消息 或 空
     */
    private void notifyVerifyResult(boolean isSuccess, String code, String msg) {
        // Bind event status is "0" for success and "1" for failure.
        VivoPayBindEvent event = new VivoPayBindEvent();
        event.setStatus(isSuccess ? "0" : "1");
        event.setMessage(msg);
        EventBus.getDefault().post(event);

        // The tracking source type is "3" when activityName is the verify-result page and "2" for
        // every other page. This differs from getSourceType, which uses sourceTag.
        String sourceType = TextUtils.equals("ProvideVerifyResultActivity", activityName) ? "3" :
                "2";
        BankTrackUtil.reportVerifyResult(sourceType, code, msg, isSuccess ? "1" : "0", "1");
    }



    /**
     * Loads the bank agreement list for a card; a null card sends no request. isSupportBindCard2
     * "1" sends bind type 1 with the card type and issuer id, "2" sends bind type 2 alone, and any
     * other value sends an empty map.
     */
    public void queryBankAgreements(NfcBankCardInfo cardInfo) {
        if (cardInfo == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        if (TextUtils.equals(cardInfo.isSupportBindCard2, "1")) {
            map.put("bindType", "1");
            map.put("cardType", cardInfo.cardType);
            map.put("issuerId", cardInfo.bankIssuerId);
        } else if (TextUtils.equals(cardInfo.isSupportBindCard2, "2")) {
            map.put("bindType", "2");
        }
        BankApi.queryCardById(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ReturnMsg<BankAgreementResultBean>>() {
                    @Override
                    public void accept(ReturnMsg<BankAgreementResultBean> msg) throws Exception {
                        // A failed code, a missing body, an empty list and a request error all
                        // post null, so observers treat null as "no agreements".
                        if (TextUtils.equals("0", msg.code) && msg != null) {
                            if (msg.data == null){
                                getBankAgreementList().setValue(null);
                                return;
                            }
                            List<BankAgreementResultBean.BankAgreementListBean> listBeans =
                                    msg.data.list;
                            if (listBeans == null || listBeans.size() == 0) {
                                getBankAgreementList().setValue(null);
                                LogUtil.d(TAG, "queryBankAgreementList null");
                            } else {
                                getBankAgreementList().setValue(listBeans);
                            }
                        } else {
                            getBankAgreementList().setValue(null);
                            LogUtil.d(TAG, "queryBankAgreementList null");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        getBankAgreementList().setValue(null);
                        LogUtil.e(TAG, "queryBankAgreementList exception = " + throwable);
                    }
                });
    }

    /**
     * Starts the face check SDK. The tag is stored first because getSourceType, which the tracking
     * and later failure events use, reads it. For example, tag "MobilePayBindLeadActivity" gives
     * source type "2", sdkFlag "0" and start type "2", while any other non-null tag gives "3", "1"
     * and "1".
     */
    public void startServerVerify(ProvideVerifyResultActivity activity, String requestId, String tag) {
        this.requestId = requestId;
        sourceTag = tag;
        Map<String, String> initParams = new HashMap<>();
        String sourceType = getSourceType();
        String sdkFlag = TextUtils.equals(sourceType, "3") ? "1" : "0";
        BankTrackUtil.trackServerVerifyStart(TextUtils.equals(sourceType, "3") ? "1" : "2", sourceType, sdkFlag);
        // initParams is sent empty.
        VerifyConfig config = new VerifyConfig("36", "android", true, initParams);
        FaceVerifyManager.getInstance().startVerify(activity, config, new VerifyCallback() {
            @Override
            public void onSDKResponse(Integer type, String message, String msg) {
                LogUtil.i(TAG, "onSDKResponse " + type + " ," + message + " ," + msg);
            }

            @Override
            public void onServerVerifySuccess(VerifyResult result) {
                // A server-side pass only publishes the result; the page is expected to follow
                // with queryFaceImage.
                LogUtil.i(TAG, "onServerVerifySuccess ");
                getServerVerifyResult().setValue(result);
            }

            @Override
            public void onVerifyFail(String code, String msg) {
                LogUtil.i(TAG, "onVerifyFail " + code + " ," + msg);
                notifyVerifyResult(false, code, getApplication().getString(BankResources.StringRes.verifyFailMsg));
                // Code "1003" suppresses the error toast. The failure event is still sent and null
                // still published.
                if (!TextUtils.equals(code, "1003")) {
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.showError(msg);
                    }
                }
                getServerVerifyResult().setValue(null);
            }
        });
    }

    /**
     * 查询录制的人脸信息
     */
    public void queryFaceImage(VerifyResult result, final ProvideVerifyResultActivity activity, String channelCode, String version, String applyResult) {
        // Sends the recorded face image for checking. Without a record id it falls back to
        // downloading the image from its URL, forwarding the same trailing arguments in the same
        // order. With a record id it fetches the Base64 image from the server and re-encodes it
        // before submitImageQuery.
        if (TextUtils.isEmpty(result.getRecordId())) {
            LogUtil.d(TAG, "record null");
            loadVerifyImage(result.getImageUrl(), activity, channelCode, version, applyResult);
            return;
        }
        getLoadingStatus().setValue(1);
        io.reactivex.Observable<String> observable = BankApi.queryFaceImage(result.getRecordId())
                .flatMap(new Function<ReturnMsg<FaceImageData>, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(ReturnMsg<FaceImageData> msg) throws Exception {
                        LogUtil.i(TAG, "query " + msg);
                        // A failed fetch or empty image turns into an empty string rather than an
                        // error, so the check request is still sent with an empty image.
                        if (!TextUtils.equals("0", msg.code) || msg.data == null
                                || TextUtils.isEmpty(msg.data.image)) {
                            return io.reactivex.Observable.just("");
                        }
                        int length = msg.data.image.length();
                        LogUtil.i(TAG, "query length " + length);
                        // Strings under 100000 characters are encoded directly. Longer ones are
                        // Base64-decoded into a Bitmap and encoded from the bitmap instead. For
                        // example, a 150000-character string takes the bitmap path.
                        if (length < 100000) {
                            String encodedImg = ClickDebouncer.encode(msg.data.image);
                            return io.reactivex.Observable.just(encodedImg);
                        } else {
                            // 图片过大时先解码再重新编码
                            byte[] data = android.util.Base64.decode(msg.data.image.getBytes(StandardCharsets.UTF_8), android.util.Base64.DEFAULT);
                            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                            String encodedImg = ClickDebouncer.encodeBitmap(bitmap);
                            return io.reactivex.Observable.just(encodedImg);
                        }
                    }
                });
        submitImageQuery(observable, activity, channelCode, version, applyResult);
    }

    /**
     * 加载人脸图片
     *
     * @param url 图片url
     */
    private void loadVerifyImage(String url, final Context context, String orgId, String channelCode, String applyResult) {
        if (TextUtils.isEmpty(url)) {
            LogUtil.d(TAG, "url null");
            ToastUtils.showRes(BankResources.StringRes.imageLoadFailMsg);
            getLoadingStatus().setValue(2);
            return;
        }
        // Loading status is set to 1 only after the url check, since an empty url sets it to 2 and
        // stops.
        getLoadingStatus().setValue(1);
        Glide.with(context)
                .load(url)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        getLoadingStatus().setValue(0);
                        ToastUtils.showRes(BankResources.StringRes.imageLoadFailMsg);
                        notifyVerifyResult(false, "", context.getString(BankResources.StringRes.imageLoadFailMsg));
                        getServerVerifyResult().setValue(null);
                        reportVerifyState();
                        // Returning false in both callbacks lets Glide finish the request
                        // normally; the listener alone drives the flow, because submit() has no
                        // view target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Only BitmapDrawable results are handled; a bitmap inside is needed for
                        // encoding.
                        if (resource instanceof BitmapDrawable) {
                            Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                            if (bitmap != null) {
                                // Encoding is wrapped in an Observable so it runs inside the
                                // subscribeOn(io) chain of submitImageQuery, not in the Glide
                                // callback.
                                io.reactivex.Observable<String> observable = io.reactivex.Observable.just(bitmap)
                                        .map(new Function<Bitmap, String>() {
                                            @Override
                                            public String apply(Bitmap bitmap) throws Exception {
                                                return ClickDebouncer.encodeBitmap(bitmap);
                                            }
                                        });
                                submitImageQuery(observable, context, orgId, channelCode, applyResult);
                            } else {
                                reportVerifyState();
                                ToastUtils.showRes(BankResources.StringRes.imageLoadFailMsg);
                                notifyVerifyResult(false, "", context.getString(BankResources.StringRes.imageQueryFailMsg));
                                getLoadingStatus().setValue(0);
                                getServerVerifyResult().setValue(null);
                            }
                        }
                        return false;
                    }
                }).submit();
    }

    /**
     * 请求人脸图片查询结果
     */
    private void submitImageQuery(io.reactivex.Observable<String> observable, final Context context, String applyChannel, String cardType,
                                  final String applyResult) {
        Disposable disposable = observable
                .flatMap(new Function<String, ObservableSource<ReturnMsg<Object>>>() {
                    @Override
                    public ObservableSource<ReturnMsg<Object>> apply(String img) throws Exception {
                        return BankApi.verifyFaceImage("", applyChannel, cardType, "", img, applyResult);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ReturnMsg<Object>>() {
                    @Override
                    public void accept(ReturnMsg<Object> msg) throws Exception {
                        LogUtil.i(TAG, "ImageQuery " + msg);
                        // Code "0" publishes the reply; any other code posts a failed
                        // FaceVerifyEvent, sends the bind failure event and publishes a null
                        // verify result.
                        if (TextUtils.equals("0", msg.code)) {
                            getImageQueryResult().setValue(msg);
                            getLoadingStatus().setValue(0);
                        } else {
                            getLoadingStatus().setValue(0);
                            FaceVerifyEvent event = new FaceVerifyEvent();
                            event.success = false;
                            event.code = msg.code;
                            // Code "4028" shows the server message as is. Other codes get the code
                            // appended, for example "failed(5001)".
                            if (TextUtils.equals("4028", msg.code)) {
                                event.message = msg.msg;
                            } else {
                                event.message = msg.msg + "(" + msg.code + ")";
                            }
                            String sourceType = getSourceType();
                            String sdkFlag = TextUtils.equals(sourceType, "3") ? "1" : "0";
                            event.sourceType = sourceType;
                            event.sdkFlag = sdkFlag;
                            if (!TextUtils.isEmpty(msg.msg)) {
                                ToastUtils.show(msg.msg);
                            }
                            EventBus.getDefault().post(event);
                            notifyVerifyResult(false, "", getApplication().getString(BankResources.StringRes.imageQueryFailMsg));
                            getServerVerifyResult().setValue(null);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.i(TAG, "ImageQuery " + throwable);
                        getLoadingStatus().setValue(0);
                        FaceVerifyEvent event = new FaceVerifyEvent();
                        event.success = false;
                        event.message = context.getResources().getString(BankResources.StringRes.networkErrorMsg);
                        String sourceType = getSourceType();
                        String sdkFlag = TextUtils.equals(sourceType, "3") ? "1" : "0";
                        event.sourceType = sourceType;
                        event.sdkFlag = sdkFlag;
                        EventBus.getDefault().post(event);
                        notifyVerifyResult(false, "", getApplication().getString(BankResources.StringRes.imageQueryFailMsg));
                        getServerVerifyResult().setValue(null);
                    }
                });
        disposables.add(disposable);
    }

    /**
     * Maps sourceTag to a tracking source type. null gives "1", "MobilePayBindLeadActivity" gives
     * "2", and any other value gives "3". Callers derive sdkFlag "1" only for "3".
     */
    private String getSourceType() {
        String sourceType = "1";
        if (sourceTag != null) {
            sourceType = TextUtils.equals("MobilePayBindLeadActivity", sourceTag) ? "2" : "3";
        }
        return sourceType;
    }

    /**
     * 在人像图片没有加载出来的时候调用上报
     */
    public void reportVerifyState() {
        String sourceType = getSourceType();
        String sdkFlag = TextUtils.equals(sourceType, "3") ? "1" : "0";
        // The second argument is "2" when the source type is "3" and "1" otherwise. Status 0 marks
        // the image as not loaded.
        BankTrackUtil.trackVerifyState(0, TextUtils.equals(sourceType, "3") ? "2" : "1", "", sourceType, "", sdkFlag);
    }


    @Override
    protected void onCleared() {
        super.onCleared();
        if (disposables != null && !disposables.isDisposed()) {
            disposables.clear();
        }
    }

}
