/*
 * Builds the page and routes both buttons into answer; only the agree path writes the config flag,
 * and it does so before the result is set.
 */
package com.vivo.pay.bank.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vivo.pay.bank.R;
import com.vivo.pay.bank.network.ProtocolLinkHelper;
import com.vivo.pay.base.common.base.BaseCardListActivity;
import com.vivo.wallet.base.toast.ConfigManager;

/**
 * The user protocol page that NfcDelegateActivity opens (by the string user_protocol_activity_name)
 * while "vivo_wallet_start_security" is unset. Agree stores the flag as NFCBootNewActivity's confirm
 * does; both buttons hand back key_request_user_protocol_result and close the page.
 */
public class UserProtocolActivity extends BaseCardListActivity {
    public static final String KEY_RESULT = "key_request_user_protocol_result";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_protocol);
        ProtocolLinkHelper.applyProtocolLinks((TextView) findViewById(R.id.user_protocol_text), this);
        findViewById(R.id.user_protocol_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is stored before answer runs, so it is already set when the caller
                // receives true.
                ConfigManager.getInstance().putBoolean("vivo_wallet_start_security", true, true);
                answer(true);
            }
        });
        findViewById(R.id.user_protocol_disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(false);
            }
        });
    }

    private void answer(boolean agreed) {
        // The result code is RESULT_OK for either choice, so the caller must read the KEY_RESULT
        // boolean to tell agree from disagree; leaving by back sets no result here.
        setResult(Activity.RESULT_OK, new Intent().putExtra(KEY_RESULT, agreed));
        finish();
    }
}
