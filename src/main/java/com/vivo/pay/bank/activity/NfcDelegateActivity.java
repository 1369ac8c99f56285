/*
 * Gates entry to the NFC handling activity behind a user-protocol check. When the start-security
 * flag is off it asks the protocol screen for a result and continues only on explicit agreement;
 * when the flag is on it forwards at once. In both cases it copies three extras from its own
 * intent to NfcActivityConfig.nfcHandleActivity and finishes.
 */
package com.vivo.pay.bank.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.vivo.pay.bank.BankResources;
import com.vivo.pay.bank.config.NfcActivityConfig;
import com.vivo.pay.base.common.util.LogUtil;
import com.vivo.wallet.base.toast.ConfigManager;

public class NfcDelegateActivity extends BaseTransparentBankActivity {
    private static final String NFC_DELEGATE_TAG = "NfcDelegateTAG";
    /**
     * Request code for the protocol screen; results with other codes are ignored.
     */
    private static final int REQUEST_CODE_PROTOCOL = 9000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean mSecurityAccount = ConfigManager.getInstance().getBoolean("vivo_wallet_start_security", false, true);
        LogUtil.i(NFC_DELEGATE_TAG, "isVerified:" + mSecurityAccount);
        if(!mSecurityAccount) {
            // 重新校验
            Intent proIntent = new Intent();
            proIntent.putExtra("source", "key_request_user_protocol_source");
            // The protocol activity's class name comes from a string resource, resolved within
            // this package.
            proIntent.setComponent(new ComponentName(getPackageName(), getString(BankResources.StringRes.user_protocol_activity_name)));
            startActivityForResult(proIntent, REQUEST_CODE_PROTOCOL);
            return;
        }
        launchTargetActivity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i(NFC_DELEGATE_TAG, "onActivityResult " + String.valueOf(requestCode));
        if (requestCode == REQUEST_CODE_PROTOCOL) {
            // A missing result or extra is treated like refusal; the default of true only matters
            // when the extra is present.
            if (data != null && data.hasExtra("key_request_user_protocol_result")) {
                boolean agreeResult = data.getBooleanExtra("key_request_user_protocol_result", true);
                if (agreeResult) {
                    launchTargetActivity();
                } else {
                    finish();
                }
            } else {
                finish();
            }
        }
    }

    private void launchTargetActivity() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        Intent handleIntent =  new Intent(this, NfcActivityConfig.nfcHandleActivity);
        //校验成功
        handleIntent.putExtra("activity_type", intent.getStringExtra("activity_type"));
        handleIntent.putExtra("com.vivo.wallet.ikey.MERCHANT_SOURCE", intent.getStringExtra("com.vivo.wallet.ikey.MERCHANT_SOURCE"));
        handleIntent.putExtra("tradeType", intent.getStringExtra("tradeType"));
        // FORWARD_RESULT passes the handling activity's result back to whoever started this one,
        // which finishes right after.
        handleIntent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(handleIntent);
        finish();
    }
}
