/*
 * Shows the protocol screen used during setup. start() launches it from any context. onCreate sets
 * the layout and status bar color, makes the close button finish the screen, and lets
 * ProtocolLinkHelper fill the protocol text view with links, using this activity.
 */
package com.vivo.pay.bank.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vivo.pay.bank.BankResources;
import com.vivo.pay.bank.network.ProtocolLinkHelper;
import com.vivo.pay.base.common.base.BaseCardListActivity;
import com.vivo.pay.base.common.util.LogUtil;
import com.vivo.wallet.base.toast.StatusBarUtils;

public class SetupWizardProtocolActivity extends BaseCardListActivity {

    /**
     * Uses an explicit intent with only the target class; no extras are passed.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SetupWizardProtocolActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.i("SetupWizardProtocol", "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(BankResources.LayoutRes.activity_setup_wizard_protocol);
        // The final true argument is passed to StatusBarUtils along with the color resource.
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(BankResources.ColorRes.status_bar_color), true);
        findViewById(BankResources.IdRes.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView protocolTextView = findViewById(BankResources.IdRes.protocol_text);
        ProtocolLinkHelper.applyProtocolLinks(protocolTextView, this);
    }
}
