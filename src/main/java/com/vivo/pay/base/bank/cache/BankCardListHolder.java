package com.vivo.pay.base.bank.cache;

import com.vivo.pay.base.bank.bean.NfcBankCardInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The bank card list last received from the server, kept in memory for the pages that need it
 * before their own request returns, and the phone's cards of it in the card table that the cashier
 * and the pay-code pages read.
 */
public final class BankCardListHolder {
    /** dataType of a card bound on another device (a cloud card). */
    public static final int DATA_TYPE_CLOUD = 1;

    private static final List<NfcBankCardInfo> CARDS = new ArrayList<>();

    private BankCardListHolder() {
    }

    public static synchronized void saveBankCardList(List<NfcBankCardInfo> cards) {
        CARDS.clear();
        if (cards != null) {
            CARDS.addAll(cards);
            com.vivo.pay.base.db.BankCardDao.getInstance().replaceCards(cards);
        }
    }

    public static synchronized List<NfcBankCardInfo> getBankCardList() {
        return Collections.unmodifiableList(new ArrayList<>(CARDS));
    }

    public static synchronized void clear() {
        CARDS.clear();
    }

    /** The number of cards in the list that belong to this device (not cloud cards). */
    public static int countLocalCards(List<NfcBankCardInfo> cards) {
        int count = 0;
        if (cards != null) {
            for (NfcBankCardInfo card : cards) {
                if (card != null && card.dataType != DATA_TYPE_CLOUD) {
                    count++;
                }
            }
        }
        return count;
    }
}
