package com.vivo.pay.base.bank.card;

import com.vivo.pay.base.bank.bean.NfcBankCardInfo;

import java.util.List;

/** The card list holder under its card-package name; see {@link com.vivo.pay.base.bank.cache.BankCardListHolder}. */
public final class BankCardListHolder {
    private BankCardListHolder() {
    }

    public static void saveCards(List<NfcBankCardInfo> cards) {
        com.vivo.pay.base.bank.cache.BankCardListHolder.saveBankCardList(cards);
    }

    public static List<NfcBankCardInfo> getCards() {
        return com.vivo.pay.base.bank.cache.BankCardListHolder.getBankCardList();
    }
}
