/*
 * Starts the login flow only when no account is signed in, then always closes at once, with a
 * transparent background throughout.
 */
package com.vivo.pay.bank.activity;

import android.os.Bundle;

import com.vivo.wallet.base.account.helper.AccountHelper;

public class GuideToLoginActivity extends BaseBankActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!AccountHelper.isLogin()) {
            AccountHelper.toLogin(this);
        }
        finish();
    }

    @Override
    protected int getBackgroundColorRes() {
        return android.R.color.transparent;
    }
}
