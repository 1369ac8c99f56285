package com.vivo.pay.bank.listener;

import com.vivo.pay.base.bank.http.entities.IssuerInfo;

/**
 * Steps of binding a card to a chosen issuer. Hosts override the steps they handle; "bind with
 * the chosen card type" has two names (onCardTypeSelected, onIssuerApply), each default handing
 * over to the other.
 */
public interface CardBindingListener {

    /** An issuer of the list was tapped; the host asks for its card type next. */
    default void onIssuerSelected(IssuerInfo issuerInfo, int cardType) {
    }

    /** The card type was chosen (set on the issuer); binding for it starts. */
    default void onCardTypeSelected(IssuerInfo issuerInfo) {
        onIssuerApply(issuerInfo);
    }

    default void onIssuerApply(IssuerInfo issuerInfo) {
        onCardTypeSelected(issuerInfo);
    }

    /** The issuer list should be loaded again. */
    default void onCardListRefresh() {
    }

    /** The user asked for customer service. */
    default void onCustomerServiceRequest() {
    }

    /** Face verification state changed; msg is the text to show. */
    default void onFaceStatusChanged(String msg) {
    }

    /** The binding flow ended. */
    default void onBindingFinished() {
    }
}
