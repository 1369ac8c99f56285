package com.vivo.pay.bank.presenter;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.alibaba.android.arouter.launcher.ARouter;
import com.vivo.pay.bank.model.InputBankCardNumViewModel;
import com.vivo.pay.bank.network.ByteCodec;
import com.vivo.pay.base.bank.http.entities.CheckBinResult;

import java.nio.charset.StandardCharsets;

/**
 * Checks a typed card number once the pre-bind checks passed (run as the last step): the card
 * BIN is checked with the server, keyed by a SHA-256 hash of the number; the card-number row shows
 * a failed check. A passed check, completed with the user's auth state, opens the card
 * information form.
 */
public class CardNumPresenter implements Runnable {

    private static final String CARD_INFO_ROUTE = "/nfc_bankcard/nfc_bank_info";

    private final Fragment host;
    private final InputBankCardNumViewModel viewModel;
    private String cardNumber;

    public CardNumPresenter(Fragment host, InputBankCardNumViewModel viewModel) {
        this.host = host;
        this.viewModel = viewModel;
        if (viewModel != null) {
            viewModel.getCheckBinData().observe(host, new Observer<CheckBinResult>() {
                @Override
                public void onChanged(CheckBinResult result) {
                    openCardInfo(result);
                }
            });
        }
    }

    /** The number to check (spaces are ignored); null clears it, so running does nothing. */
    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber == null ? null : cardNumber.replace(" ", "");
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(cardNumber) || viewModel == null || host.getActivity() == null) {
            return;
        }
        String hash = ByteCodec.encode(ByteCodec.digest(cardNumber.getBytes(StandardCharsets.UTF_8)));
        viewModel.checkCard(cardNumber, hash);
    }

    private void openCardInfo(CheckBinResult result) {
        if (result == null) {
            return;
        }
        // Consumed once, so a page created again later doesn't open the form a second time.
        viewModel.getCheckBinData().setValue(null);
        viewModel.getLoadingStatus().setValue(0);
        FragmentActivity activity = host.getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ARouter.getInstance().build(CARD_INFO_ROUTE)
                .withParcelable("EXTRA_KEY_NORMAL_BIND", result)
                .navigation(activity);
    }
}
