/*
 * Shows a payment QR code for one bank card and keeps it current. It loads the available cards,
 * takes the first one and requests a code, with pendingRequests allowing one request at a time.
 * After a code is shown, a runnable posted on the QR image starts a 30-minute CountDownTimer that
 * requests a new code every minute. A separate Handler timeout, restarted by clicks, dialogs,
 * retry and resume, shows the load-failed state and stops refreshing when the page sits idle too
 * long. Transaction push messages open the result page, and the stop action calls stopPayCode and
 * then moves to MobilePayCodeStartActivity.
 */
package com.vivo.pay.bank.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.torviria.widget.popup.PopupItem;
import com.vivo.pay.bank.BankResources;
import com.vivo.pay.bank.callback.CashierCallback;
import com.vivo.pay.bank.network.AccessibilityHelper;
import com.vivo.pay.bank.network.ClickDebouncer;
import com.vivo.pay.bank.fragment.PayWayDialogFragment;
import com.vivo.pay.bank.model.PayCodeViewModel;
import com.vivo.pay.base.bank.bean.NfcBankCardInfo;
import com.vivo.pay.base.bank.bean.PayCodeOpenResult;
import com.vivo.pay.base.bank.bean.Transaction;
import com.vivo.pay.base.bank.http.entities.QRCodeResult;
import com.vivo.pay.base.common.dialog.AlertDialogBuilder;
import com.vivo.pay.base.common.util.LogUtil;
import com.vivo.pay.base.http.entities.CreditData;
import com.vivo.pay.base.http.entities.ReturnMsg;
import com.vivo.pay.base.http.json.JsonUtils;
import com.vivo.wallet.base.component.view.vivo.WalletListPopupWindow;
import com.vivo.wallet.resources.bean.TransparentMessageInfo;
import com.vivo.wallet.resources.utils.SecurityCheckHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MobilePayCodeActivity extends MobilePayCodeUiActivity implements View.OnClickListener, CashierCallback {
    private static final String TAG = "MobilePayCode";
    private AlertDialogBuilder confirmDialog;
    private PayCodeViewModel payCodeViewModel;
    private SecurityCheckHelper transparentHelper;
    private CountDownTimer refreshTimer;
    private Handler refreshHandler;
    private Runnable timeOverRunnable;
    /**
     * Read once in onCreate and passed to postDelayed as milliseconds for the idle timeout.
     */
    private long timeOverDelay;
    private String virtualCardRefId;
    private String qrTokenId;
    private String cardAcctNo;
    /**
     * Stays at 0 or 1 in practice: requestPayCode raises it only from 0, and each QR result lowers
     * it.
     */
    private int pendingRequests = 0;//时间付款码请求中
    /**
     * True from the moment refreshTimer starts until it finishes or collectBottomViews cancels it;
     * it stops a second start or a new scheduling while refresh is active.
     */
    private boolean timerRunning = false;//是否正在刷新时间付款码
    private WalletListPopupWindow payWayPopup;

    /**
     * Posted on qrCodeImage 60 seconds after a code is shown; it builds the timer only once and
     * starts it only when it is not already running.
     */
    private final Runnable payCodeRefreshRunnable = new Runnable() {//计时刷新付款码任务
        @Override
        public void run() {
            LogUtil.d(TAG, "postDelayed mPayCodeRefreshTimer");
            if (refreshTimer == null) {
                // CountDownTimer calls onTick once right after start and then every 60000 ms until
                // 1800000 ms have passed, which gives about 30 refreshes after the first 60-second
                // delay.
                refreshTimer = new CountDownTimer(1800_000, 60000) {//30分钟内每隔1分钟刷新一次二维码
                    @Override
                    public void onTick(long millisUntilFinished) {
                        LogUtil.d(TAG, "mPayCodeRefreshTimer onTick()");
                        // Source "2" shows no loading view and leaves the timer running; a tick
                        // that finds a request still pending is skipped by requestPayCode.
                        requestPayCode("2", false, virtualCardRefId, qrTokenId);
                    }

                    @Override
                    public void onFinish() {
                        LogUtil.d(TAG, "mPayCodeRefreshTimer onFinish()");
                        // After the 30 minutes the code is shown as failed and refreshing stops
                        // until a new code succeeds.
                        showQrLoadingFailed2(1);
                        collectBottomViews();
                        timerRunning = false;
                    }
                };
            }
            if (!timerRunning) {
                refreshTimer.start();
                timerRunning = true;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        timeOverDelay = AccessibilityHelper.getPayCodeTimeout();//付款码停留超时时长
        payCodeViewModel = ViewModelProviders.of(this).get(PayCodeViewModel.class);
        payCodeViewModel.getAvailableCards().observe(this, new Observer<List<NfcBankCardInfo>>() {//获取默认卡片信息。
            @Override
            public void onChanged(List<NfcBankCardInfo> cardInfos) {//默认卡片信息。
                // A null or empty list requests nothing, so no code is shown until a card is
                // chosen.
                if (cardInfos != null && cardInfos.size() > 0) {
                    NfcBankCardInfo cardInfo = cardInfos.get(0);//默认第一张卡
                    updateCardInfo(cardInfo);
                    // Source "1" with the loading view shown; the card ids come from the fields
                    // just set by updateCardInfo.
                    requestPayCode("1", true, virtualCardRefId, qrTokenId);//显示第一张卡的临时付款码。
                }
            }
        });
        payCodeViewModel.getQrCodeResultLiveData().observe(this, new Observer<ReturnMsg<QRCodeResult>>() {//付款码
            @Override
            public void onChanged(ReturnMsg<QRCodeResult> msg) {
                // The decrement happens even for a null message, so later requests are not blocked
                // by this one. The counter never drops below zero.
                if (pendingRequests > 0) {
                    pendingRequests--;
                }
                if (msg != null) {
                    handleQrCodeResult(msg);//更新二维码。
                }
            }
        });
        payCodeViewModel.getStopResultMsg().observe(this, new Observer<ReturnMsg<PayCodeOpenResult>>() {
            @Override
            public void onChanged(ReturnMsg<PayCodeOpenResult> msg) {
                // The contents of the stop result are not checked; finish runs only if
                // startActivity did not throw.
                dismissLoading();
                Intent intent = new Intent(MobilePayCodeActivity.this, MobilePayCodeStartActivity.class);
                try {
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                    LogUtil.e(TAG, "onStopPayCodeResult Exception:" + e);
                }
            }
        });
        payCodeViewModel.getMessageLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String msg) {
                dismissLoading();
                // A message from the view model opens the security check dialog instead of showing
                // the message text.
                expandQrCode();
            }
        });
        payCodeViewModel.getStopErrorMsg().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String msg) {
                dismissLoading();
                // An empty error falls back to the generic stop-failed string, so the user always
                // gets a dialog here.
                if (TextUtils.isEmpty(msg)) {
                    showErrorMessage(getString(BankResources.StringRes.stop_pay_code_failed));
                } else {
                    showErrorMessage(msg);
                }
            }
        });
        payCodeViewModel.loadAvailableCards();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Only cancels the refresh timer and the pending refresh runnable.
     */
    private void loadUserInfo() {
        collectBottomViews();
    }

    public void showErrorMessage(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            showMessageDialog(msg, getString(BankResources.StringRes.confirm));
        }
    }

    /**
     * Sources used here are "1" for the initial code and resume, "2" for timer ticks, "3" for a
     * card change, "4" for the menu refresh and "5" for retry. Every source other than "1" and "2"
     * cancels refreshing first, so a manual refresh restarts the 60-second schedule when its code
     * succeeds. For example, source "4" cancels the timer, shows loading, and the success result
     * then calls collectTopViews.
     */
    private void requestPayCode(String from, boolean loadVisible, String virtualCardRefId, String qrTokenId) {
        LogUtil.i(TAG, "obtainPayCode fromType:" + from);
        if (pendingRequests > 0) {//付款码获取中，不可操作。
            return;
        }
        pendingRequests++;//付款码获取中
        if (!"1".equals(from) && !"2".equals(from)) {//非定时刷新时取消计时
            collectBottomViews();
        }
        if (loadVisible) {
            showQrLoading();//显示付款码装载中view。
        }
        // The result arrives through getQrCodeResultLiveData, whose observer lowers
        // pendingRequests before handling it.
        payCodeViewModel.applyQRCode(virtualCardRefId, qrTokenId);
    }

    public void handleQrCodeResult(ReturnMsg<QRCodeResult> msg) {
        if ("0".equals(msg.code)) {
            hideQrLoading();
            // Refresh is scheduled only when showQrCode reports the code was shown; a null data
            // object passes a null code number.
            if (showQrCode(msg.data == null ? null : msg.data.getQrNo())) {//显示付款码View。
                collectTopViews();
            }
        } else if ("50007".equals(msg.code)) {
            expandQrCode();
            loadUserInfo();
        } else {
            // Any other code cancels refreshing; showErrorMessage shows nothing when the server
            // message is empty.
            loadUserInfo();
            showErrorMessage(msg.msg);
        }
    }

    @Override
    public void onRetry() {//点击重试
        // Retry shows the loading view, cancels refreshing because of source "5", and restarts the
        // idle timeout.
        requestPayCode("5", true, virtualCardRefId, qrTokenId);
        expandBarCode();
    }

    private void loadDiscountInfo() {
        // Despite its name, this builds the stop-pay-code confirmation dialog once and reuses it.
        // The positive button calls initViews to stop the code, and both buttons restart the idle
        // timeout.
        if (confirmDialog == null) {
            confirmDialog = new AlertDialogBuilder(this)
                    .setMessage(BankResources.StringRes.stop_pay_code_tip)
                    .setPositiveButton(BankResources.StringRes.stop_pay_code, new AlertDialogBuilder.ButtonClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int buttonType) {
                            expandBarCode();//时间付款码倒计时重置
                            initViews();
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(BankResources.StringRes.cancel, new AlertDialogBuilder.ButtonClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int buttonType) {
                            expandBarCode();//时间付款码倒计时重置
                            dialog.dismiss();
                        }
                    })
                    .setDefaultButton(DialogInterface.BUTTON_NEGATIVE);
        }
        if (confirmDialog != null && !confirmDialog.isShowing()) {//是否正在显示中
            confirmDialog.show();
        }
    }

    private void initViews() {
        // The outcome arrives through getStopResultMsg or getStopErrorMsg, and both observers
        // dismiss this loading dialog.
        showLoading();
        payCodeViewModel.stopPayCode();//停止发码
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The idle timeout is restarted before the fast-click check, so even debounced clicks
        // count as activity.
        expandBarCode();//时间付款码倒计时重置
        if (ClickDebouncer.isFastClick(v)) {
            return;
        }
        int viewId = v.getId();
        if (BankResources.IdRes.pay_way == viewId) {
            // The pay-way control opens the card picker dialog.
            initToolbar();
        }
    }

    @Override
    protected void onPopupShown(View view) {
        super.onPopupShown(view);
        // The popup is built on first display and reused. Position 0 refreshes with source "4",
        // position 1 opens the stop confirmation, and position 2 routes to the help web page.
        if (payWayPopup == null) {
            payWayPopup = new WalletListPopupWindow(this);
            List<PopupItem> list = new ArrayList<>();
            list.add(new PopupItem(getString(BankResources.StringRes.refresh_pay_code)));
            list.add(new PopupItem(getString(BankResources.StringRes.stop_pay_code)));
            list.add(new PopupItem(getString(BankResources.StringRes.help)));
            payWayPopup.setItems(list);
            payWayPopup.setSelectedItem(0);
            payWayPopup.setAnchorView(view);
            payWayPopup.applyStyle();
            payWayPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    payWayPopup.setItemSelected(position, true);
                    payWayPopup.dismiss();
                    if (position == 0) {
                        requestPayCode("4", true, virtualCardRefId, qrTokenId);
                    } else if (position == 1) {
                        loadDiscountInfo();
                    } else if (position == 2) {
                        ARouter.getInstance().build("/nfc_bankcard/tag_pay_web_view")
                                .withString("title", getString(BankResources.StringRes.help_title))
                                .withString("web_url", "https://pay-help.example/faq").navigation();
                    }
                }
            });
        }
        payWayPopup.show();
    }

    private void initToolbar() {
        // The current account number is passed so the dialog knows the selected card, and this
        // activity receives the choice through onSelectBankCard.
        PayWayDialogFragment dialogFragment = new PayWayDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("com.vivo.wallet.ikey.bankcardId", cardAcctNo);
        dialogFragment.setArguments(bundle);
        dialogFragment.setCallback(this);//切换卡片。
        dialogFragment.show(getSupportFragmentManager(), "PayWayDialogFragment");
    }

    @Override
    public void onSelectBankCard(NfcBankCardInfo cardInfo) {//切换卡片接口回调，重新发码
        LogUtil.d(TAG, "onSelectBankCard PayType:");
        if (cardInfo != null) {
            // A new code is requested only when no card was known or the account number differs;
            // choosing the same card only refreshes the stored fields.
            if (TextUtils.isEmpty(cardAcctNo) || !cardAcctNo.equals(cardInfo.cardAcctNo)) {//卡片发生变化
                updateCardInfo(cardInfo);
                requestPayCode("3", true, virtualCardRefId, qrTokenId);
            } else {
                updateCardInfo(cardInfo);
            }
        }
    }

    private void updateCardInfo(NfcBankCardInfo cardInfo) {
        bindBankCard(cardInfo);
        // virtualCardRefId is cleared when the status is "8", or when the status is "4" and
        // applyChannel is "06"; otherwise the card's value is kept. For example, status "4" with
        // channel "01" keeps it.
        this.virtualCardRefId =
                !"8".equals(cardInfo.vivopayCardStatus) &&
                        (!"4".equals(cardInfo.vivopayCardStatus) || !"06".equals(cardInfo.applyChannel)) ?
                        cardInfo.virtualCardRefId : "";
        this.qrTokenId = cardInfo.qrTokenId;
        this.cardAcctNo = cardInfo.cardAcctNo;
    }

    private void collectTopViews() {
        LogUtil.d(TAG, "startPayCodeTimer()");
        // While the timer is running nothing is scheduled. Removing the runnable before posting it
        // keeps at most one pending start, and each new success restarts the 60-second delay.
        if (!timerRunning) {
            qrCodeImage.removeCallbacks(payCodeRefreshRunnable);
            qrCodeImage.postDelayed(payCodeRefreshRunnable, 60_000);
        }
    }

    private void collectBottomViews() {//取消付款码刷新计时
        LogUtil.d(TAG, "cancelPayCodeTimer()");
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        timerRunning = false;//是否正在刷新时间付款码
        // The runnable is removed as well, so a start scheduled but not yet run cannot restart
        // refreshing after the cancel.
        qrCodeImage.removeCallbacks(payCodeRefreshRunnable);
    }

    private void expandBarCode() {//时间付款码倒计时重置
        LogUtil.d(TAG, "resetTimeOver()");
        // The Handler and its runnable are created once on the calling thread's looper, which is
        // the main thread in every caller here.
        if (refreshHandler == null) {
            refreshHandler = new Handler();
            timeOverRunnable = new Runnable() {
                @Override
                public void run() {
                    showQrLoadingFailed2(1);//付款码停留时间过久，加载失败
                    collectBottomViews();
                }
            };
        }
        // Removing before posting restarts the full timeoutDelay on each call instead of keeping
        // the earliest deadline.
        refreshHandler.removeCallbacks(timeOverRunnable);
        refreshHandler.postDelayed(timeOverRunnable, timeOverDelay);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageReceived(TransparentMessageInfo messageInfo) {
        LogUtil.i(TAG, "onMessageReceived: " + messageInfo);
        if (messageInfo == null) return;
        String content = messageInfo.getContent();
        // Only content framed by braces is parsed as JSON; anything else is ignored.
        if (TextUtils.isEmpty(content) || !content.startsWith("{") || !content.endsWith("}")) {
            return;
        }
        Transaction transaction = JsonUtils.fromJson(content, Transaction.class);
        if (transaction == null) return;
        // Only push type "0" on channel "02" opens the result page, and the code page then
        // finishes.
        if ("0".equals(transaction.getPushTp()) && "02".equals(transaction.getPushChnl())) {
            Postcard postcard = ARouter.getInstance().build("/swing/PayCodeResultActivity")//展示交易结果
                    .withParcelable("INTENT_EXTRA_KEY_QR_TRANS", transaction.getQRTransDetail())
                    .withString("INTENT_EXTRA_KEY_TOKEN_ID", transaction.getTokenId())
                    .withString("INTENT_EXTRA_KEY_TRANS_IDENTIFIER", transaction.getTransactionIdentifier());
            CreditData task = transaction.task;
            // The credit task is attached only when its credit_code is "0".
            if (task != null && "0".equals(task.credit_code)) {
                postcard.withParcelable("INTENT_EXTRA_KEY_TASK", task);
            }
            postcard.navigation();
            finish();
        }
    }

    private void expandQrCode() {
        if (transparentHelper == null) transparentHelper = new SecurityCheckHelper(this);
        transparentHelper.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Before any card has been loaded both ids are empty, so the first resume requests
        // nothing. Later resumes fetch a fresh code without the loading view and restart the idle
        // timeout.
        if (TextUtils.isEmpty(virtualCardRefId) && TextUtils.isEmpty(qrTokenId)) {
            return;
        }
        LogUtil.d(TAG, "onResume:");
        requestPayCode("1", false, virtualCardRefId, qrTokenId);
        expandBarCode();//时间付款码倒计时重置
    }

    @Override
    protected void onDestroy() {
        LogUtil.d(TAG, "onDestroy()");
        // Both the refresh timer and the idle timeout are cleared so neither fires after the
        // activity is destroyed.
        collectBottomViews();
        if (refreshHandler != null) {//时间付款码倒计时
            refreshHandler.removeCallbacks(timeOverRunnable);
        }
        super.onDestroy();
    }
}
