package com.vivo.pay.bank.listener;

import com.vivo.pay.base.bank.bean.NfcBankCardInfo;

/**
 * Card actions as the bank card page handles them. The carousel reports them under the names of
 * {@link com.vivo.pay.bank.callback.BankCardListener}; the defaults here pass each one on.
 */
public interface BankCardListener extends com.vivo.pay.bank.callback.BankCardListener {

    void onBindCard(NfcBankCardInfo cardInfo);

    void onOpenCard(NfcBankCardInfo cardInfo);

    void onDeleteCard(NfcBankCardInfo cardInfo);

    void onQueryRecord(NfcBankCardInfo cardInfo);

    void onSelectedIndexChanged(int position);

    @Override
    default void onCardClicked(NfcBankCardInfo cardInfo) {
        onBindCard(cardInfo);
    }

    @Override
    default void onCardVerify(NfcBankCardInfo cardInfo) {
        onOpenCard(cardInfo);
    }

    @Override
    default void onCardAction(NfcBankCardInfo cardInfo) {
        onDeleteCard(cardInfo);
    }

    @Override
    default void onCardTapped(NfcBankCardInfo cardInfo) {
        onQueryRecord(cardInfo);
    }

    @Override
    default void onPageChanged(int position) {
        onSelectedIndexChanged(position);
    }
}
