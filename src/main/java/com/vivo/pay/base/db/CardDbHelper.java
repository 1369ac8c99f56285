package com.vivo.pay.base.db;

import android.text.TextUtils;

import com.vivo.pay.base.buscard.http.entities.InstallCardInfo;

/**
 * The transit cards installed on this phone, by AID.
 */
public final class CardDbHelper {
    private static final CardDbHelper INSTANCE = new CardDbHelper();
    private final RecordStore store = new RecordStore("install_card");

    private CardDbHelper() {
    }

    public static CardDbHelper getInstance() {
        return INSTANCE;
    }

    public InstallCardInfo queryCardInfo(String aid) {
        return TextUtils.isEmpty(aid) ? null : store.<InstallCardInfo>get(aid, InstallCardInfo.class);
    }

    public InstallCardInfo getCardInfo(String aid) {
        return queryCardInfo(aid);
    }
}
