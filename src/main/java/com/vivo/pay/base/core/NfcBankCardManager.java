package com.vivo.pay.base.core;

import android.text.TextUtils;

import com.vivo.pay.base.bank.bean.NfcBankCardInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The NFC bank cards of this device by aid, as last updated, and their change notices. */
public class NfcBankCardManager {
    private static volatile NfcBankCardManager instance;
    private final Map<String, NfcBankCardInfo> cards = new LinkedHashMap<>();

    public static NfcBankCardManager getInstance() {
        if (instance == null) {
            synchronized (NfcBankCardManager.class) {
                if (instance == null) {
                    instance = new NfcBankCardManager();
                }
            }
        }
        return instance;
    }

    /** Stores the card under its aid and tells the listeners it changed. */
    public void updateCardInfo(NfcBankCardInfo card) {
        if (card == null) {
            return;
        }
        synchronized (cards) {
            if (!TextUtils.isEmpty(card.aid)) {
                cards.put(card.aid, card);
            }
        }
        CardStateManager.getInstance().notifyChanged(card);
    }

    public NfcBankCardInfo getCardInfo(String aid) {
        synchronized (cards) {
            return cards.get(aid);
        }
    }

    public List<NfcBankCardInfo> getCards() {
        synchronized (cards) {
            return new ArrayList<>(cards.values());
        }
    }
}
