package com.vivo.pay.bank.network;

import android.os.Build;
import android.text.TextUtils;

import com.vivo.pay.bank.service.RequestBankListService;
import com.vivo.pay.base.VivoNfcPayApplication;
import com.vivo.pay.base.intent.IntentParams;

/**
 * Where the current add-card flow came from, kept for the pages of the flow: the entry type
 * ("1" when a caller waits for the result), the source page ("swipe", "paycode" ...), the apply
 * channel, the setup-wizard flag, and the card being verified.
 */
public final class CardSourceHelper {

    private static volatile String cardSource = "";
    private static volatile String source = "";
    private static volatile String channel = "";
    private static volatile String setupFlag = "";
    private static volatile String pendingAid = "";
    private static volatile String pendingCardRefId = "";

    private CardSourceHelper() {
    }

    /** Starts a flow from the card list: entry type, plus source page and channel of the intent. */
    public static void init(String activityType, IntentParams params) {
        cardSource = activityType == null ? "" : activityType;
        String s = params == null ? null : params.getString("source");
        source = TextUtils.isEmpty(activityType) || s == null ? "" : s;
        String c = params == null ? null : params.getString("channel");
        channel = c == null ? "" : c;
    }

    public static String getCardSource() {
        return cardSource;
    }

    public static String getSource() {
        return source;
    }

    public static String getChannel() {
        return channel;
    }

    /** "1" when the flow runs inside the setup wizard. */
    public static String getSetupFlag() {
        return setupFlag;
    }

    public static void setSetupWizard(boolean setupWizard) {
        setupFlag = setupWizard ? "1" : "";
    }

    /** The card (aid) whose SMS verification is in progress. */
    public static void setCardSource(String aid) {
        pendingAid = aid == null ? "" : aid;
    }

    public static String getPendingAid() {
        return pendingAid;
    }

    /** The virtual card reference of the card just verified. */
    public static void saveCardSource(String virtualCardRefId) {
        pendingCardRefId = virtualCardRefId == null ? "" : virtualCardRefId;
    }

    public static String getPendingCardRefId() {
        return pendingCardRefId;
    }

    /** Forgets the card of the finished verification. */
    public static void clearPending() {
        pendingAid = "";
        pendingCardRefId = "";
    }

    /** Forgets the whole flow. */
    public static void clear() {
        cardSource = "";
        source = "";
        channel = "";
        setupFlag = "";
        clearPending();
    }

    /** True on an emulator or test device, where auto-bind of cards is not offered. */
    public static boolean isSimulated() {
        String fp = Build.FINGERPRINT == null ? "" : Build.FINGERPRINT.toLowerCase();
        String model = Build.MODEL == null ? "" : Build.MODEL.toLowerCase();
        return fp.startsWith("generic") || fp.contains("emulator") || fp.contains("robolectric")
                || model.contains("emulator") || model.contains("sdk_gphone");
    }

    /** Fetches the bank card list again so the cached list holds the cards just bound. */
    public static void refreshCards() {
        RequestBankListService service = new RequestBankListService();
        service.init(VivoNfcPayApplication.getInstance());
        service.requestBankCardList();
    }
}
