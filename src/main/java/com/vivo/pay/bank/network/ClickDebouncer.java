package com.vivo.pay.bank.network;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.vivo.pay.bank.R;
import com.vivo.pay.bank.activity.BankCardInfoActivity;
import com.vivo.pay.bank.lifecycle.BankCardCleanupObserver;
import com.vivo.pay.base.bank.bean.NfcBankCardInfo;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Small helpers shared by the bank screens: a click guard against double taps, masking of card,
 * phone, name and id numbers, URL/Base64 encoding, network checks, visibility of view groups,
 * link opening and the window preparation of the screens that show card data.
 */
public final class ClickDebouncer {

    private static final String TAG = "ClickDebouncer";
    /** Clicks on the same view closer together than this are dropped. */
    private static final long CLICK_INTERVAL_MS = 500L;
    /** Help and feedback page of the wallet's bank card service. */
    private static final String HELP_URL = "https://help.example/finance/";
    private static final String WEB_ROUTE = "/common/base_web_activity";
    private static final String CARD_NUMBER_ROUTE = "/nfc_bankcard/vivo_pay_card_number_activity";

    private static long lastClickTime;
    private static int lastClickViewId = View.NO_ID;
    private static int lastClickViewHash;

    private ClickDebouncer() {
    }

    // ---- click guard ----

    /**
     * True when the view was clicked less than 500 ms after the previous click on the same view;
     * the caller then ignores the click. Every call records the click.
     */
    public static synchronized boolean isFastClick(View view) {
        long now = SystemClock.elapsedRealtime();
        int id = view == null ? View.NO_ID : view.getId();
        int hash = view == null ? 0 : System.identityHashCode(view);
        boolean sameView = id != View.NO_ID ? id == lastClickViewId : hash == lastClickViewHash;
        boolean fast = sameView && now - lastClickTime >= 0 && now - lastClickTime < CLICK_INTERVAL_MS;
        lastClickTime = now;
        lastClickViewId = id;
        lastClickViewHash = hash;
        return fast;
    }

    public static boolean isDebounced(View view) {
        return isFastClick(view);
    }

    public static boolean isDoubleClick(View view) {
        return isFastClick(view);
    }

    public static boolean isRapidClick(View view) {
        return isFastClick(view);
    }

    public static boolean shouldIgnore(View view) {
        return isFastClick(view);
    }

    // ---- window preparation ----

    /** Keeps the screen content out of screenshots and the recent-apps preview (card data). */
    public static void handle(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
    }

    public static void attach(Activity activity) {
        handle(activity);
    }

    public static void init(Activity activity) {
        handle(activity);
    }

    public static void install(Activity activity) {
        handle(activity);
    }

    public static void prepareActivity(Activity activity) {
        handle(activity);
    }

    public static void prepareWindow(Activity activity) {
        handle(activity);
    }

    // ---- navigation ----

    /** Opens the help and feedback page (help menu of the card-number page). */
    public static void handle(Context context) {
        openHelp(context);
    }

    /** "Read card" menu of the card list: opens the card-number page. */
    public static void handleMenuClick(Context context) {
        ARouter.getInstance().build(CARD_NUMBER_ROUTE).navigation(context);
    }

    /** Closes the page the context belongs to. */
    public static void goBack(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    public static void openHelp(Context context) {
        openUrl(context, HELP_URL);
    }

    /** Opens the card details page of the card list (no card chosen). */
    public static void openCardPage(Context context) {
        openCardPage(context, null);
    }

    /** Opens the details page (limits, swipe setting, hotline) of a card. */
    public static void openCardPage(Context context, NfcBankCardInfo card) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, BankCardInfoActivity.class);
        if (card != null) {
            intent.putExtra("extra_key_card_no", card.cardNo);
            intent.putExtra("extra_key_card_virtual_num", card.virtualCardNum);
            intent.putExtra("extra_key_card_status", card.vivopayCardStatus);
            intent.putExtra("extra_key_card_acct_no", card.cardAcctNo);
            intent.putExtra("extra_key_card_call_center_number", card.serviceTelephone);
            intent.putExtra("extra_key_bank_info", card);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens a web page in the wallet's web screen. */
    public static void openUrl(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        ARouter.getInstance().build(WEB_ROUTE).withString("web_url", url).navigation(context);
    }

    /**
     * Opens a banner or notice link. Link type 1, or any http(s) link, opens the web screen; a
     * link starting with "/" is an in-app route; anything else is handed to the system as a deep
     * link.
     */
    public static void openLink(Context context, int linkType, String link) {
        if (context == null || TextUtils.isEmpty(link)) {
            return;
        }
        if (linkType == 1 || link.startsWith("http://") || link.startsWith("https://")) {
            openUrl(context, link);
        } else if (link.startsWith("/")) {
            ARouter.getInstance().build(link).navigation(context);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.w(TAG, "no activity for link type " + linkType);
            }
        }
    }

    public static void openLink(Context context, String linkType, String link) {
        int type = 0;
        try {
            type = TextUtils.isEmpty(linkType) ? 0 : Integer.parseInt(linkType.trim());
        } catch (NumberFormatException ignored) {
            // A type that is no number is treated by the link itself.
        }
        openLink(context, type, link);
    }

    public static Uri parseUri(String url) {
        return TextUtils.isEmpty(url) ? null : Uri.parse(url);
    }

