package com.vivo.pay.base.bank.utils;

import com.vivo.pay.base.bank.bean.NfcBankCardInfo;

import java.util.List;

/** The card list holder under its utils-package name; see {@link com.vivo.pay.base.bank.cache.BankCardListHolder}. */
public final class BankCardListHolder {
    private BankCardListHolder() {
    }

    public static int countLocalCards(List<NfcBankCardInfo> cards) {
        return com.vivo.pay.base.bank.cache.BankCardListHolder.countLocalCards(cards);
    }
}
