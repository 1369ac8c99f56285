package com.vivo.pay.bank.utils;

import android.content.Intent;

/**
 * State of the older add-card flow started from the guidance page: entry type, card aid, card
 * number and type, and whether it only pre-checks the card (prejudge mode, no real binding).
 */
public final class BankPayHelper {

    private static volatile String activityType = "";
    private static volatile String aid = "";
    private static volatile String cardNo = "";
    private static volatile String cardType = "";
    private static volatile boolean prejudgeMode;
    private static volatile int resultPages;
    private static volatile boolean bannerClicked;

    private BankPayHelper() {
    }

    public static void init(String type, Intent intent) {
        activityType = type == null ? "" : type;
        aid = extra(intent, "aid");
        cardNo = extra(intent, "EXTRA_BANK_CARD_NUM");
        cardType = extra(intent, "EXTRA_BANK_CARD_TYPE");
        prejudgeMode = intent != null && intent.getBooleanExtra("EXTRA_KEY_PREJUDGE", false);
        bannerClicked = false;
    }

    private static String extra(Intent intent, String key) {
        String value = intent == null ? null : intent.getStringExtra(key);
        return value == null ? "" : value;
    }

    public static String getActivityType() {
        return activityType;
    }

    public static String getAid() {
        return aid;
    }

    public static String getCardNo() {
        return cardNo;
    }

    public static String getCardType() {
        return cardType;
    }

    public static boolean isPrejudgeMode() {
        return prejudgeMode;
    }

    /** A bind result page opened. */
    public static void onResultShown() {
        resultPages++;
    }

    /** A bind result page closed; the flow state is dropped with the last one. */
    public static void onResultDestroyed() {
        if (resultPages > 0) {
            resultPages--;
        }
        if (resultPages == 0 && !bannerClicked) {
            init("", null);
        }
    }

    /** The result page's banner was opened; the flow state is kept for the banner's page. */
    public static void onBannerClicked() {
        bannerClicked = true;
    }

    public static boolean isBannerClicked() {
        return bannerClicked;
    }
}
