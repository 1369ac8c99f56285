package com.vivo.pay.bank.presenter;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.vivo.pay.bank.model.InputBankCardNumViewModel;
import com.vivo.pay.bank.network.ByteCodec;

import java.nio.charset.StandardCharsets;

/**
 * Checks a typed card number once the pre-bind checks passed (run as the last step): the card
 * BIN is checked with the server, keyed by a SHA-256 hash of the number; the card-number row shows
 * the result.
 */
public class CardNumPresenter implements Runnable {

    private final Fragment host;
    private final InputBankCardNumViewModel viewModel;
    private String cardNumber;

    public CardNumPresenter(Fragment host, InputBankCardNumViewModel viewModel) {
        this.host = host;
        this.viewModel = viewModel;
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
}
