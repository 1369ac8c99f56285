/*
 * Replaces the SMS code dialog's security topic action so that it opens an in-app web page,
 * passing the page address, a localized title and a pay-source tag as intent extras.
 */
package com.vivo.pay.bank.dialog;

import android.content.Intent;

import com.vivo.pay.bank.R;
import com.vivo.pay.bank.activity.MobilePayWebActivity;
import com.vivo.wallet.base.account.component.SmsCodeDialog;

public class LoginSmsCodeDialog extends SmsCodeDialog {
    @Override
    public void openSecurityTopic() {
        Intent intent = new Intent(getContext(), MobilePayWebActivity.class);
        intent.putExtra("web_url", "https://topic.payment.example/finance/TP3iuodzgpv1e0/index.html");
        intent.putExtra("title", getString(R.string.security_topic_title));
        intent.putExtra("INTENT_EXTRA_PAY_SOURCE", "VALUE_SOURCE_SECURITY_DIALOG");
        startActivity(intent);
    }
}
