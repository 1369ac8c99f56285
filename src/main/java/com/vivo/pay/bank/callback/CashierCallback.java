package com.vivo.pay.bank.callback;

import com.vivo.pay.base.bank.bean.NfcBankCardInfo;

/**
 * A card was chosen in the cashier or the pay-code card switcher. Implementers override one of
 * the two names; each default hands over to the other.
 */
public interface CashierCallback {

    default void onCardSelected(NfcBankCardInfo cardInfo) {
        onSelectBankCard(cardInfo);
    }

    default void onSelectBankCard(NfcBankCardInfo cardInfo) {
        onCardSelected(cardInfo);
    }
}
