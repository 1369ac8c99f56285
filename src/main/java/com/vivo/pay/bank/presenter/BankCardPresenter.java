package com.vivo.pay.bank.presenter;

import android.app.Activity;
import android.content.Intent;

import com.vivo.pay.bank.activity.RealNameActivity;
import com.vivo.pay.bank.listener.CardBindingListener;
import com.vivo.pay.base.bank.http.entities.IssuerInfo;

/**
 * Binds a card of a chosen issuer once the pre-bind checks passed (run as the last step): the
 * user's real name and face are verified on the real-name page, which then applies the card
 * cryptogram for the issuer ({@code issuer_info}). A host that listens for the binding flow is
 * told it has been handed over.
 */
public class BankCardPresenter implements Runnable {

    private final Activity host;
    private IssuerInfo issuerInfo;

    public BankCardPresenter(Activity host) {
        this.host = host;
    }

    /** The issuer to bind; null clears it, so running does nothing. */
    public void setIssuerInfo(IssuerInfo issuerInfo) {
        this.issuerInfo = issuerInfo;
    }

    public void bindCard(IssuerInfo issuerInfo) {
        setIssuerInfo(issuerInfo);
    }

    public IssuerInfo getIssuerInfo() {
        return issuerInfo;
    }

    @Override
    public void run() {
        if (issuerInfo == null || host == null || host.isFinishing()) {
            return;
        }
        Intent intent = new Intent(host, RealNameActivity.class);
        intent.putExtra("issuer_info", issuerInfo);
        host.startActivity(intent);
        if (host instanceof CardBindingListener) {
            ((CardBindingListener) host).onBindingFinished();
        }
    }
}
