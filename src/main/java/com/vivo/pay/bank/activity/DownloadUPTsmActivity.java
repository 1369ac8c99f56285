/*
 * Runs the install flow of UpTsmDownloadHandle and reports the outcome to the caller. Any click in
 * the handle's dialog ends the screen with RESULT_CANCELED. When the started screen returns, the
 * result is RESULT_OK plus a boolean extra telling whether the TSM service package named in the
 * code is now installed.
 */
package com.vivo.pay.bank.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.vivo.pay.bank.presenter.UpTsmDownloadHandle;
import com.vivo.pay.base.bank.apk.ApkFiles;
import com.vivo.pay.base.common.util.LogUtil;

public class DownloadUPTsmActivity extends BaseTransparentBankActivity {
    private UpTsmDownloadHandle uptsmHandle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uptsmHandle = new UpTsmDownloadHandle(this);
        // Every button of the handle's dialog counts as cancel, whatever index arrives in which.
        uptsmHandle.setClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        uptsmHandle.startInstallProgress(BaseBankActivity.RESULT_OK);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(uptsmHandle != null) {
            uptsmHandle.release();
            uptsmHandle = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode and resultCode are only logged. Success comes only from whether the package
        // is installed now, so a returning screen that installed nothing still gives RESULT_OK
        // with false.
        boolean isSuccess = ApkFiles.isAppInstalled(getApplicationContext(), "com.unionpay.tsmservice");
        LogUtil.i("DownloadUPTsmActivity", "onActivityResult " + requestCode + " ," + resultCode +" ," + isSuccess);
        Intent intent = new Intent();
        intent.putExtra("INTENT_EXTRA_KEY_RESULT_SUCCESS", isSuccess);
        setResult(RESULT_OK, intent);
        finish();
    }
}
