package com.vivo.pay.bank.presenter;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.vivo.pay.bank.activity.UnionCardLeadActivity;
import com.vivo.pay.base.bank.http.entities.IssuerInfo;

/**
 * Binds UnionPay cloud cards once the pre-bind checks passed (run as the last step): opens the
 * UnionPay card introduction page with the issuer's card type.
 */
public class UnionPayPresenter implements Runnable {

    private final Fragment host;
    private IssuerInfo issuerInfo;

    public UnionPayPresenter(Fragment host) {
        this.host = host;
    }

    /** The UnionPay issuer row; null clears it, so running does nothing. */
    public void setIssuerInfo(IssuerInfo issuerInfo) {
        this.issuerInfo = issuerInfo;
    }

    @Override
    public void run() {
        FragmentActivity activity = host.getActivity();
        if (issuerInfo == null || activity == null || activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent(activity, UnionCardLeadActivity.class);
        intent.putExtra("extra_key_hjbk_card_type", issuerInfo.cardType);
        activity.startActivity(intent);
    }
}
