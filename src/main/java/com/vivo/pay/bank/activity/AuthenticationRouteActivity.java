/*
 * Acts as a transparent routing page that reads an operation code "op" from the intent and decides
 * where the user goes next. Op "1" runs a PollStep then FifthPayStep chain. Op "6" refreshes the
 * bank card list first if no local cards of type "10" exist. Every other case asks
 * AuthenticationViewModel to check the auth state. Four LiveData observers on that view model then
 * show dialogs, forward to RealNameActivity, BankCardListActivity or an ARouter path, or finish
 * the page; most paths close it through finishWhenIdle.
 */
package com.vivo.pay.bank.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.launcher.ARouter;
import com.vivo.pay.bank.BankResources;
import com.vivo.pay.bank.event.FaceVerifyEvent;
import com.vivo.pay.bank.model.AuthenticationViewModel;
import com.vivo.pay.bank.model.BankCardListViewModel;
import com.vivo.pay.bank.route.AuthFlowRouter;
import com.vivo.pay.bank.service.BankService;
import com.vivo.pay.base.bank.bean.AuthCheckResult;
import com.vivo.pay.base.bank.bean.NfcBankCardInfo;
import com.vivo.pay.base.common.dialog.AlertDialogBuilder;
import com.vivo.pay.base.common.util.LogUtil;
import com.vivo.pay.base.db.BankCardDao;
import com.vivo.pay.base.params.IntentParams;
import com.vivo.pay.opensdk.remote.task.FifthPayStep;
import com.vivo.pay.opensdk.remote.task.PollStep;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 认证逻辑入口，根据操作类型与认证状态决定跳转到哪个页面
 * 作为跳板页面，采用透明主题
 */
@com.alibaba.android.arouter.facade.annotation.Route(path = "/nfc_pay/auth_route")
public class AuthenticationRouteActivity extends BaseTransparentBankActivity {

