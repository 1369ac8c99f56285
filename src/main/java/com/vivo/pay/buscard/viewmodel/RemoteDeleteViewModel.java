/*
 * Drives remote deletion of a transit card held on another device, posting each outcome to one
 * card event as a numeric deleteState on the same UserCloudCardInfo.
 * requestMifareRemoteDeleteInInit fetches a moveId and fills deleteData. checkOnlineStatus then
 * polls every 3 seconds until the old device reports online. Once it does, startRemoteDelete
 * issues the delete and polling switches to checkDeleteStatus every 10 seconds. Both loops share
 * one main-looper Handler and two volatile counters, so clearing that handler's messages stops
 * whichever loop is pending. reserveDelete and createDeleteOrder report through the inherited
 * reserve-result event instead.
 */
package com.vivo.pay.buscard.viewmodel;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.pay.base.bank.event.SingleLiveEvent;
import com.vivo.pay.base.bean.RemoteDeleteStatusData;
import com.vivo.pay.base.bean.RemoteInitDataCard;
import com.vivo.pay.base.bean.RemoteShiftStatusData;
import com.vivo.pay.base.buscard.http.api.BusCardHttpRequest;
import com.vivo.pay.base.buscard.http.entities.DeleteData;
import com.vivo.pay.base.buscard.http.entities.OrderData;
import com.vivo.pay.base.buscard.http.entities.UserCloudCardInfo;
import com.vivo.pay.base.common.util.LogUtil;
import com.vivo.pay.base.http.entities.ReturnMsg;
import com.vivo.pay.base.http.json.NfcInfoRequest;
import com.vivo.pay.base.mifare.bean.ReserveDeleteResult;
import com.vivo.pay.base.mifare.http.MifareHttpRequest;
import com.vivo.pay.base.mifare.http.entities.MifareInitResult;
import com.vivo.pay.base.util.ExecutorHelper;
import com.vivo.pay.buscard.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public class RemoteDeleteViewModel extends RemoteProgressViewModel {


    private static final String TAG = "RemoteDeleteViewModel";

    /**
     * Schedules both polling loops; removeCallbacksAndMessages(null) on it cancels online-status
     * and delete-status retries alike.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Created on first use by getCardLiveEvent; every step in this class posts the same mutated
     * cardInfo object here.
     */
    private SingleLiveEvent<UserCloudCardInfo> cardLiveEvent = null;

    /**
     * Counts delayed online-status retries already run; it is reset to 0 only in
     * requestMifareRemoteDeleteInInit and capped at 15.
     */
    private volatile int checkOnlineCount = 0;
    /**
     * Counts delete-status checks already run; it is reset in startRemoteDelete and capped at 6.
     * It is incremented on the main looper but read in startCycleDeleteStatus, which also runs on
     * the executor thread used by checkDeleteStatus.
     */
    private volatile int deleteCheckCount = 0;

    public RemoteDeleteViewModel(Application application) {
        super(application);
    }


    public SingleLiveEvent<UserCloudCardInfo> getCardLiveEvent() {
        if (cardLiveEvent == null) {
            cardLiveEvent = new SingleLiveEvent<>();
        }
        return cardLiveEvent;
    }

    /**
     * 查询卡片是否在线
     */
    public void checkOnlineStatus(UserCloudCardInfo cardInfo) {
        // Needs cardInfo.deleteData, which the successful init path sets; a null deleteData throws
        // here before any request is made. Results arrive on the main thread.
        BusCardHttpRequest.queryDeleteOnlineStatus(cardInfo.deleteData.moveId, cardInfo.vaid, cardInfo.imei)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ReturnMsg<RemoteDeleteStatusData>>() {
                    @Override
                    public void accept(ReturnMsg<RemoteDeleteStatusData> s) throws Exception {
                        LogUtil.d(TAG, "checkOnlineStatus " + s.toString());
                        // Only a "0" code with inline 1 or 0 continues: 1 goes straight to
                        // startRemoteDelete, 0 schedules another poll. Any other code, null data
                        // or other inline value falls through to state -10 with the server's msg
                        // and code.
                        if ("0".equals(s.code)) {
                            RemoteDeleteStatusData data = s.data;
                            LogUtil.d(TAG, "checkOnlineStatus deleteStatusData inline: " + (data == null ? null : data.inline));
                            if (data != null && data.inline == 1) {
                                LogUtil.d(TAG, "checkOnlineStatus requestRemoteDelete  " + data.inline);
                                startRemoteDelete(cardInfo);
                                return;
                            } else if (data != null && data.inline == 0) {
                                LogUtil.d(TAG, "checkOnlineStatus startCycleOnlineStatus  " + data.inline);
                                startCycleOnlineStatus(cardInfo);
                                return;
                            }
                        }
                        cardInfo.deleteState = -10;
                        cardInfo.errorMsg = s.msg;
                        cardInfo.errorCode = s.code;
                        getCardLiveEvent().postValue(cardInfo);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.d(TAG, "checkOnlineStatus " + throwable);
                        // On any error the state is also -10, but errorMsg and errorCode keep
                        // their previous values.
                        cardInfo.deleteState = -10;
                        getCardLiveEvent().postValue(cardInfo);
                    }
                });
    }

    private void startCycleOnlineStatus(UserCloudCardInfo cardInfo) {
        // Each retry increments the counter before re-querying. The initial call plus 15 retries
        // gives at most 16 queries over about 45 seconds. When the 16th still reports offline, the
        // count is 15 and state -11 is posted.
        if (checkOnlineCount < 15) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkOnlineCount++;
                    checkOnlineStatus(cardInfo);
                }
            }, 3000);
        } else {
            LogUtil.d(TAG, "startCycleOnlineStatus mCheckNetWorkStatusCount " + checkOnlineCount);
            cardInfo.deleteState = -11;
            getCardLiveEvent().postValue(cardInfo);
        }

    }

    /* 远程删除  */
    public void requestMifareRemoteDeleteInInit(UserCloudCardInfo cardInfo) {
        String aid = cardInfo.aid;
        // A new flow restarts the online-poll budget at zero; checkOnlineStatus itself does not
        // reset it.
        checkOnlineCount = 0;
        Map<String, String> params = new HashMap<>();
        params.put("moduleType", String.valueOf(cardInfo.moduleType));
        // startRemoteDelete sends the same moveType 5 and bizType 7 again. requestDeleteStatus
        // reuses moveType 5 and reads bizType back from deleteData.
        params.put("moveType", "5");
        params.put("cplcNew", NfcInfoRequest.getCplc());
        params.put("modelNew", NfcInfoRequest.getModel());
        params.put("cplcOld", cardInfo.cplc);
        params.put("modelOld", "");
        params.put("aid", aid);
        params.put("bizType", "7");
        params.put("uid", cardInfo.cardNo);
        params.put("cardSource", cardInfo.cardCode);
        params.put("isEncrypted", cardInfo.isEncrypted);
        // There is no observeOn, so these callbacks run on a Schedulers.io() thread rather than
        // the main thread.
        MifareHttpRequest.mifareRemoteDeleteInit(params)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<ReturnMsg<MifareInitResult>>() {
                    @Override
                    public void accept(ReturnMsg<MifareInitResult> s) throws Exception {
                        LogUtil.d(TAG, "requestMifareRemoteDeleteInInit " + s);
                        if ("0".equals(s.code) && s.data != null) {
                            MifareInitResult initData = s.data;
                            // Only isSupportMove 1 yields state 0 and a deleteData carrying the
                            // moveId that checkOnlineStatus and startRemoteDelete send later. Any
                            // other value gives state -1 with unSupportMoveMsg and leaves
                            // deleteData untouched.
                            if (initData.isSupportMove == 1) {
                                DeleteData deleteData = new DeleteData();
                                deleteData.mifareInitResult = initData;
                                deleteData.moveId = initData.moveId;
                                deleteData.isSupportMove = 1;
                                // The server's isEncrypted replaces the value sent in the request
                                // and is stored as text, so 1 becomes "1".
                                cardInfo.isEncrypted = String.valueOf(initData.isEncrypted);
                                cardInfo.deleteData = deleteData;
                                cardInfo.deleteState = 0;
                            } else {
                                cardInfo.deleteState = -1;
                                cardInfo.errorMsg = initData.unSupportMoveMsg;
                            }
                            getCardLiveEvent().postValue(cardInfo);
                        } else {
                            // A non-"0" code or null data both map to -12 with the server's code
                            // and msg. A thrown error also gives -12, but without them.
                            cardInfo.errorCode = s.code;
                            cardInfo.errorMsg = s.msg;
                            cardInfo.deleteState = -12;
                            getCardLiveEvent().postValue(cardInfo);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.d(TAG, "requestMifareRemoteDeleteInInit " + throwable);
                        cardInfo.deleteState = -12;
                        getCardLiveEvent().postValue(cardInfo);
                    }
                });

    }

    /**
     * 开始远程删除
     */
    public void startRemoteDelete(UserCloudCardInfo cardInfo) {

        // This method sets deleting to 3 below, so later calls with the same cardInfo return at
        // once and no second delete request is sent.
        if (cardInfo.deleteData.deleting == 3) {
            return;
        }
        // Cancels any pending online-status retry before the delete starts, so the online loop
        // cannot resume.
        handler.removeCallbacksAndMessages(null);
        cardInfo.deleteData.deleting = 3;
        cardInfo.deleteData.bizType = "7";
        // The delete-status budget restarts at zero for each issued delete.
        deleteCheckCount = 0;
        Map<String, String> params = new HashMap<>();
        params.put("moduleType", String.valueOf(cardInfo.moduleType));
        params.put("aid", cardInfo.aid);//公交卡AID
        params.put("cardCode", cardInfo.cardCode);
        params.put("cardNo", cardInfo.cardNo);
        params.put("cupsCode", cardInfo.cupsCode);
        params.put("cardName", cardInfo.cardName);
        params.put("virtualCardRefId", cardInfo.virtualCardRefId);//公交卡ID
        params.put("bizType", "7");
        params.put("vaidOld", cardInfo.vaid);
        params.put("imeiOld", cardInfo.imei);
        params.put("moveId", cardInfo.deleteData.moveId);
        params.put("moveType", "5");
        // Results arrive on the main thread. Only a "0" code starts status polling; any other code
        // or an error posts -13.
        BusCardHttpRequest.remoteDelete(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ReturnMsg<RemoteInitDataCard>>() {
                    @Override
                    public void accept(ReturnMsg<RemoteInitDataCard> s) throws Exception {
                        LogUtil.d(TAG, "startRemoteDelete " + s);
                        if ("0".equals(s.code)) {
                            startCycleDeleteStatus(cardInfo);
                        } else {
                            cardInfo.deleteState = -13;
                            getCardLiveEvent().postValue(cardInfo);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.d(TAG, "startRemoteDelete " + throwable);
                        cardInfo.deleteState = -13;
                        getCardLiveEvent().postValue(cardInfo);
                    }
                });
    }

    private void startCycleDeleteStatus(UserCloudCardInfo cardInfo) {
        // From a count of 0, checks run 10 seconds apart, at most 6 of them (about 60 seconds).
        // The 7th call finds the count at 6, clears the handler and posts -11. Callers may be on
        // the main thread or the executor thread, but the delayed check always starts on the main
        // looper.
        if (deleteCheckCount < 6) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    deleteCheckCount++;
                    checkDeleteStatus(cardInfo);
                }
            }, 10 * 1000);
        } else {
            handler.removeCallbacksAndMessages(null);
            cardInfo.deleteState = -11;
            getCardLiveEvent().postValue(cardInfo);
        }
    }

    /**
     * 远程删除X秒后查询远程删除状态
     */
    public void checkDeleteStatus(UserCloudCardInfo cardInfo) {
        // The status call below is executed synchronously, so it runs on the shared executor
        // rather than on the caller's thread.
        ExecutorHelper.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Call<ReturnMsg<RemoteShiftStatusData>> status = null;
                // Only moduleType 101 builds a status request. For any other module, pending polls
                // are cleared and nothing is posted, so the flow ends without a result event.
                if (cardInfo.moduleType == 101) {
                    status = requestDeleteStatus(cardInfo);
                }
                if (status == null) {
                    handler.removeCallbacksAndMessages(null);
                    return;
                }
                try {
                    ReturnMsg<RemoteShiftStatusData> s = status.execute().body();
                    //"status": 1：远程迁移成功，2：远程迁移失败，8：远程迁移进行中
                    if (s == null || !"0".equals(s.code)) {
                        cardInfo.deleteState = 500;
                        getCardLiveEvent().postValue(cardInfo);
                    } else {
                        RemoteShiftStatusData statusData = s.data;
                        LogUtil.d(TAG, "start remote delete status check " + statusData);
                        // Null data counts as still in progress and schedules another check
                        // against the same 6-check budget.
                        if (statusData == null) {
                            startCycleDeleteStatus(cardInfo);
                        } else {
                            LogUtil.d(TAG, "check delete Status check   " + statusData.status);
                            // Status 8, and any value other than 1 or 2, keeps polling. Status 2
                            // ends with 500 plus the server's errorMsg and errorCode; status 1
                            // ends with 200. Both clear the handler first.
                            if (8 == statusData.status) {
                                startCycleDeleteStatus(cardInfo);
                                return;
                            }
                            if (2 == statusData.status) {
                                handler.removeCallbacksAndMessages(null);
                                cardInfo.deleteState = 500;
                                cardInfo.errorMsg = statusData.errorMsg;
                                cardInfo.errorCode = statusData.errorCode;
                                getCardLiveEvent().postValue(cardInfo);
                            } else if (1 == statusData.status) {
                                handler.removeCallbacksAndMessages(null);
                                cardInfo.deleteState = 200;
                                getCardLiveEvent().postValue(cardInfo);
                            } else {
                                startCycleDeleteStatus(cardInfo);
                            }
                        }
                        // Returning here skips the final handler clear, which would otherwise
                        // cancel the check just scheduled by startCycleDeleteStatus.
                        return;
                    }
                } catch (Exception e) {
                    LogUtil.d(TAG, "check Status check " + e);
                    // Any exception from executing the call or reading the body also ends the flow
                    // with 500.
                    cardInfo.deleteState = 500;
                    getCardLiveEvent().postValue(cardInfo);
                }
                handler.removeCallbacksAndMessages(null);
            }
        });
    }

    /**
     * 查询公交卡远程迁移状态
     *
     * @param info 公交卡信息
     */
    private Call<ReturnMsg<RemoteShiftStatusData>> requestDeleteStatus(UserCloudCardInfo info) {
        // Builds the call without executing it; checkDeleteStatus runs it. bizType comes from
        // deleteData, which startRemoteDelete sets to "7", and communityId carries
        // virtualCardRefId.
        Map<String, String> params = new HashMap<>();
        params.put("aid", info.aid);
        params.put("bizType", info.deleteData.bizType);
        params.put("uid", info.cardNo);
        params.put("cardSource", info.cardCode);
        params.put("communityId", info.virtualCardRefId);//公交卡ID
        params.put("moveId", info.deleteData.moveId);
        params.put("moveType", "5");
        params.put("cplcOld", info.cplc);
        return MifareHttpRequest.queryRemoteShiftStatus(params);
    }

    /**
     * 预约删除公交卡
     */
    public void reserveDelete(UserCloudCardInfo info) {
        // Uses bizType 16 with both old and new cplc and model. modelOld is sent empty, as in the
        // init request.
        Map<String, String> params = new HashMap<>();
        params.put("bizType", "16");
        params.put("uid", info.cardNo);
        params.put("cardSource", info.cardCode);
        params.put("cplcOld", info.cplc);
        params.put("modelOld", "");
        params.put("cplcNew", NfcInfoRequest.getCplc());
        params.put("modelNew", NfcInfoRequest.getModel());
        params.put("isEncrypted", info.isEncrypted);
        // There is no observeOn, so these callbacks run on an IO thread.
        MifareHttpRequest.reserveDelete(params)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<ReturnMsg<Object>>() {
                    @Override
                    public void accept(ReturnMsg<Object> s) throws Exception {
                        LogUtil.d(TAG, "reserve delete: " + s);
                        // Success means code "0" and nothing else. A failure with an empty msg
                        // gets the unknown_error string; otherwise the server msg is used. No
                        // actionType is assigned here, unlike createDeleteOrder (30) and
                        // reserveDeleteFromProgress (50).
                        ReserveDeleteResult result = new ReserveDeleteResult("0".equals(s.code));
                        if (!result.result && TextUtils.isEmpty(s.msg)) {
                            result.message = getApplication().getString(R.string.unknown_error);
                        } else {
                            result.message = s.msg;
                        }
                        result.code = s.code;
                        getReserveResultEvent().postValue(result);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.d(TAG, "reserve delete exception: " + throwable);
                        // Errors post a failed result with the bcc_network_error string and no
                        // code.
                        ReserveDeleteResult result = new ReserveDeleteResult(false);
                        result.message = getApplication().getString(R.string.bcc_network_error);
                        getReserveResultEvent().postValue(result);
                    }
                });
    }

    /*创建预约删除订单*/
    public void createDeleteOrder(UserCloudCardInfo info) {
        BusCardHttpRequest.createDeleteOrder(info.cardCode, info.cardNo, info.cplc)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<ReturnMsg<OrderData>>() {
                    @Override
                    public void accept(ReturnMsg<OrderData> s) throws Exception {
                        LogUtil.d(TAG, "reserve delete: " + s);
                        OrderData orderData = s.data;
                        ReserveDeleteResult result;
                        // Success needs code "0", non-null data and a non-empty orderNo. For
                        // example, code "0" with orderNo "" is a failure; if msg is also empty,
                        // the message becomes the unknown_error string.
                        if (!"0".equals(s.code) || orderData == null || TextUtils.isEmpty(orderData.orderNo)) {
                            result = new ReserveDeleteResult(false);
                        } else {
                            result = new ReserveDeleteResult(true);
                            result.orderNo = orderData.orderNo;
                        }
                        if (!result.result && TextUtils.isEmpty(s.msg)) {
                            result.message = getApplication().getString(R.string.unknown_error);
                        } else {
                            result.message = s.msg;
                        }
                        // actionType 30 marks results from this method on the shared reserve
                        // event, whether they report success, failure or an error.
                        result.actionType = 30;
                        result.code = s.code;
                        getReserveResultEvent().postValue(result);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.d(TAG, "reserve delete exception: " + throwable);
                        ReserveDeleteResult result = new ReserveDeleteResult(false);
                        result.message = getApplication().getString(R.string.bcc_network_error);
                        result.actionType = 30;
                        getReserveResultEvent().postValue(result);
                    }
                });
    }
}
