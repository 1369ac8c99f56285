/*
 * Deletes a bank card on the server and then updates local state, picking one of three request
 * paths from the application's NFC-mode flag and the card's fields. The NFC path may need a TSM
 * delete command, which it takes from the delete response or polls for. It runs that command
 * through CardManager with up to three submissions, reports each stage with sendResult, and
 * confirms with the server before local cleanup. Every successful path ends by updating or
 * removing the local card row, refreshing card state and posting a successful DeleteCardEvent on
 * EventBus, plus a toast. Requests run on the io scheduler, most deliver on the main thread, and
 * onCleared releases their disposables and the polling handler.
 */
package com.vivo.pay.bank.model;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.pay.bank.BankResources;
import com.vivo.pay.base.VivoNfcPayApplication;
import com.vivo.pay.base.bank.util.BankErrorHandler;
import com.vivo.pay.base.bank.bean.NfcBankCardInfo;
import com.vivo.pay.base.bank.event.DeleteCardEvent;
import com.vivo.pay.base.bank.event.UnbindVivoPayEvent;
import com.vivo.pay.base.bank.http.BankApi;
import com.vivo.pay.base.bank.http.entities.DeleteResult;
import com.vivo.pay.base.bank.http.entities.GetTSMLibDataResult;
import com.vivo.pay.base.bank.http.entities.NotifyData;
import com.vivo.pay.base.bank.http.entities.TsmLibData;
import com.vivo.pay.base.common.util.LogUtil;
import com.vivo.pay.base.core.CardManager;
import com.vivo.pay.base.core.CardStateManager;
import com.vivo.pay.base.core.task.OperationCallback;
import com.vivo.pay.base.core.task.OperationError;
import com.vivo.pay.base.db.BankCardDao;
import com.vivo.pay.base.db.TransactionDao;
import com.vivo.pay.base.http.entities.ReturnMsg;
import com.vivo.pay.base.http.json.JsonUtils;
import com.vivo.pay.base.util.AppUtil;
import com.vivo.pay.bank.network.BankTrackUtil;
import com.vivo.pay.bank.network.ClickDebouncer;
import com.vivo.wallet.base.toast.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class DeleteBankCardListViewModel extends LoadingViewModel {

    private static final String TAG = "DeleteViewModel";
    /**
     * Collects request subscriptions so onCleared can cancel them; sendResult never adds its
     * subscription, so a report can still complete after clearing.
     */
    private CompositeDisposable disposables;
    /**
     * Counts polling rounds in fetchTsmLibData; reset to 0 by deleteNfcCard and when polling gives
     * up, but not when a poll request throws.
     */
    private int retryCount = 0;
    /**
     * Main-thread handler used only to delay polling retries; onCleared removes anything still
     * pending on it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Polling cap: starting from retryCount 0, fetchTsmLibData runs at most 15 times, the first
     * call plus 14 retries, before reporting failure.
     */
    private static final int RETRY_TIME = 15;
    /**
     * Delay in milliseconds between polling rounds, so 14 retries add about 28 seconds of waiting.
     */
    private static final long RETRY_PERIOD = 2000L;
    /**
     * Total TSM submissions: attempts starts at 1 and the callback resubmits while ++attempts
     * stays at or below 3, so the third error is final.
     */
    private static final int TSMM_RETRY_TIME = 3;
    /**
     * Events accepted as a delete command: the inline check in deleteNfcCard takes DELETE or
     * DYNAMIC_DELETE, polling takes only DELETE.
     */
    private static final String EVENT_DELETE = "DELETE";
    private static final String DYNAMIC_DELETE = "DYNAMIC_DELETE";
    /**
     * Type put on events when the local card row is removed rather than kept as unbound; it stays
     * empty otherwise.
     */
    private static final String BANK_USER_STATUS_DELETE = "1";

    public DeleteBankCardListViewModel(Application application) {
        super(application);
        // Created once and never reassigned in this class; the null checks before each add follow
        // from this.
        disposables = new CompositeDisposable();
    }

    /**
     * A null card returns without posting any event. The path depends on the NFC-mode flag and on
     * the card's applyChannel and status strings, compared as exact literals.
     */
    public void deleteCard(NfcBankCardInfo nfcBankCardInfo, String qrTokenId) {
        if (nfcBankCardInfo == null) {
            return;
        }

        // In NFC mode, cards with applyChannel "06" and status "8" are handled by id lookup; every
        // other NFC card goes through the TSM delete flow with the caller's qrTokenId.
        if (VivoNfcPayApplication.getInstance().isNfcMode()) {
            if ("06".equals(nfcBankCardInfo.applyChannel) && "8".equals(nfcBankCardInfo.vivopayCardStatus)) {
                deleteCardById(nfcBankCardInfo);
            } else {
                deleteNfcCard(qrTokenId, nfcBankCardInfo.virtualCardRefId);
            }
        } else {
            // Outside NFC mode the account number may be shortened and an extra stored value read
            // before the plain server delete.
            String acctNo = nfcBankCardInfo.cardAcctNo;
            String oldPlcc = "";
            // The stored value is read only when the card status is "7" and key_sp_old_state in
            // the mobile_pa_config preferences equals "3"; otherwise oldPlcc stays empty.
            if ("7".equals(nfcBankCardInfo.vivopayCardStatus)) {
                SharedPreferences sharedPreferences = VivoNfcPayApplication.getInstance().getContext().getSharedPreferences("mobile_pa_config", Context.MODE_PRIVATE);
                if ("3".equals(sharedPreferences.getString("key_sp_old_state", ""))) {
                    oldPlcc = sharedPreferences.getString("key_sp_old_p_l_c_c", "");
                    // 去掉卡号末尾的"#(#)#"后缀
                    if (!TextUtils.isEmpty(acctNo) && acctNo.endsWith("#(#)#")) {
                        // indexOf finds the first marker: "1234#(#)#" gives 4 and becomes "1234";
                        // a value that is only the marker gives 0 and is kept as is because of the
                        // index > 0 check.
                        int index = acctNo.indexOf("#(#)#");
                        LogUtil.d(TAG, "acctNo:" + index);
                        if (index > 0) {
                            acctNo = acctNo.substring(0, index);
                        }
                    }
                }
            }
            // The caller's qrTokenId goes out as the request id; the card's own qrTokenId is sent
            // as tokenId and later used to clear its transactions.
            deleteNoneNfcCard(acctNo, qrTokenId, nfcBankCardInfo.qrTokenId, oldPlcc);
        }
    }

    /**
     * One server call with no TSM step. Codes "0" and "1" both count as success; any other code
     * posts a failed DeleteCardEvent and shows the server message when it has one.
     */
    private void deleteNoneNfcCard(final String acctNo, final String qrTokenId, final String tokenId, String oldPlcc) {
        LogUtil.d(TAG, "deleteNoneNfcCard " + (VivoNfcPayApplication.getInstance().isNfcMode()));
        Disposable disposable = BankApi.deleteNoneNfcCard(qrTokenId, tokenId, oldPlcc)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ReturnMsg<Object>>() {
                    @Override
                    public void accept(ReturnMsg<Object> response) throws Exception {
                        LogUtil.d(TAG, "deleteNoneNfc: accept-> " + response);

                        if ("0".equals(response.code) || "1".equals(response.code)) {
                            // The local row is looked up by the possibly shortened account number;
                            // if none matches, only the transaction update, toast and
                            // DeleteCardEvent follow.
                            NfcBankCardInfo bankCardInfo = BankCardDao.getInstance().queryByAcctNo(acctNo);
                            String type = "";
                            if (bankCardInfo != null) {
                                // State is notified before the change and, for removed rows, a
                                // second time after removal.
                                CardStateManager.getInstance().notifyChanged(bankCardInfo);
                                // bindType "2" rows are deleted and typed "1"; other rows stay,
                                // with bindType set to "1" and the bound flag set to "0".
                                if (TextUtils.equals(bankCardInfo.bindType, "2")) {
                                    BankCardDao.getInstance().removeByAcctNo(bankCardInfo.cardAcctNo);
                                    CardStateManager.getInstance().notifyChanged(bankCardInfo);
                                    type = BANK_USER_STATUS_DELETE;
                                } else {
                                    bankCardInfo.bindType = "1";
                                    bankCardInfo.vivoPayIsBinded = "0";
                                    BankCardDao.getInstance().update(bankCardInfo);
                                }

                                UnbindVivoPayEvent event = new UnbindVivoPayEvent(true);
                                event.type = type;
                                EventBus.getDefault().post(event);
                            }
                            // UnbindVivoPayEvent is posted only when a local row was found, and
                            // DeleteCardEvent always.
                            TransactionDao.getInstance().updateStatus(tokenId, "");
                            ToastUtils.show(BankResources.StringRes.DELETE_SUCCESS);
                            DeleteCardEvent deleteCardEvent = new DeleteCardEvent(true);
                            deleteCardEvent.type = type;
                            deleteCardEvent.cardAcctNo = acctNo;
                            EventBus.getDefault().post(deleteCardEvent);
                        } else {
                            if (!TextUtils.isEmpty(response.msg)) {
                                ToastUtils.show(response.msg);
                            }
                            EventBus.getDefault().post(new DeleteCardEvent(false));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.d(TAG, "deleteNoneNfc: throwable-> " + throwable.getMessage());
                        // A transport error is not retried; it posts the failed event and shows
                        // the failure toast.
                        EventBus.getDefault().post(new DeleteCardEvent(false));
                        ToastUtils.show(BankResources.StringRes.DELETE_FAILED);
                    }
                });
        if (disposables != null) {
            disposables.add(disposable);
        }
    }

    /**
     * Starts the NFC delete: the server deletes the card, then a TSM command must run on the
     * device. retryCount is reset first so any polling begun from here gets a fresh count of 15.
     */
    private void deleteNfcCard(final String qrTokenId, final String virtualCardRefId) {
        LogUtil.d(TAG, "deleteNfcCard ");
        retryCount = 0;
        Disposable disposable = BankApi.deleteCard(qrTokenId, virtualCardRefId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ReturnMsg<DeleteResult>>() {
                    @Override
                    public void accept(ReturnMsg<DeleteResult> response) throws Exception {
                        LogUtil.i(TAG, "onChanged: response = " + response);
                        // Code "0" means the request was accepted; the command may come inline or
                        // must be polled for.
                        if ("0".equals(response.code)) {
                            DeleteResult result = response.data;
                            if (result != null && result.tsmLibData != null) {
                                TsmLibData tsmLibData = result.tsmLibData;
                                // An inline command is used only with DELETE or DYNAMIC_DELETE and
                                // non-empty ssid and sign; anything else, including missing data,
                                // falls back to polling with an empty subTokenId.
                                if ((EVENT_DELETE.equals(tsmLibData.mEvent) || DYNAMIC_DELETE.equals(tsmLibData.mEvent)) &&
                                        !TextUtils.isEmpty(tsmLibData.mSsid) &&
                                        !TextUtils.isEmpty(tsmLibData.mSign)) {
                                    runTsmOperation(tsmLibData, qrTokenId, virtualCardRefId);
                                } else {
                                    fetchTsmLibData(qrTokenId, virtualCardRefId, "");
                                }
                            } else {
                                fetchTsmLibData(qrTokenId, virtualCardRefId, "");
                            }
                        } else if ("1".equals(response.code)) {
                            ToastUtils.show(BankResources.StringRes.DELETE_SUCCESS);
                            onDeleteSuccess(virtualCardRefId);
                        } else {
                            EventBus.getDefault().post(new DeleteCardEvent(false));
                            ToastUtils.show(BankResources.StringRes.DELETE_FAILED);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.e(TAG, "deleteBusCard error :" + throwable.getMessage());
                        EventBus.getDefault().post(new DeleteCardEvent(false));
                        ToastUtils.show(BankResources.StringRes.DELETE_FAILED);
                    }
                });
        if (disposables != null) {
            disposables.add(disposable);
        }

    }

    /**
     * Calls queryCardById with the card's two ids and three empty strings; a "0" or "1" code is
     * treated as a completed deletion with no TSM step.
     */
    private void deleteCardById(final NfcBankCardInfo cardInfo) {
        Disposable disposable = BankApi
                .queryCardById(cardInfo.qrTokenId, cardInfo.virtualCardRefId, "", "", "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ReturnMsg<Object>>() {
                    @Override
                    public void accept(ReturnMsg<Object> response) throws Exception {
                        LogUtil.d(TAG, "deleteNoneNfc: accept-> " + response);

                        if ("0".equals(response.code) || "1".equals(response.code)) {
                            String type = "";
                            // The card comes from deleteCard, which has already rejected null. The
                            // same keep-or-remove rule applies, and notifyChanged runs once, after
                            // the database change.
                            if (cardInfo != null){
                                if (!TextUtils.equals(cardInfo.bindType, "2")) {
                                    cardInfo.bindType = "1";
                                    cardInfo.vivoPayIsBinded = "0";
                                    BankCardDao.getInstance().update(cardInfo);
                                }else {
                                    BankCardDao.getInstance().removeByAcctNo(cardInfo.cardAcctNo);
                                    type = BANK_USER_STATUS_DELETE;
                                }
                            }
                            UnbindVivoPayEvent event = new UnbindVivoPayEvent(true);
                            event.type = type;
                            EventBus.getDefault().post(event);
                            // Clears transaction status by the card's qrTokenId with an empty
                            // second argument, as the non-NFC path does.
                            TransactionDao.getInstance().updateStatus(cardInfo.qrTokenId, "");
                            CardStateManager.getInstance().notifyChanged(cardInfo);
                            ToastUtils.show(BankResources.StringRes.DELETE_SUCCESS);
                            DeleteCardEvent deleteCardEvent = new DeleteCardEvent(true);
                            deleteCardEvent.type = type;
                            deleteCardEvent.cardAcctNo = cardInfo != null ? cardInfo.cardAcctNo : "";
                            EventBus.getDefault().post(deleteCardEvent);
                        } else {
                            if (!TextUtils.isEmpty(response.msg)) {
                                ToastUtils.show(response.msg);
                            }
                            EventBus.getDefault().post(new DeleteCardEvent(false));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.d(TAG, "delete card: throwable-> " + throwable.getMessage());
                        EventBus.getDefault().post(new DeleteCardEvent(false));
                        ToastUtils.show(BankResources.StringRes.DELETE_FAILED);
                    }
                });

        if (disposables != null) {
            disposables.add(disposable);
        }
    }

    /**
     * Polls the server for the TSM delete command of one virtual card, sending the device id in
     * two argument positions. Each response either ends the deletion, runs the command or
     * schedules another poll on the main handler.
     */
    private void fetchTsmLibData(final String qrTokenId, final String virtualCardRefId, String subTokenId) {
        LogUtil.i(TAG, "getTSMLibData: mGetTSMLibDataRetryTime = " + retryCount);
        Disposable disposable = BankApi.getTsmLibData("2", AppUtil.getDeviceId(), AppUtil.getDeviceId(), virtualCardRefId, subTokenId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ReturnMsg<GetTSMLibDataResult>>() {
                    @Override
                    public void accept(ReturnMsg<GetTSMLibDataResult> response) throws Exception {
                        LogUtil.i(TAG, "accept: getTSMLibData = " + response);
                        GetTSMLibDataResult data = response.data;
                        if (null != data) {
                            // If the server already reports this virtual card with status "2", the
                            // deletion counts as done and no command runs; an empty
                            // virtualCardRefId never matches.
                            if (!TextUtils.isEmpty(virtualCardRefId) && TextUtils.equals(virtualCardRefId, data.virtualCardRefId) && "2".equals(data.vivopayCardStatus)) {
                                ToastUtils.show(BankResources.StringRes.DELETE_SUCCESS);
                                onDeleteSuccess(virtualCardRefId);
                                return;
                            }

                            NotifyData notifyData = data.mNotifyData;

                            if (null != notifyData) {
                                TsmLibData tsmLibData = notifyData.mTsmLibData;
                                String[] virtualCards = notifyData.mVirtualCards;
                                // Only the first entry of mVirtualCards is compared with the
                                // requested card, and only a DELETE event qualifies here.
                                if (null != tsmLibData && null != virtualCards && virtualCards.length > 0) {
                                    String ssid = tsmLibData.mSsid;
                                    String sign = tsmLibData.mSign;
                                    String event = tsmLibData.mEvent;

                                    if (!TextUtils.isEmpty(ssid) &&
                                            !TextUtils.isEmpty(sign) &&
                                            TextUtils.equals(event, EVENT_DELETE) &&
                                            TextUtils.equals(virtualCardRefId, virtualCards[0])) {
                                        runTsmOperation(tsmLibData, qrTokenId, virtualCardRefId);
                                        return;
                                    }
                                }
                            }
                        }

                        // 未拿到删卡指令时每隔RETRY_PERIOD重新查询，最多RETRY_TIME次
                        retryCount++;
                        // Reached when the data, notify data or command is missing or does not
                        // match. Example: the 15th call raises retryCount from 14 to 15, the check
                        // fails, the counter resets to 0 and a failed DeleteCardEvent is posted.
                        if (retryCount < RETRY_TIME) {
                            // The retry runs from the main-thread handler, so onCleared's
                            // removeCallbacksAndMessages stops a round that has not started yet.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    fetchTsmLibData(qrTokenId, virtualCardRefId, "");
                                }
                            }, RETRY_PERIOD);
                        } else {
                            retryCount = 0;
                            EventBus.getDefault().post(new DeleteCardEvent(false));
                            ToastUtils.show(BankResources.StringRes.DELETE_FAILED);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.e(TAG, "accept: " + throwable.getMessage());
                        // A failed poll request ends polling at once and leaves retryCount as is;
                        // the next deleteNfcCard resets it.
                        EventBus.getDefault().post(new DeleteCardEvent(false));
                        ToastUtils.show(BankResources.StringRes.DELETE_FAILED);
                    }
                });
        if (disposables != null) {
            disposables.add(disposable);
        }
    }

    /**
     * cardId carries the qrTokenId from the delete flow and is used only for the confirmation call
     * after the command succeeds.
     */
    public void runTsmOperation(TsmLibData tsmLibData, String cardId, String virtualCardRefId) {
        /* 调tsm执行删卡指令，失败时重新提交，共尝试TSMM_RETRY_TIME次后上报失败结果 */
        CardManager.getInstance()
                .submit(new OperationCallback(1007, tsmLibData.mSsid, tsmLibData.mSign) {
                    // Lives in the callback object, so resubmitting this same instance keeps the
                    // count across tries.
                    private int attempts = 1;
                    // Shadows the method parameter; it is filled from ssid and sign with the event
                    // set to DELETE for the reports, so a DYNAMIC_DELETE command is reported as
                    // DELETE.
                    private final TsmLibData tsmLibData = new TsmLibData();

                    @Override
                    public void onSuccess(Object result) {
                        LogUtil.i(TAG, "onResult");
                        // Local cleanup happens inside notifyDeleteConfirm's callbacks, not here,
                        // so the toast and reports below may come before it.
                        notifyDeleteConfirm(cardId, virtualCardRefId);
                        ToastUtils.show(BankResources.StringRes.DELETE_SUCCESS);
                        BankTrackUtil.track(true, getApplication().getString(BankResources.StringRes.DELETE_SUCCESS));

                        this.tsmLibData.mSsid = ssid;
                        this.tsmLibData.mSign = sign;
                        this.tsmLibData.mEvent = EVENT_DELETE;

                        sendResult(virtualCardRefId, "删卡成功", JsonUtils.toJson(this.tsmLibData), "", "");
                    }

                    @Override
                    public void onError(OperationError error) {
                        // Errors before the third are resubmitted silently; only the final one
                        // reports the error, shows a toast, posts the failed event and sends a
                        // failure result.
                        if (++attempts > TSMM_RETRY_TIME) {
                            BankErrorHandler.report(error.getCode(), error.getMessage());
                            // Toast choice: code "-1" gives the system error, codes ending in
                            // "0011" the busy message, and anything else goes to
                            // OperationError.handle with the delete-failed text as fallback.
                            if ("-1".equals(error.getCode())) {
                                ToastUtils.showError(BankResources.StringRes.SYSTEM_ERROR);
                            } else if (!TextUtils.isEmpty(error.getCode()) && error.getCode().endsWith("0011")) {
                                ToastUtils.showError(BankResources.StringRes.CARD_BUSY);
                            } else {
                                OperationError.handle(error, getApplication().getString(BankResources.StringRes.DELETE_FAILED));
                            }
                            BankTrackUtil.track(false, error.getDetail());
                            EventBus.getDefault().post(new DeleteCardEvent(false));

                            this.tsmLibData.mSsid = ssid;
                            this.tsmLibData.mSign = sign;
                            this.tsmLibData.mEvent = EVENT_DELETE;

                            sendResult(virtualCardRefId, "指令执行失败", JsonUtils.toJson(this.tsmLibData), error.getCode(), error.getMessage());
                        } else {
                            // Resubmits this same callback, with its attempts count and the
                            // arguments it was built with.
                            CardManager.getInstance().submit(this);
                        }
                    }
                });
        // This report goes out right after submit returns, whatever the command's later outcome.
        sendResult(virtualCardRefId, "tsmlibdata获取成功", JsonUtils.toJson(tsmLibData), "", "");
    }

    /**
     * Reports one stage of the TSM flow to the server as a five-field map, passing the command
     * JSON through ClickDebouncer.encode first. It has no observeOn, is not added to disposables,
     * and both outcomes are only logged.
     */
    public void sendResult(String virtualCardRefId, String operation, String tsmLibData, String errorCode, String errorDesc) {
        Map<String, String> body = new HashMap<>();
        body.put("virtualCardRefId", virtualCardRefId);
        body.put("operation", operation);
        body.put("tsmlibData", ClickDebouncer.encode(tsmLibData));
        body.put("errorCode", errorCode);
        body.put("errorDesc", errorDesc);
        BankApi.sendTsmResult(body)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<ReturnMsg<Object>>() {
                    @Override
                    public void accept(ReturnMsg<Object> objectReturnMsg) throws Exception {
                        LogUtil.d(TAG, "send result " + objectReturnMsg);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.d(TAG, "send result " + throwable.getMessage());
                    }
                });
    }

    /**
     * Tells the server the device command succeeded, then runs onDeleteSuccess whether this call
     * succeeds or fails. With no observeOn, that cleanup runs on an io thread.
     */
    private void notifyDeleteConfirm(String qrTokenId, String virtualCardRefId) {
        LogUtil.i(TAG, "notifyDeleteConfirm: ");
        Disposable disposable = BankApi.notifyDeleteConfirm(qrTokenId, virtualCardRefId)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<ReturnMsg<DeleteResult>>() {
                    @Override
                    public void accept(ReturnMsg<DeleteResult> response) throws Exception {
                        LogUtil.i(TAG, "notifyDeleteConfirm " + response);
                        onDeleteSuccess(virtualCardRefId);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.e(TAG, "notifyDeleteConfirm: " + throwable.getMessage());
                        onDeleteSuccess(virtualCardRefId);
                    }
                });

        if (disposables != null) {
            disposables.add(disposable);
        }
    }

    /**
     * Local cleanup shared by the NFC paths, keyed by virtualCardRefId. When no row matches, it
     * still posts a successful DeleteCardEvent with empty account number and type.
     */
    private void onDeleteSuccess(String virtualCardRefId) {
        NfcBankCardInfo cardInfo = BankCardDao.getInstance().queryByVirtualCardRefId(virtualCardRefId);
        String cardAcctNo = cardInfo == null ? "" : cardInfo.cardAcctNo;
        String type = "";
        if (cardInfo != null) {
            // Cards with bindType "2" are removed right away and reported with type "1"; other
            // cards are only marked unbound and kept.
            if (TextUtils.equals(cardInfo.bindType, "2")) {
                BankCardDao.getInstance().removeByAcctNo(cardInfo.cardAcctNo);
                CardStateManager.getInstance().notifyChanged(cardInfo);
                type = BANK_USER_STATUS_DELETE;
            } else {
                cardInfo.bindType = "1";
                cardInfo.vivoPayIsBinded = "0";
                BankCardDao.getInstance().update(cardInfo);
            }
            UnbindVivoPayEvent event = new UnbindVivoPayEvent(true);
            event.type = type;
            EventBus.getDefault().post(event);
            LogUtil.i(TAG, "onBankDeleteSuccess: qrTokenId");
            // Notifies after the change; for a removed row this is the second notification.
            CardStateManager.getInstance().notifyChanged(cardInfo);
            // Unlike the other paths, passes virtualCardRefId as the second argument.
            TransactionDao.getInstance().updateStatus(cardInfo.qrTokenId, virtualCardRefId);
        }
        DeleteCardEvent deleteCardEvent = new DeleteCardEvent(true);
        deleteCardEvent.type = type;
        deleteCardEvent.cardAcctNo = cardAcctNo;
        EventBus.getDefault().post(deleteCardEvent);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Cancels in-flight requests, then drops pending polling retries so no new fetch starts
        // after clearing; reports started by sendResult are not covered.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        handler.removeCallbacksAndMessages(null);
    }
}
