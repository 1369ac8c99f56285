/*
 * A single shared instance saves the card status string through SpUtils under one key and reads it
 * back.
 */
package com.vivo.wallet.vivocard.util;

import com.vivo.wallet.base.utils.SpUtils;

/** Keeps the last known status of the user's card. */
public class VivoCardUtils {
    private static final String KEY_CARD_STATUS = "vivo_card_status";
    private static final VivoCardUtils INSTANCE = new VivoCardUtils();

    public static VivoCardUtils getInstance() {
        return INSTANCE;
    }

    public void updateCardStatus(String status) {
        SpUtils.putString(KEY_CARD_STATUS, status, false);
    }

    public String getCardStatus() {
        // Gives an empty string when no status has been saved.
        return SpUtils.getString(KEY_CARD_STATUS, "", false);
    }
}
