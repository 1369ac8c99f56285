/*
 * Backs a cashier screen that pays an incoming order with one of the user's stored bank cards.
 * Callers first call init with the request data. init publishes the formatted amount and the
 * merchant name decoded from payeeInfo, restores the last-used card account number from shared
 * preferences, and loads cards with a default pick. The selected card drives a marketing query
 * whose coupon data can lower the amount startJsPay sends. A successful start schedules a single
 * result check one second later, and that check publishes the shared resultData object.
 */
package com.vivo.pay.bank.model;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.reflect.TypeToken;
import com.vivo.pay.bank.network.ClickDebouncer;
import com.vivo.pay.bank.model.data.CashierState;
import com.vivo.pay.bank.model.data.UnionJsPayData;
import com.vivo.pay.base.VivoNfcPayApplication;
import com.vivo.pay.base.bank.card.BankCardListHolder;
import com.vivo.pay.base.bank.bean.NfcBankCardInfo;
import com.vivo.pay.base.bank.bean.WebPayResultData;
import com.vivo.pay.base.bank.event.BindCardEvent;
import com.vivo.pay.base.bank.event.SingleLiveEvent;
import com.vivo.pay.base.bank.http.BankApi;
import com.vivo.pay.base.bank.http.entities.JsPayCouponInfo;
import com.vivo.pay.base.bank.http.entities.JsPayInfo;
import com.vivo.pay.base.bank.http.entities.JsPayResultNo;
import com.vivo.pay.base.common.util.LogUtil;
import com.vivo.pay.base.core.CardManager;
import com.vivo.pay.base.db.BankCardDao;
import com.vivo.pay.base.http.entities.ReturnMsg;
import com.vivo.pay.base.http.json.JsonUtils;
import com.vivo.pay.base.util.AmountFormatter;
import com.vivo.wallet.base.toast.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.util.Base64;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

/**
 * Fields are read and written from RxJava callbacks on both io and main threads, which is why the
 * callbacks publish through postValue; setState is the only path that uses setValue.
 */
public class PayCashierViewModel extends AndroidViewModel {
    //请求数据
    private UnionJsPayData payData = null;
    //支付金额
    private MutableLiveData<String> amount = null;
    //商户名称
    private MutableLiveData<String> merchantNameLiveData = null;
    //当前选择的卡
    private MutableLiveData<NfcBankCardInfo> selectedCardLiveData = null;
    //卡列表
    private MutableLiveData<List<NfcBankCardInfo>> cardList = null;
    //界面相关的状态
    private MutableLiveData<CashierState> state = null;
    //检查订单结果
    private MutableLiveData<ReturnMsg<Object>> orderCheckResult = null;
    //优惠活动文案
    private MutableLiveData<String> couponDesc = null;
    //开启支付的结果
    private MutableLiveData<ReturnMsg<JsPayResultNo>> startPayResult = null;
    //支付结果
    private MutableLiveData<WebPayResultData> payResult;
    //提醒事件
    private SingleLiveEvent<String> toastEvent = null;

    /**
     * Created only at the end of init, so startJsPay schedules no result check unless init has
     * run; its queued callbacks are removed in onCleared.
     */
    private Handler handler;
    //刚刚绑定成功的卡号
    private String pendingCardId = null;
    //选择的卡
    private NfcBankCardInfo selectedCard;
    //支付者信息
    private String payerInfo;
    //优惠券信息
    private String couponInfo;
    //交易结果
    private WebPayResultData resultData;
    //商户名
    private String merchantName;
    //上次选择的卡号
    private String lastCardAcctNo;

    //网络请求的订阅
    private final CompositeDisposable disposables = new CompositeDisposable();

    public PayCashierViewModel(Application application) {
        super(application);
    }

    /**
     * payData must be non-null because its fields are read directly; the amount is posted before
     * the merchant name is parsed.
     */
    public void setPayData(UnionJsPayData payData) {
        this.payData = payData;
        getAmount().postValue(AmountFormatter.formatAmount(payData.txnAmt));
        parseMerchantName(payData.payeeInfo);
    }

