/*
 * Runs an incoming payment request as a chain of steps. onCreate builds the steps in a fixed
 * order. handleIntent requires the tn and pcg extras, checks that pcg matches the caller reported
 * by CallerPackageUtil, and keeps any callback binder from the extras. startPayFlow asks each step
 * in turn to check itself; the first one that does not report 0 becomes the active step and
 * starts, and if all pass, the payment itself is launched with the transaction number. Each step
 * is given this activity as its PayView, which exposes the loading dialog, the default error and
 * startPayFlow.
 */
package com.vivo.pay.opensdk.remote;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.vivo.pay.bank.BankResources;
import com.vivo.pay.bank.network.CallerPackageUtil;
import com.vivo.pay.base.common.base.BaseActivity;
import com.vivo.pay.base.common.dialog.LoadingDialog;
import com.vivo.pay.base.common.util.LogUtil;
import com.vivo.pay.opensdk.RemotePayCallback;
import com.vivo.pay.opensdk.remote.PaySteps.PayView;
import com.vivo.pay.opensdk.remote.PaySteps.PayStep;
import com.vivo.pay.opensdk.remote.PaySteps.QueryStep;
import com.vivo.pay.opensdk.remote.PaySteps.FifthPayStep;
import com.vivo.pay.opensdk.remote.PaySteps.FirstPayStep;
import com.vivo.pay.opensdk.remote.PaySteps.ThirdPayStep;
import com.vivo.pay.opensdk.remote.PaySteps.FourthPayStep;
import com.vivo.pay.opensdk.remote.PaySteps.PollStep;
import com.vivo.wallet.base.account.AccountEvents;
import com.vivo.wallet.base.toast.StatusBarUtils;
import com.vivo.wallet.pay.util.UnionSdkPayUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 外部交易界面状态机
 */
public class WalletPayOpenActivity extends BaseActivity implements PayView {
    private static final String TAG = "BaseActivity";
    private String transactionNo;
    /**
     * Order matters: startPayFlow walks this list from front to back and stops at the first step
     * whose check fails.
     */
    private List<PayStep> handlers;
    private LoadingDialog loadingDialog;
    /**
     * Step that currently owns the flow, or null once every step has passed and the payment itself
     * has been launched.
     */
    private PayStep activeHandler = null;
    /**
     * Binder the caller passes in the uri_key_binder extra; it is used only when the final result
     * arrives.
     */
    private IBinder callbackBinder;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, android.R.color.transparent), true);
        handlers = new ArrayList<>();
        handlers.add(new FirstPayStep(this));
        handlers.add(new QueryStep(this));
        handlers.add(new ThirdPayStep(this));
        handlers.add(new FourthPayStep(this));
        handlers.add(new FifthPayStep(this,true));
        handlers.add(new PollStep(this));
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.i(TAG, "onNewIntent");
        // Only replaces the stored intent; the new extras are not run through handleIntent.
        setIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if(intent == null) {
            finish();
            return;
        }
        try {
            transactionNo = intent.getStringExtra("tn");
            String callingPackage = intent.getStringExtra("pcg");
            // A missing extra or a caller mismatch finishes the activity before any step runs.
            if (TextUtils.isEmpty(transactionNo) || TextUtils.isEmpty(callingPackage)) {
                finish();
                return;
            }
            String pkg = CallerPackageUtil.getCallerPackage(this);
            LogUtil.i(TAG, "callingPackage: "+pkg);
            // Rejects a request whose declared pcg differs from the package CallerPackageUtil
            // reports for this activity.
            if(!callingPackage.equals(pkg)){
                finish();
                return;
            }
            Bundle bundle = intent.getExtras();
            if(bundle != null){
                callbackBinder = bundle.getBinder("uri_key_binder");
            }
            startPayFlow();
        } catch (Exception e) {
            // Exceptions are only logged; this path does not finish the activity.
            LogUtil.e(TAG,e.getMessage());
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LogUtil.i(TAG,"onActivityResult: "+requestCode);
        // While a step owns the flow, every result goes to it. Only with no active step is request
        // code 10 taken as the final payment result. A null data is reported with no extras.
        if(activeHandler != null){
            activeHandler.handleResult(requestCode,resultCode,data);
        }else {
            if(requestCode == 10){
                if(callbackBinder!=null){
                    RemotePayCallback remotePayCallback = RemotePayCallback.RemotePayCallbackStub.asInterface(callbackBinder);
                    if(remotePayCallback != null){
                        try {
                            remotePayCallback.onPayResult(data != null ? data.getExtras() : null);
                        }catch (Exception e){
                            LogUtil.e(TAG,"onActivityResult fail, exception = "+e.getMessage());
                        }
                    }
                }
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Each step is released before the list is dropped, and handlers is null afterwards.
        for (PayStep pay:
                handlers) {
            pay.release();
        }
        handlers.clear();
        handlers = null;
        super.onDestroy();
    }

    @Override
    public void finish() {
        //手动关闭弹窗
        dismissDialog();
        super.finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void systemAccountSignOut(final AccountEvents.AccountSignOutEvent event) {
        finish();
    }

    @Override
    public void startPayFlow() {
        LogUtil.i(TAG, "process:");
        // Cleared first so that, when every step passes on a re-run, no earlier step is left to
        // receive activity results.
        activeHandler = null;
        for (PayStep step:
                handlers) {
            int status = step.check();
            LogUtil.i(TAG, "process:" + status);
            // The first step that does not pass takes over the flow
            if (status != 0) {
                activeHandler = step;
                step.start();
                return;
            }
        }
        // Reached only when every check returned 0. activeHandler is then null, so the next
        // activity result is handled by this activity rather than by a step.
        UnionSdkPayUtil.startPay(this,transactionNo);
    }

    @Override
    public void showDefaultError() {
        showDialog(getString(BankResources.StringRes.pay_default_error));
    }

    @Override
    public void showDialog(String title) {
        // The dialog is created on first use and reused; later calls only change its message and
        // show it if it is hidden.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.create(this);
        }
        loadingDialog.setMessage(title);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void dismissDialog() {
        // Does nothing if no dialog was ever created, so finish can call it in every case.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public FragmentActivity getActivity() {
        return this;
    }


}
