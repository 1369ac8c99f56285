/*
 * Looks up the card named by the account-number extra in the local card table and closes at once
 * if there is none. Otherwise it shows the unbind message with the card number. The button sends
 * the unbind request on an io thread and shows progress until the reply is handled on the main
 * thread, where the reply code decides the outcome.
 */
package com.vivo.pay.bank.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.vivo.pay.bank.R;
import com.vivo.pay.base.bank.bean.NfcBankCardInfo;
import com.vivo.pay.base.bank.http.BankApi;
import com.vivo.pay.base.db.BankCardDao;
import com.vivo.wallet.base.toast.ToastUtils;
import com.vivo.wallet.resources.event.SecureWalletPayEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

/**
 * Ends the wallet-pay binding of a bank card, as BankManagerActivity's unbind row asks (extra
 * BANK_CARD_NO, the card's account number). Once the server agrees, the card pages hear a
 * SecureWalletPayEvent and the page closes; a refusal shows the server's message.
 */
@Route(path = "/bankcard/unbind_card_manager_activity")
public class UnbindCardManagerActivity extends BaseBankActivity {
    public static final String EXTRA_CARD_NO = "BANK_CARD_NO";

    private String cardAcctNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cardAcctNo = getIntent() == null ? null : getIntent().getStringExtra(EXTRA_CARD_NO);
        // An empty or null extra skips the lookup. If no card is found, the page closes before any
        // layout is set, and the return keeps findViewById from running on a page with no content
        // view.
        NfcBankCardInfo card = TextUtils.isEmpty(cardAcctNo) ? null : BankCardDao.getInstance().findByCardAcctNo(cardAcctNo);
        if (card == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_unbind_card_manager);
        ((TextView) findViewById(R.id.unbind_card_message)).setText(
                getString(R.string.unbind_dialog_message, card.cardNo == null ? "" : card.cardNo));
        findViewById(R.id.unbind_card_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unbind();
            }
        });
    }

    private void unbind() {
        showLoading();
        BankApi.unbindWalletPay(cardAcctNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(msg -> {
                    dismissLoading();
                    // Only code "0" counts as success; a null code falls to the else branch, and
                    // an empty server message falls back to unknown_error.
                    if ("0".equals(msg.code)) {
                        EventBus.getDefault().post(new SecureWalletPayEvent(true));
                        finish();
                    } else {
                        ToastUtils.showToast(TextUtils.isEmpty(msg.msg) ? getString(R.string.unknown_error) : msg.msg);
                    }
                }, throwable -> {
                    // Network or parsing failures also dismiss the loader, so it is cleared on
                    // this path too.
                    dismissLoading();
                    ToastUtils.showToast(R.string.unknown_error);
                });
    }
}
