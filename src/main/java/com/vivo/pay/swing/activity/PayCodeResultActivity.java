package com.vivo.pay.swing.activity;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.vivo.pay.bank.activity.MobilePayCodeResultActivity;
import com.vivo.pay.base.bank.bean.VivoTransactionDetail;

/**
 * The result page the pay-code screen opens when the server pushes a finished pay-code transaction
 * (INTENT_EXTRA_KEY_QR_TRANS, plus token id, transaction identifier and an optional credit task).
 * It is the bank's pay-code result page fed from the pushed transaction: the push carries only paid
 * transactions (the detail has no status of its own), so a detail shows as status "0" with its
 * merchant and amounts; without one the page shows the failure.
 */
@Route(path = "/swing/PayCodeResultActivity")
public class PayCodeResultActivity extends MobilePayCodeResultActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        VivoTransactionDetail detail = intent == null ? null
                : (VivoTransactionDetail) intent.getParcelableExtra("INTENT_EXTRA_KEY_QR_TRANS");
        if (detail != null) {
            intent.putExtra("transaction_status", "0");
            intent.putExtra("merchant_name", detail.getMerchantName());
            intent.putExtra("amount", detail.getAmount());
            intent.putExtra("origin_amt", detail.getOriginAmt());
            intent.putExtra("discount_amt", detail.getDiscountAmt());
        }
        super.onCreate(savedInstanceState);
    }
}
