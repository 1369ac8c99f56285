/*
 * Finds an installed transit card by AID by scanning BusCardStore's installed list in order; the
 * first equal aid wins. A null or empty AID, or no match, returns null, and getCardInfo is an
 * alias.
 */
package com.vivo.pay.base.db;

import android.text.TextUtils;

import com.vivo.pay.base.buscard.db.BusCardStore;
import com.vivo.pay.base.buscard.http.entities.InstallCardInfo;

/**
 * The transit cards installed on this phone, by AID (kept by {@link BusCardStore}).
 */
public final class CardDbHelper {
    private static final CardDbHelper INSTANCE = new CardDbHelper();

    private CardDbHelper() {
    }

    public static CardDbHelper getInstance() {
        return INSTANCE;
    }

    public InstallCardInfo queryCardInfo(String aid) {
        if (TextUtils.isEmpty(aid)) {
            return null;
        }
        for (InstallCardInfo card : BusCardStore.getInstalledCards()) {
            if (aid.equals(card.aid)) {
                return card;
            }
        }
        return null;
    }

    public InstallCardInfo getCardInfo(String aid) {
        return queryCardInfo(aid);
    }
}
