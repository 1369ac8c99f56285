/*
 * Launches a payment for an external app and relays the result back to that app. onCreate requires
 * the tn and pcg extras, a pcg equal to the caller reported by CallerPackageUtil, and a zero from
 * PaySupportChecker. It then registers a receiver that closes the task when the home or
 * recent-apps key dismisses system dialogs, and starts the payment. When request code 10 returns,
 * the result intent is redirected to a fixed result activity in the calling package and this
 * activity finishes.
 */
package com.vivo.pay.opensdk.remote;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.pay.bank.activity.BaseBankActivity;
import com.vivo.pay.bank.network.CallerPackageUtil;
import com.vivo.pay.base.common.util.LogUtil;
import com.vivo.wallet.base.toast.ToastUtils;
import com.vivo.wallet.pay.util.UnionSdkPayUtil;

public class WalletPaySDKActivity extends BaseBankActivity {

    /**
     * Set in onCreate and read again in onActivityResult as the package of the result screen.
     */
    private String callingPackage;
    private BroadcastReceiver homeKeyReceiver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i("WalletPaySDK","onCreate");
        Intent intent = getIntent();
        if(intent == null) {
            finish();
            return;
        }
        String transactionNo = intent.getStringExtra("tn");
        callingPackage = intent.getStringExtra("pcg");
        if(TextUtils.isEmpty(transactionNo) || TextUtils.isEmpty(callingPackage)){
            finish();
            return;
        }
        String pkg = CallerPackageUtil.getCallerPackage(this);
        LogUtil.i("WalletPaySDK", "callingPackage: " + pkg);
        if(!callingPackage.equals(pkg)){
            finish();
            return;
        }

        //检查支付的支持条件
        if(PaySupportChecker.checkPaySupport(getApplicationContext()) != 0){
            ToastUtils.show("TODO vivo Pay支付条件不满足");
            finish();
            return;
        }

        // The null check keeps registration to one per instance. Early finishes skip registration,
        // so onDestroy unregisters only when the receiver was set.
        if(homeKeyReceiver == null) {
            homeKeyReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    final String action = intent.getAction();
                    if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                        final String reason = intent.getStringExtra("reason");
                        LogUtil.i("WalletPaySDK", "BroadcastReceiver reason = " + reason);
                        // Only these two reasons close the task; other closes of system dialogs
                        // are ignored.
                        if ("homekey".equals(reason)
                                || "recentapps".equals(reason)) {
                             finishAndRemoveTask();
                        }
                    }
                }
            };
            registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
        //拉起银联支付
        UnionSdkPayUtil.startPay(this,transactionNo);

    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        ComponentName componentName = intent.getComponent();
        // Activities launched into the package named here are started with no history, so they do
        // not stay in the back stack after the user leaves them.
        if (componentName != null && "com.unionpay.tsmservice".equals(componentName.getPackageName())) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        }
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onDestroy() {
        if(homeKeyReceiver != null){
            unregisterReceiver(homeKeyReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected int getBackgroundColorRes() {
        return android.R.color.transparent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d("WalletPaySDK", "request "+requestCode+" ," +resultCode);
        if(requestCode == 10){
            // A null result is replaced with an empty intent, so the caller's result screen still
            // opens with no extras.
            if(data == null) {
                data = new Intent();
            }
            LogUtil.d("WalletPaySDK", ""+data.getComponent());
            Bundle bundle = data.getExtras();
            if(bundle != null){
                for (String key :bundle.keySet()) {
                    LogUtil.d("WalletPaySDK", "key " + key + " ," +bundle.get(key));
                }
            }

            try {
                // Reuses the result intent with its extras and points it at the caller's result
                // activity. setFlags replaces any flags it carried, and NEW_TASK is needed because
                // the application context starts it.
                data.setComponent(new ComponentName(callingPackage,"com.vivo.pay.opensdk.WalletPayResultActivity"));
                data.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(data);
                // Turns off the transition animation for this switch of screens.
                overridePendingTransition(0,0);
            }catch (Exception e){
                LogUtil.d("WalletPaySDK", "start com.vivo.pay.opensdk.WalletPayResultActivity exception"+e.getMessage());
            }
            // Finishes even if the launch threw, since that exception is only logged.
            finish();
        }
    }
}