    // ---- network and device ----

    public static boolean isNetworkConnected(Context context) {
        return com.vivo.pay.base.common.util.NetworkUtils.isNetworkConnected(context == null ? null : context.getApplicationContext());
    }

    /** A server request may be sent: the device is online. */
    public static boolean canProceed(Application application) {
        return isNetworkConnected(application);
    }

    public static boolean checkNetwork(Application application) {
        return isNetworkConnected(application);
    }

    public static boolean isAllowed(Application application) {
        return isNetworkConnected(application);
    }

    public static boolean isEnabled(Application application) {
        return isNetworkConnected(application);
    }

    /** Devices whose embedded secure element needs its own initialisation (the Samsung eSE). */
    public static boolean isSamsungDevice() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isEseRequired() {
        return isSamsungDevice();
    }

    /**
     * True when the card data clean-up after a device change is still pending. Its dialog is then
     * shown, so binding waits for the user's answer.
     */
    public static boolean isCleanupNeeded(Context context, BankCardCleanupObserver observer) {
        if (observer != null && observer.isCleanupPending()) {
            observer.hideDialog();
            return true;
        }
        return false;
    }

    // ---- visibility ----

    public static void setVisibility(int visibility, View... views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    public static void applyVisibility(int visibility, View... views) {
        setVisibility(visibility, views);
    }

    // ---- encoding ----

    /** URL-encodes a value (UTF-8); null stays null. */
    public static String encode(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /** The readable name of a card type: credit ("02", "2", "10"), debit ("5", ...), or plain bank card. */
    public static String encode(Context context, String cardType) {
        int res;
        if ("02".equals(cardType) || "2".equals(cardType) || "10".equals(cardType)) {
            res = R.string.bank_card_kind_credit;
        } else if ("5".equals(cardType) || "01".equals(cardType) || "1".equals(cardType) || "00".equals(cardType)
                || "0".equals(cardType) || "20".equals(cardType)) {
            res = R.string.bank_card_kind_debit;
        } else {
            res = R.string.bank_card_kind_other;
        }
        return context.getString(res);
    }

    /** JPEG (quality 90) of the bitmap as Base64 without line breaks. */
    public static String encodeBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public static int parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return Color.WHITE;
        }
        String value = color.trim();
        if (!value.startsWith("#")) {
            value = "#" + value;
        }
        try {
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return Color.WHITE;
        }
    }

    // ---- masking and formatting ----

    /** Keeps the last four digits of a card number: "**** 1234". */
    public static String mask(String cardNumber) {
        String tail = getCardTailNumber(cardNumber);
        return TextUtils.isEmpty(tail) ? "" : "**** " + tail;
    }

    /** Last four digits of a card number, or "" when it has fewer. */
    public static String getCardTailNumber(String cardNumber) {
        if (cardNumber == null) {
            return "";
        }
        String digits = cardNumber.replaceAll("[^0-9]", "");
        return digits.length() < 4 ? "" : digits.substring(digits.length() - 4);
    }

    /** "13812345678" becomes "138****5678"; shorter numbers keep their first and last digit. */
    public static String maskPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return "";
        }
        String p = phone.replace(" ", "");
        if (p.length() >= 11) {
            return p.substring(0, 3) + "****" + p.substring(p.length() - 4);
        }
        return maskMiddle(p, 1, 1);
    }

    public static String maskPhoneNumber(String phone) {
        return maskPhone(phone);
    }

    /**
     * The phone number as the card forms prefill and check it: without spaces, so an 11-digit
     * number (masked digits stay as they are) keeps the 11 characters the forms ask for.
     */
    public static String formatPhoneNumber(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return "";
        }
        return phone.replace(" ", "");
    }

    /** Hides all but the last character of a name: "张三" becomes "*三". */
    public static String maskName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        if (name.length() == 1) {
            return name;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < name.length() - 1; i++) {
            sb.append('*');
        }
        return sb.append(name.charAt(name.length() - 1)).toString();
    }

    /** Keeps the first and last character of an id number. */
    public static String maskIdCard(String idNumber) {
        if (TextUtils.isEmpty(idNumber)) {
            return "";
        }
        return maskMiddle(idNumber, 1, 1);
    }

    public static String maskCertifyId(String certifyId) {
        return maskIdCard(certifyId);
    }

    /** True for 12 to 19 digits that pass the Luhn check. */
    public static boolean isValidCardNumber(String number) {
        if (number == null) {
            return false;
        }
        String digits = number.replace(" ", "");
        if (!digits.matches("[0-9]{12,19}")) {
            return false;
        }
        int sum = 0;
        boolean doubleIt = false;
        for (int i = digits.length() - 1; i >= 0; i--) {
            int d = digits.charAt(i) - '0';
            if (doubleIt) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
            doubleIt = !doubleIt;
        }
        return sum % 10 == 0;
    }

    static String maskMiddle(String value, int keepStart, int keepEnd) {
        if (value.length() <= keepStart + keepEnd) {
            return value;
        }
        StringBuilder sb = new StringBuilder(value.substring(0, keepStart));
        for (int i = keepStart; i < value.length() - keepEnd; i++) {
            sb.append('*');
        }
        return sb.append(value.substring(value.length() - keepEnd)).toString();
    }
}
