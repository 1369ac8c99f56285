package com.vivo.pay.bank.callback;

import com.vivo.pay.base.bank.bean.NfcBankCardInfo;

/** Actions of the card carousel on the bank card page. */
public interface BankCardListener {

    /** The card-operation entry of the function grid was tapped. */
    void onCardAction(NfcBankCardInfo cardInfo);

    /** The "bind" entry on a card of the carousel was tapped. */
    void onCardClicked(NfcBankCardInfo cardInfo);

    /** The status area of the current card was tapped. */
    void onCardTapped(NfcBankCardInfo cardInfo);

    /** "Activate" was tapped on an unopened card. */
    void onCardVerify(NfcBankCardInfo cardInfo);

    /** The carousel moved to another card. */
    void onPageChanged(int position);
}
