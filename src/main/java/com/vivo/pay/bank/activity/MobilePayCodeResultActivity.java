/*
 * Result screen for a pay-code transaction. It reads the status and details from the intent, picks
 * a success or failure fragment through ARouter, and adds and shows that fragment in its
 * container.
 */
package com.vivo.pay.bank.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.vivo.pay.bank.BankResources;
import com.vivo.pay.base.common.util.LogUtil;

public class MobilePayCodeResultActivity extends BaseBankActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // With no intent there is nothing to show, so the activity closes before inflating any
        // layout.
        if (intent == null){
            finish();
            return;
        }
        setContentView(BankResources.LayoutRes.activity_mobile_pay_code_result);
        String status = intent.getStringExtra("transaction_status");
        LogUtil.i("PAY_CODE_RESULT","status: " + status);
        Fragment fragment ;
        // Only the exact string "0" counts as success. A missing extra gives null and goes to the
        // failure branch, which receives the raw status unchanged.
        if(String.valueOf(0).equals(status)){
            String merchantName = intent.getStringExtra("merchant_name");
            String amount = intent.getStringExtra("amount");
            String originAmt = intent.getStringExtra("origin_amt");
            String discountAmt = intent.getStringExtra("discount_amt");
            fragment = (Fragment) ARouter.getInstance()
                    .build("/swing/fragment_pay_code_success")
                    .withString("merchant_name", merchantName)
                    .withString("amount", amount)
                    .withString("origin_amt",originAmt)
                    .withString("discount_amt",discountAmt)
                    .navigation();
        }else {
            String transactionDesc = intent.getStringExtra("transaction_desc");
            fragment = (Fragment) ARouter.getInstance()
                    .build("/swing/fragment_pay_code_failure")
                    .withString("transaction_status", status)
                    .withString("transaction_desc", transactionDesc)
                    .navigation();
        }
        // The fragment is added under the tag first and only then shown, both through the same
        // support fragment manager.
        addFragment(getSupportFragmentManager(), fragment, BankResources.IdRes.fragment_container,"PAY_CODE_RESULT");
        showFragment(getSupportFragmentManager(), fragment);
    }
}