    /**
     * Read from the intent and forwarded unchanged to RealNameActivity by both the auth-state and
     * check-result observers.
     */
    private String sourceFrom;
    /**
     * Built once and reused; showCardListDialog skips show() while it is already showing, so
     * repeated state 0 emissions don't stack dialogs.
     */
    private AlertDialogBuilder cardListDialog;
    /**
     * Same build-once, show-if-not-showing pattern, used by loadUserInfo.
     */
    private AlertDialogBuilder retryDialog;
    /**
     * Shared by the observers below, loadBankCardList and the retry dialog's confirm button.
     */
    private AuthenticationViewModel authViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentParams params = new IntentParams(getIntent());
        // Final so the anonymous observers can capture it; every branch below compares it as a
        // string.
        final String op = params.getValue("op");
        sourceFrom = params.getValue("EXTRA_KEY_SOURCE_FROM");
        authViewModel = ViewModelProviders.of(this).get(AuthenticationViewModel.class);
        // For op "0", state 4 or 1 opens the retry dialog, state 0 opens the card-list dialog, and
        // any other state leaves the page open. For other ops, state 4 leaves routing to the
        // check-result observer. Any other state forwards to RealNameActivity and finishes.
        authViewModel.getAuthState().observe(this, new Observer() {
            @Override
            public void onChanged(Object authState) {
                handleState((Integer) authState);
            }

            public void handleState(Integer authState) {
                LogUtil.d("AuthenticationRoute", "State " + authState + " " + op);
                if ("0".equals(op)) {
                    if (Integer.valueOf(4).equals(authState)
                            || Integer.valueOf(1).equals(authState)) {
                        loadUserInfo();
                    } else if (Integer.valueOf(0).equals(authState)) {
                        showCardListDialog();
                    }
                } else {
                    // 其他操作类型需要退出loading
                    dismissLoading();
                    if (!Integer.valueOf(4).equals(authState)) {
                        // 去认证页面
                        Intent intent = new Intent(AuthenticationRouteActivity.this, RealNameActivity.class);
                        // Intent params are added first, so the auth state and source extras put
                        // after them win on duplicate keys.
                        intent.putExtras(params.toBundle());
                        intent.putExtra("extra_key_auth_state", authState);
                        // FORWARD_RESULT hands this page's result target to RealNameActivity, so a
                        // caller waiting for a result gets RealNameActivity's result after this
                        // page finishes.
                        intent.setFlags(
                                Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                        intent.putExtra("EXTRA_KEY_SOURCE_FROM", sourceFrom);
                        startActivity(intent);
                        // 页面跳转了，不需要显示了
                        finish();
                    }
                }
            }
        });
        // Ignores null results and op "0", which the auth-state observer handles. Every other op
        // ends in finishWhenIdle, except the op "6" confirmation dialog, which returns early.
        authViewModel.getCheckResult().observe(this, new Observer() {
            @Override
            public void onChanged(Object checkResult) {
                handleCheckResult((AuthCheckResult) checkResult);
            }

            public void handleCheckResult(AuthCheckResult result) {
                if ((null != result) && !"0".equals(op)) {
                    if ("6".equals(op)) {
                        // 退出loading
                        dismissLoading();
                        // For states "1" or "2", the user must confirm before the step chain runs.
                        // The early return keeps this page open until a button is pressed.
                        String state = params.getValue("state");
                        if ("1".equals(state) || "2".equals(state)) {
                            new AlertDialogBuilder(AuthenticationRouteActivity.this).setMessage(BankResources.StringRes.cardStateDialogMessage)
                                    .setPositiveButton(BankResources.StringRes.cardStateDialogConfirm, new AlertDialogBuilder.ButtonClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // Same PollStep then FifthPayStep chain that onCreate
                                            // runs for op "1"; runNextStep starts it.
                                            tasks = new ArrayList<>();
                                            tasks.add(new PollStep(AuthenticationRouteActivity.this));
                                            tasks.add(new FifthPayStep(AuthenticationRouteActivity.this, true));
                                            runNextStep();
                                        }
                                    })
                                    .setNegativeButton(BankResources.StringRes.dialogCancel, new AlertDialogBuilder.ButtonClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // Cancelling here only finishes the page; no steps
                                            // run.
                                            finish();
                                        }
                                    })
                                    .setButtonType(DialogInterface.BUTTON_NEGATIVE)
                                    .show();
                            return;
                        } else {
                            // Any other state goes straight to the card list with activity_type
                            // "6".
                            Intent auth = new Intent(AuthenticationRouteActivity.this, BankCardListActivity.class);
                            auth.putExtra("activity_type", "6");
                            startActivity(auth);
                        }
                    } else if ("2".equals(op) && "1".equals(result.faceStatus)) {
                        Intent intent = new Intent(AuthenticationRouteActivity.this, RealNameActivity.class);
                        intent.putExtra("UserName", result.name);
                        intent.putExtra("IdentifyId", result.certifyId);
                        intent.putExtra("authPhoneNo", result.phoneNo);
                        // State 4 is passed because a check result arrived. Params are added last
                        // here, so intent extras overwrite the values above on duplicate keys.
                        intent.putExtra("extra_key_auth_state", 4);
                        intent.putExtra("EXTRA_KEY_SOURCE_FROM", sourceFrom);
                        intent.putExtras(params.toBundle());
                        startActivity(intent);
                    } else if ("3".equals(op)) {
                        // Set before the deferred finish, so the caller receives RESULT_OK.
                        setResult(RESULT_OK);
                    } else if ("5".equals(op)) {
                        FaceVerifyEvent event = new FaceVerifyEvent();
                        event.success = true;
                        // Posted to the default EventBus for any FaceVerifyEvent subscriber; this
                        // page closes without waiting for them.
                        EventBus.getDefault().post(event);
                    } else {
                        String route = AuthFlowRouter.route(op);
                        // A null or empty route means no navigation, but the page still closes
                        // below.
                        if (!TextUtils.isEmpty(route)) {
                            ARouter.getInstance().build(route).with(params.toBundle()).navigation(AuthenticationRouteActivity.this);
                        }
                    }
                    // 关闭当前界面
                    finishWhenIdle();
                }
            }
        });
        // Any emitted value finishes the page; the value itself is not checked.
        authViewModel.getLoadingFlag().observe(this, new Observer() {
            @Override
            public void onChanged(Object operaType) {
                handleFinish((Integer) operaType);
            }

            public void handleFinish(Integer operaType) {
                finish();
            }
        });
        authViewModel.getLoadingStatus().observe(this, new Observer() {
            @Override
            public void onChanged(Object abort) {
                handleClose((Integer) abort);
            }

            public void handleClose(Integer abort) {
                // Only the value 2 closes the page; null and other values are ignored.
                if (abort != null && abort.intValue() == 2) {
                    finish();
                }
            }
        });

        // Example: op "6" with countCards("10") returning 0 goes to loadBankCardList, while a
        // count of 1 or more checks the auth state directly. Op "1" never checks the auth state.
        if ("1".equals(op)) {
            tasks = new ArrayList<>();
            tasks.add(new PollStep(this));
            tasks.add(new FifthPayStep(this, true));
            runNextStep();
        } else if ("6".equals(op) && BankCardDao.getInstance().countCards("10") > 0) {
            authViewModel.checkAuthState();
        } else if ("6".equals(op)) {
            loadBankCardList();
        } else {
            // 校验认证结果
            authViewModel.checkAuthState();
        }
    }

    /**
     * 本地无卡时刷新一次卡列表
     */
    private void loadBankCardList() {
        // Dismissed later by the auth-state or check-result observers, which both call
        // dismissLoading for ops other than "0".
        showLoading();
        BankCardListViewModel vm = ViewModelProviders.of(this).get(BankCardListViewModel.class);
        vm.getBankCardList().observe(this, new Observer() {
            @Override
            public void onChanged(Object bankCardInfoList) {
                handleCardList((List<NfcBankCardInfo>) bankCardInfoList);
            }

            public void handleCardList(List<NfcBankCardInfo> list) {
                // The decision re-reads the DAO count after the refresh instead of inspecting the
                // emitted list. No cards opens the card list; otherwise the normal auth check
                // runs.
                if (BankCardDao.getInstance().countCards("10") <= 0) {
                    Intent auth = new Intent(AuthenticationRouteActivity.this, BankCardListActivity.class);
                    auth.putExtra("activity_type", "6");
                    startActivity(auth);
                    // just jump to BankcardActivity
                    finishWhenIdle();
                } else {
                    authViewModel.checkAuthState();
                }
            }
        });
        // The observer is registered before this request, so it sees the refreshed list.
        vm.requestBankData(10);
    }

    private void showCardListDialog() {
        if (cardListDialog == null) {
            cardListDialog = new AlertDialogBuilder(this).setTitle(BankResources.StringRes.cardListDialogTitle)
                    .setMessage(BankResources.StringRes.cardListDialogMessage)
                    .setPositiveButton(BankResources.StringRes.cardListDialogConfirm, new AlertDialogBuilder.ButtonClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens the card list with activity_type "1" and no transition
                            // animation. cancel() rather than dismiss() fires the cancel listener,
                            // which finishes this page.
                            ARouter.getInstance().build("/nfc_bankcard/cardlist_activity")
                                    .withString("activity_type", "1")
                                    .withTransition(0, 0)
                                    .navigation(AuthenticationRouteActivity.this);
                            dialog.cancel();
                        }
                    })
                    .setNegativeButton(BankResources.StringRes.dialogCancel, new AlertDialogBuilder.ButtonClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Also cancels, so both buttons end by finishing the page.
                            dialog.cancel();
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            finish();
                        }
                    })
                    .setCancelable(true)
                    .setButtonType(DialogInterface.BUTTON_NEGATIVE);
        }
        // The isShowing check keeps a second emission of state 0 from showing the same dialog
        // twice.
        if (cardListDialog != null && !cardListDialog.isShowing()) {
            cardListDialog.show();
        }
    }

    /**
     * Called for op "0" when the auth state is 4 or 1; it only shows the retry dialog and loads
     * nothing itself.
     */
    public void loadUserInfo() {

        if (retryDialog == null) {
            retryDialog = new AlertDialogBuilder(this).setTitle(BankResources.StringRes.retryDialogTitle)
                    .setMessage(BankResources.StringRes.retryDialogMessage)
                    .setPositiveButton(BankResources.StringRes.retryDialogConfirm, new AlertDialogBuilder.ButtonClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirm asks the view model to cancel union authorization. dismiss()
                            // does not fire the cancel listener, so the page stays open for the
                            // next state emission.
                            authViewModel.cancelUnionAuthorization();
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(BankResources.StringRes.retryDialogCancel, new AlertDialogBuilder.ButtonClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // cancel() fires onCancel below, which finishes the page.
                            dialog.cancel();
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            finish();
                        }
                    })
                    .setButtonType(DialogInterface.BUTTON_NEGATIVE);
            // Cancelable, so Back also goes through the cancel listener and finishes the page.
            retryDialog.setCancelable(true);
        }
        if (retryDialog != null && !retryDialog.isShowing()) {
            retryDialog.show();
        }
    }

    /**
     * Receives an error code at the end of the step chain but ignores it: the bank service exits
     * and the page closes either way. The zero transitions after finish remove the exit animation.
     */
    @Override
    protected void onTasksFinished(int error) {
        BankService.exit(this);
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * 在消息队列空闲时关闭当前页面
     */
    private void finishWhenIdle() {
        // Waits until the main looper queue is empty, so the navigation or event just posted is
        // processed before this page closes.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                // Guards against finishing twice if a dialog or observer already closed the page.
                if (!isDestroyed() && !isFinishing()) {
                    finish();
                }
                // Returning false removes the handler after one run.
                return false;
            }
        });
    }
}
