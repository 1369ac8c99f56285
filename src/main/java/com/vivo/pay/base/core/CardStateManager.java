package com.vivo.pay.base.core;

import com.vivo.pay.base.bank.bean.NfcBankCardInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Tells listeners that the state of a bank card changed (bound, deleted, updated). */
public class CardStateManager {
    public interface CardStateListener {
        void onCardStateChanged(NfcBankCardInfo card);
    }

    private static volatile CardStateManager instance;
    private final List<CardStateListener> listeners = new CopyOnWriteArrayList<>();

    public static CardStateManager getInstance() {
        if (instance == null) {
            synchronized (CardStateManager.class) {
                if (instance == null) {
                    instance = new CardStateManager();
                }
            }
        }
        return instance;
    }

    public void addListener(CardStateListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(CardStateListener listener) {
        listeners.remove(listener);
    }

    /** Tells the listeners about the card, then the card manager's listeners that cards changed. */
    public void notifyChanged(NfcBankCardInfo card) {
        for (CardStateListener l : listeners) {
            l.onCardStateChanged(card);
        }
        CardManager.getInstance().notifyCardsChanged();
    }
}