    /**
     * The last card number is read before loadCards(true) so that pickDefaultCard can prefer it
     * once the asynchronous load returns.
     */
    public void init(UnionJsPayData payData) {
        setPayData(payData);
        // The same preferences file and key are written by setSelectedCard whenever a non-null
        // card is chosen.
        SharedPreferences sp = getApplication().getSharedPreferences("mobile_pa_config", Context.MODE_PRIVATE);
        // When the key is absent, lastCardAcctNo stays null and pickDefaultCard skips the
        // last-card match.
        if (sp != null && sp.contains("key_sp_last_card")) {
            this.lastCardAcctNo = sp.getString("key_sp_last_card", "");
        }
        loadCards(true);
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Uses setValue, which LiveData allows only on the main thread; pickDefaultCard calls it from
     * the main-thread callback of loadCards.
     */
    public void setState(CashierState state) {
        getState().setValue(state);
    }

    private void parseMerchantName(String payeeInfo) {
        if (TextUtils.isEmpty(payeeInfo)) {
            return;
        }
        String ret = new String(Base64.decode(payeeInfo, Base64.DEFAULT));
        if (TextUtils.isEmpty(ret)) {
            return;
        }
        // Strips one leading and one trailing character. For decoded text "{name=Shop&id=7}" this
        // leaves "name=Shop&id=7", which splits into "name=Shop" and "id=7", so the merchant name
        // becomes "Shop".
        ret = ret.substring(1, ret.length() - 1);
        if (TextUtils.isEmpty(ret)) {
            return;
        }
        String[] items = ret.split("&");
        // Only the scan loop is guarded; an exception here is logged and leaves the merchant name
        // unpublished.
        try {
            for (String v : items) {
                // The first item starting with "name=" wins and the remaining items are ignored.
                if (!TextUtils.isEmpty(v) & v.startsWith("name=")) {
                    this.merchantName = v.substring("name=".length());
                    getMerchantName().postValue(this.merchantName);
                    break;
                }
            }
        } catch (Exception ee) {
            LogUtil.d("PayCashier","ee info:"+ee.getMessage());
        }
    }

    //卡列表
    public MutableLiveData<List<NfcBankCardInfo>> getCardList() {
        // Holders are created lazily on first access, and each getter below follows the same
        // pattern, so observers and producers share one instance per view model.
        if (cardList == null) {
            cardList = new MutableLiveData<>();
        }
        return cardList;
    }

    //支付金额
    public MutableLiveData<String> getAmount() {
        if (amount == null) {
            amount = new MutableLiveData<>();
        }
        return amount;
    }

    //商户名称
    public MutableLiveData<String> getMerchantName() {
        if (merchantNameLiveData == null) {
            merchantNameLiveData = new MutableLiveData<>();
        }
        return merchantNameLiveData;
    }

    //选择的卡
    public MutableLiveData<NfcBankCardInfo> getSelectedCard() {
        if (selectedCardLiveData == null) {
            selectedCardLiveData = new MutableLiveData<>();
        }
        return selectedCardLiveData;
    }

    //界面相关的状态
    public MutableLiveData<CashierState> getState() {
        if (state == null) {
            state = new MutableLiveData<>();
        }
        return state;
    }

    //检查订单结果
    public MutableLiveData<ReturnMsg<Object>> getOrderCheckResult() {
        if (orderCheckResult == null) {
            orderCheckResult = new MutableLiveData<>();
        }
        return orderCheckResult;
    }

    //支付结果
    public MutableLiveData<WebPayResultData> getPayResult() {
        if (payResult == null) {
            payResult = new MutableLiveData<>();
        }
        return payResult;
    }

    //开始支付结果
    public MutableLiveData<ReturnMsg<JsPayResultNo>> getStartPayResult() {
        if (startPayResult == null) {
            startPayResult = new MutableLiveData<>();
        }
        return startPayResult;
    }

    //优惠描述
    public MutableLiveData<String> getCouponDesc() {
        if (couponDesc == null) {
            couponDesc = new MutableLiveData<>();
        }
        return couponDesc;
    }

    /**
     * Refreshes cards from the server and always ends in loadCards, so the shown list comes from
     * the local database whether the reply code is "0", some other code, or the request errors.
     */
    public void requestBankData(final boolean pickDefault) {
        String blueToothOpen = VivoNfcPayApplication.getInstance().isBluetoothOpen() ? "1" : "0";
        // There is no observeOn here, so both callbacks run on an io thread; loadCards moves its
        // own result handling to the main thread.
        Disposable d = BankApi.queryBankCards(blueToothOpen).subscribeOn(Schedulers.io()).subscribe(new Consumer<ReturnMsg<List<NfcBankCardInfo>>>() {
            @Override
            public void accept(ReturnMsg<List<NfcBankCardInfo>> v) throws Exception {
                LogUtil.i("PayCashier", "requestBankData " + v);
                if ("0".equals(v.code)) {
                    // Only a "0" code replaces the held card list and notifies card listeners;
                    // other codes fall straight through to the local reload.
                    BankCardListHolder.saveCards(v.data);
                    CardManager.getInstance().notifyCardsChanged();
                }
                loadCards(pickDefault);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable v) throws Exception {
                LogUtil.i("PayCashier", "requestCardData Exception: " + v.getMessage());
                loadCards(pickDefault);
            }
        });
        disposables.add(d);
    }

    public void loadCards(final boolean pickDefault) {
        // Reads cards from the DAO on an io thread and handles them on the main thread, where
        // pickDefaultCard may call setState.
        Disposable d = Observable.create(new ObservableOnSubscribe<List<NfcBankCardInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<NfcBankCardInfo>> emitter) throws Exception {
                List<NfcBankCardInfo> cards = BankCardDao.getInstance().queryBankCards();
                // RxJava 2 rejects a null item in onNext, so a null list from the DAO reaches the
                // error consumer below instead of the success path.
                emitter.onNext(cards);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<NfcBankCardInfo>>() {
            @Override
            public void accept(final List<NfcBankCardInfo> v) throws Exception {
                int size = v.size();
                LogUtil.i("PayCashier", "size cards " + size);
                // Copies the order's orderType onto every non-null card; this is skipped when no
                // pay data is set.
                if (payData != null) {
                    for (int i = 0; i < size; i++) {
                        NfcBankCardInfo x = v.get(i);
                        if (x != null) {
                            x.orderType = payData.orderType;
                        }
                    }
                }
                // The default card is chosen before the list is posted.
                if (pickDefault) {
                    pickDefaultCard(v);
                }
                getCardList().postValue(v);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable v) throws Exception {
                LogUtil.i("PayCashier", "cards error " + v);
                // On failure, observers receive a null list, and when picking a default the
                // selection is cleared as well.
                getCardList().postValue(null);
                if (pickDefault) {
                    setSelectedCard((NfcBankCardInfo) null);
                }
            }
        });
        disposables.add(d);
    }

    //优先选择刚绑定的卡，其次上次选择的卡，否则选择列表中第一张可用的卡
    private void pickDefaultCard(List<NfcBankCardInfo> cards) {
        NfcBankCardInfo foundCard = null;
        // A null or empty list sets CashierState(3) and leaves foundCard null, which clears the
        // selection below.
        if (cards == null || cards.size() <= 0) {
            setState(new CashierState(3));
        } else {
            NfcBankCardInfo lastCard = null;
            // Scans from the end and considers only cards with status "1". Without a match,
            // lastCard ends as the first eligible card in list order. For example, with statuses
            // [1, 0, 1], index 2 and then index 0 are assigned, so lastCard is index 0.
            for (int i = cards.size() - 1; i >= 0; --i) {
                NfcBankCardInfo x = cards.get(i);
                if (x != null && "1".equals(x.getStatus())) {
                    // A just-bound card matches on either virtualCardRefId or qrTokenId equal to
                    // pendingCardId.
                    if(!TextUtils.isEmpty(pendingCardId)
                            && ((!TextUtils.isEmpty(x.virtualCardRefId) && x.virtualCardRefId.equals(pendingCardId))
                            || (!TextUtils.isEmpty(x.qrTokenId) && x.qrTokenId.equals(pendingCardId)))) {
                        foundCard = x;
                        break;
                    }

                    // Checked only while no card is pending. A pending card that is missing from
                    // the list therefore falls back to the first usable card, not the last-used
                    // one.
                    if(TextUtils.isEmpty(pendingCardId)
                            && !TextUtils.isEmpty(lastCardAcctNo)
                            && TextUtils.equals(lastCardAcctNo, x.cardAcctNo)) {
                        foundCard = x;
                        break;
                    }
                    lastCard = x;
                }
            }
            if (foundCard == null) {
                foundCard = lastCard;
            }
            // No usable card gives CashierState(1, false); any chosen card gives CashierState(3).
            if (foundCard == null) {
                setState(new CashierState(1, false));
            } else {
                setState(new CashierState(3));
            }
        }
        // Cleared after every pick, so a bound card id affects only the next default choice.
        this.pendingCardId = null;
        setSelectedCard(foundCard);
    }

    /**
     * Besides publishing the selection, this fills the card fields of the shared resultData and
     * persists the card's account number as the next default. A null card only clears the
     * selection and leaves resultData and the preferences untouched.
     */
    public void setSelectedCard(final NfcBankCardInfo card) {
        this.selectedCard = card;
        if (card != null) {
            synchronized (this) {
                if (resultData == null) {
                    resultData = new WebPayResultData();
                    // The merchant name is copied only when resultData is first created, so a name
                    // parsed later does not reach it.
                    resultData.merchantName = merchantName;
                }
                resultData.logoUrl = card.logoUrl;
                resultData.bankName = card.bankName;
                resultData.cardNo = card.cardNo;
                resultData.cardType = card.cardType;
            }
            lastCardAcctNo = card.cardAcctNo;
            SharedPreferences sp = getApplication().getSharedPreferences("mobile_pa_config", Context.MODE_PRIVATE);
            if (sp != null) {
                SharedPreferences.Editor editor = sp.edit();
                if (editor != null) {
                    // commit writes the preference synchronously on the calling thread.
                    editor.putString("key_sp_last_card", card.cardAcctNo).commit();
                }
            }
        }
        getSelectedCard().postValue(card);
    }

    /**
     * Sends the order fields for server validation and posts the reply. After a network error it
     * shows a toast and posts null, so observers must handle null. payeeInfo, signature and
     * frontUrl go through ClickDebouncer.encode; the other fields are sent as they are.
     */
    public void checkJsPayOrder() {
        if (payData == null) {
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("acqCode", payData.acqCode);
        map.put("certId", payData.certId);
        map.put("currencyCode", payData.currencyCode);
        map.put("customerIP", payData.customerIP);
        map.put("invoiceSt", payData.invoiceSt);
        map.put("orderDesc", payData.orderDesc);
        map.put("orderNo", payData.orderNo);
        map.put("orderType", payData.orderType);
        map.put("payeeInfo", ClickDebouncer.encode(payData.payeeInfo));
        map.put("paymentValidTime", payData.paymentValidTime);
        map.put("qrCodeType", payData.qrCodeType);
        map.put("reqType", payData.reqType);
        map.put("signature",  ClickDebouncer.encode(payData.signature));
        map.put("txnAmt", payData.txnAmt);
        map.put("txnNo", payData.txnNo);
        map.put("userId", payData.userId);
        map.put("version", payData.version);
        map.put("acqAddnData", payData.acqAddnData);
        map.put("frontUrl", ClickDebouncer.encode(payData.frontUrl));
        map.put("signType", payData.signType);

        Disposable d = BankApi.checkJsPayOrder(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ReturnMsg<Object>>() {
                    @Override
                    public void accept(ReturnMsg<Object> v) throws Exception {
                        LogUtil.i("PayCashier", "checkJsPayOrder " + v);
                        getOrderCheckResult().postValue(v);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable v) throws Exception {
                        LogUtil.i("PayCashier", "checkJsPayOrder: " + v.getMessage());
                        ToastUtils.showToast("网络请求异常,请重试");
                        getOrderCheckResult().postValue(null);
                    }
                });
        disposables.add(d);
    }

    /**
     * Clears payerInfo and couponInfo before querying offers for the selected card. startJsPay
     * therefore sends neither until a "0" reply for this same card arrives.
     */
    public void queryJsPayMarketing() {
        if (payData == null || selectedCard == null) {
            return;
        }
        payerInfo = null;
        couponInfo = null;
        HashMap<String, String> map = new HashMap<>();
        map.put("currencyCode", payData.currencyCode);
        map.put("txnAmt", payData.txnAmt);
        map.put("txnNo", payData.txnNo);
        map.put("payeeInfo", ClickDebouncer.encode(payData.payeeInfo));
        map.put("virtualCardRefId", selectedCard.virtualCardRefId);
        map.put("qrTokenId", selectedCard.qrTokenId);

        // Results arrive on the main thread and are ignored once another card has been selected;
        // they go out through postValue.
        final NfcBankCardInfo card = selectedCard;
        Disposable d = BankApi.jsPayMarketing(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ReturnMsg<JsPayInfo>>() {
                    @Override
                    public void accept(ReturnMsg<JsPayInfo> v) throws Exception {
                        LogUtil.i("PayCashier", "jsPayMarketing " + v);
                        if (card != selectedCard) {
                            return;
                        }
                        JsPayInfo js = v.data;
                        String newCouponInfo = null;
                        // On a non-"0" code or empty data, payerInfo and couponInfo stay cleared
                        // and the coupon text is posted as null.
                        if ("0".equals(v.code) && js != null) {
                            payerInfo = js.payerInfo;
                            newCouponInfo = js.couponInfo;
                            couponInfo = newCouponInfo;
                        }
                        String couponDesc = null;
                        if (!TextUtils.isEmpty(newCouponInfo)) {
                            // couponInfo is treated as Base64 text of a JSON coupon list; the
                            // first entry with a non-empty desc becomes the displayed text.
                            String s = new String(Base64.decode(newCouponInfo, Base64.DEFAULT));
                            List<JsPayCouponInfo> lst = (List<JsPayCouponInfo>) JsonUtils.fromJson(s,
                                    new TypeToken<List<JsPayCouponInfo>>() {
                                    }.getType());
                            if (lst != null && lst.size() > 0) {
                                for (int i = 0; i < lst.size(); ++i) {
                                    JsPayCouponInfo x = lst.get(i);
                                    if (x != null && !TextUtils.isEmpty(x.desc)) {
                                        couponDesc = x.desc;
                                        break;
                                    }
                                }
                            }
                        }
                        getCouponDesc().postValue(couponDesc);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable v) throws Exception {
                        LogUtil.i("PayCashier", "jsPayMarketing: " + v.getMessage());
                        if (card != selectedCard) {
                            return;
                        }
                        getCouponDesc().postValue(null);
                    }
                });
        disposables.add(d);
    }

    /**
     * Does nothing unless a card and pay data are set. It fills the amount fields of resultData
     * before sending, and without coupon info the full txnAmt is charged.
     */
    public void startJsPay() {
        if (selectedCard != null && payData != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("virtualCardRefId", selectedCard.virtualCardRefId);
            map.put("qrTokenId", selectedCard.qrTokenId);
            map.put("txnNo", payData.txnNo);
            map.put("currencyCode", payData.currencyCode);
            map.put("payeeInfo", ClickDebouncer.encode(payData.payeeInfo));
            if (!TextUtils.isEmpty(payerInfo)) {
                map.put("payerInfo", ClickDebouncer.encode(payerInfo));
            }
            if (TextUtils.isEmpty(couponInfo)) {
                map.put("txnAmt", payData.txnAmt);
                resultData.txnAmt = AmountFormatter.formatAmount(payData.txnAmt);
            } else {
                String s = new String(Base64.decode(couponInfo, Base64.DEFAULT));
                List<JsPayCouponInfo> lst = (List<JsPayCouponInfo>) JsonUtils.fromJson(s,
                        new TypeToken<List<JsPayCouponInfo>>() {
                        }.getType());
                // subAmt sums every offstAmt that parses. If toBigDecimal yields 1000 for txnAmt
                // and 200 and 50 for two offsets, then subAmt is 250 and toCharge is 750. The
                // request then sends txnAmt "750" with origTxnAmt set to the original txnAmt.
                BigDecimal subAmt = BigDecimal.ZERO;
                if (lst != null && lst.size() > 0) {
                    for (JsPayCouponInfo x : lst) {
                        if (x != null && !TextUtils.isEmpty(x.offstAmt)) {
                            BigDecimal off = AmountFormatter.toBigDecimal(x.offstAmt);
                            if (off != null) {
                                subAmt = subAmt.add(off);
                            }
                        }
                    }
                }

                BigDecimal cur = AmountFormatter.toBigDecimal(payData.txnAmt);
                BigDecimal toCharge = null;
                // A discount applies only when txnAmt parses and the total offset is positive;
                // otherwise the original amount is sent without couponInfo.
                if (cur != null && subAmt.compareTo(BigDecimal.ZERO) > 0) {
                    toCharge = cur.subtract(subAmt);
                }
                if (toCharge != null) {
                    map.put("couponInfo", ClickDebouncer.encode(couponInfo));
                    map.put("txnAmt", "" + toCharge.intValue());
                    map.put("origTxnAmt", payData.txnAmt);

                    resultData.txnAmt = AmountFormatter.formatAmount(toCharge.toPlainString());
                    resultData.origTxnAmt = AmountFormatter.formatAmount(payData.txnAmt);
                    resultData.couponTxnAmt = AmountFormatter.formatAmount(subAmt.toPlainString());
                } else {
                    map.put("txnAmt", "" + payData.txnAmt);
                    resultData.txnAmt = AmountFormatter.formatAmount(payData.txnAmt);
                }
            }
            // Callbacks run on an io thread. A "0" code posts checkOrderResult to the main handler
            // one second later; any other code toasts the server message with its code and posts
            // the reply.
            Disposable d = BankApi.startJsPay(map).subscribeOn(Schedulers.io()).subscribe(new Consumer<ReturnMsg<JsPayResultNo>>() {
                @Override
                public void accept(ReturnMsg<JsPayResultNo> v) throws Exception {
                    LogUtil.i("PayCashier", "startJsPay " + v);
                    if ("0".equals(v.code)) {
                        if (handler != null) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    checkOrderResult();
                                }
                            }, 1000);
                        }
                    } else {
                        ToastUtils.showToast(v.msg + "(" + v.code + ")");
                        getStartPayResult().postValue(v);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable v) throws Exception {
                    LogUtil.i("PayCashier", "startJsPay: " + v.getMessage());
                    // On a network failure an empty ReturnMsg is posted, so observers get a reply
                    // whose fields are unset.
                    ReturnMsg<JsPayResultNo> r = new ReturnMsg<>();
                    ToastUtils.showToast("网络请求异常,请重试(99999999)");
                    getStartPayResult().postValue(r);
                }
            });
            disposables.add(d);
        }
    }

    /**
     * Queries once by txnNo. Only a "0" code publishes resultData; other codes and errors are just
     * logged, and nothing here retries.
     */
    public void checkOrderResult() {
        if (payData == null) {
            return;
        }
        Disposable d = BankApi.checkOrderResult(payData.txnNo).subscribeOn(Schedulers.io()).subscribe(new Consumer<ReturnMsg<JsPayResultNo>>() {
            @Override
            public void accept(ReturnMsg<JsPayResultNo> v) throws Exception {
                LogUtil.i("PayCashier", "checkOrderResult " + v);
                if ("0".equals(v.code)) {
                    getPayResult().postValue(resultData);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable v) throws Exception {
                LogUtil.i("PayCashier", "checkOrderResult " + v.getMessage());
            }
        });
        disposables.add(d);
    }

    /**
     * Types 3 and 6 record the bound card id, and then types 2, 3 and 6 refresh cards from the
     * server with a default pick. The first switch must run before the refresh so that
     * pickDefaultCard sees pendingCardId; other types only log.
     */
    public void onBindCardEvent(final BindCardEvent event) {
        LogUtil.i("PayCashier", "onBindCardEvent success " + event.type);
        switch (event.type) {
            case 3:
            case 6:
                String cardId = event.cardId;
                if (!TextUtils.isEmpty(cardId)) {
                    pendingCardId = cardId;
                }
                break;
        }
        switch (event.type) {
            case 2:
            case 3:
            case 6:
                requestBankData(true);
                break;
        }
    }

    @Override
    protected void onCleared() {
        // Removes queued result checks and disposes outstanding requests. A disposed
        // CompositeDisposable disposes anything added later at once, so requests started after
        // this never deliver.
        super.onCleared();
        payData = null;
        pendingCardId = null;
        selectedCard = null;
        resultData = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
    }
}
