/*
 * Withdraws the whole red-packet balance. onCreate reads the balance string, shows it ("0" when
 * empty) and wires the back and confirm buttons. withdraw disables confirm and sends the amount to
 * RedPacketUrls.WITHDRAW under TAG. On success it shows a toast, sets RESULT_OK and finishes.
 * Otherwise it enables the button again and shows the server's message or a default text.
 * onDestroy cancels the request by the same tag.
 */
package com.vivo.wallet.redpacket.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.vivo.wallet.base.network.NetworkClient;
import com.vivo.wallet.base.network.callback.ResultCallback;
import com.vivo.wallet.base.network.model.NetworkResult;
import com.vivo.wallet.base.utils.ToastUtils;
import com.vivo.wallet.pay.R;
import com.vivo.wallet.redpacket.config.RedPacketUrls;

import okhttp3.Call;

/**
 * Withdrawal of the red-packet balance (extra "com.vivo.wallet.ikey.red_package_balance"): the
 * amount is shown and the whole balance is withdrawn on confirmation.
 */
public class RedPacketWithdrawActivity extends Activity {
    private static final String TAG = "RedPacketWithdrawActivity";
    private String balance;
    private TextView confirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.redpacket_withdraw_activity);
        // Kept as the raw string: the display falls back to "0" when it is empty, but the request
        // sends this field as it is.
        balance = getIntent().getStringExtra("com.vivo.wallet.ikey.red_package_balance");
        TextView amount = findViewById(R.id.redpacket_withdraw_amount);
        amount.setText(TextUtils.isEmpty(balance) ? "0" : balance);
        findViewById(R.id.redpacket_withdraw_back).setOnClickListener(v -> finish());
        confirmButton = findViewById(R.id.redpacket_withdraw_confirm);
        confirmButton.setOnClickListener(v -> withdraw());
    }

    private void withdraw() {
        // Disabled while the request runs so repeated taps send one withdrawal; both failure paths
        // below enable it again.
        confirmButton.setEnabled(false);
        NetworkClient.request().url(RedPacketUrls.WITHDRAW).tag(TAG)
                .addParams("amount", balance)
                .build().execute(new ResultCallback<NetworkResult>() {
                    @Override
                    public void onResponse(NetworkResult response, int id) {
                        if (response != null && response.isSuccess()) {
                            ToastUtils.show(R.string.redpacket_withdraw_done);
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            confirmButton.setEnabled(true);
                            // Prefers the server's own message and falls back to the generic
                            // failure text when there is no response or it has no message.
                            ToastUtils.show(response != null && !TextUtils.isEmpty(response.getMessage())
                                    ? response.getMessage() : getString(R.string.redpacket_withdraw_failed));
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        confirmButton.setEnabled(true);
                        ToastUtils.show(R.string.redpacket_withdraw_failed);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Cancels the withdrawal request started under TAG when the page goes away.
        NetworkClient.cancel(TAG);
        super.onDestroy();
    }
}
