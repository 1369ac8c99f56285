/*
 * Turns amounts into two-decimal strings and bank cards into short labels, and styles the main NFC
 * button. The card entry points all route to one format method, and the button entry points all
 * route to applyButtonStyle. It also stores an auto-bind switch in SpUtils, tells whether the
 * default locale's country is outside CN, and reports an install click.
 */
package com.vivo.wallet.resources.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.vivo.pay.base.common.os.NFCButton;
import com.vivo.wallet.base.report.DataReporter;
import com.vivo.wallet.base.utils.DensityUtils;
import com.vivo.wallet.base.utils.FontUtils;
import com.vivo.wallet.base.utils.SpUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

/**
 * Amount and bank-card text formatting, plus the shared look of the pages' main (NFC) buttons and a
 * few settings those pages read.
 */
public class AmountFormatter {
    private static final String KEY_AUTO_BIND = "com.vivo.wallet.spkey.AUTO_BIND_CARD";

    /** "1234.5" or 1234.5 -> "1234.50"; an unparsable text is returned as it is. */
    public static String format(String amount) {
        // Null and empty text both give "0.00".
        if (TextUtils.isEmpty(amount)) {
            return "0.00";
        }
        try {
            // Text is trimmed and then rounded HALF_UP, so "2.005" becomes "2.01". Anything
            // BigDecimal can't parse, such as "abc", comes back unchanged.
            return new BigDecimal(amount.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return amount;
        }
    }

    public static String format(double amount) {
        // BigDecimal.valueOf goes through Double.toString, so 2.675 is rounded from "2.675" to
        // "2.68" rather than from its binary value.
        return BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** "招商银行 储蓄卡 (1234)": bank name, card type name and the last four digits. */
    public static String format(String bankName, String cardNo, String cardType) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(bankName)) {
            sb.append(bankName);
        }
        String typeName = cardTypeName(cardType);
        if (!TextUtils.isEmpty(typeName)) {
            // A space is added only when something comes before, so missing parts leave no stray
            // blanks.
            sb.append(sb.length() > 0 ? " " : "").append(typeName);
        }
        if (!TextUtils.isEmpty(cardNo)) {
            // Blanks are stripped before the tail is taken: "1111 2222 3333 4444" gives "(4444)".
            // A number of four digits or fewer, such as "12", is shown whole.
            String digits = cardNo.replaceAll("\\s", "");
            String tail = digits.length() > 4 ? digits.substring(digits.length() - 4) : digits;
            sb.append(sb.length() > 0 ? " " : "").append('(').append(tail).append(')');
        }
        return sb.toString();
    }

    public static String formatCardName(String bankName, String cardNo, String cardType) {
        return format(bankName, cardNo, cardType);
    }

    public static String formatCardInfo(String bankName, String cardNo, String cardType) {
        return format(bankName, cardNo, cardType);
    }

    public static String formatBankCard(String bankName, String cardNo, String cardType) {
        return format(bankName, cardNo, cardType);
    }

    /** Card type codes "5" debit and "10" credit; other values are shown as given. */
    static String cardTypeName(String cardType) {
        // Numeric codes and the English words, in any case, map to the same names. Null gives an
        // empty name, which format then skips.
        if ("5".equals(cardType) || "DEBIT".equalsIgnoreCase(cardType)) {
            return "储蓄卡";
        }
        if ("10".equals(cardType) || "CREDIT".equalsIgnoreCase(cardType)) {
            return "信用卡";
        }
        return cardType == null ? "" : cardType;
    }

    public static int dpToPx(Context context, float dp) {
        return DensityUtils.dp2px(context, dp);
    }

    /** The device is set up for a region outside mainland China. */
    public static boolean isOverseas() {
        String country = Locale.getDefault().getCountry();
        // An empty country code counts as not overseas.
        return !TextUtils.isEmpty(country) && !"CN".equalsIgnoreCase(country);
    }

    public static void setAutoBind(boolean autoBind) {
        SpUtils.putBoolean(KEY_AUTO_BIND, autoBind, true);
    }

    public static boolean isAutoBind() {
        return SpUtils.getBoolean(KEY_AUTO_BIND, false, true);
    }

    public static void reportClick() {
        DataReporter.report("pay_apk_install_click", DataReporter.TYPE_CLICK);
    }

    /** The main button's look: medium weight text, at most 70% of the screen wide. */
    public static void applyButtonStyle(Context context, NFCButton button) {
        // Checked through Object so the button is styled only when it really is a View; otherwise
        // nothing happens.
        Object view = button;
        if (!(view instanceof View)) {
            return;
        }
        // Only a TextView gets the medium typeface and the width cap. On a screen 1080 pixels
        // wide, the cap is 1080 * 7 / 10 = 756 pixels.
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(FontUtils.getTypeface(FontUtils.STYLE_MEDIUM, FontUtils.DEFAULT_FONT));
            ((TextView) view).setMaxWidth(DensityUtils.getScreenWidth(context) * 7 / 10);
        }
        ((View) view).requestLayout();
    }

    public static void adjustButton(Context context, NFCButton button) {
        applyButtonStyle(context, button);
    }

    public static void bindButton(Context context, NFCButton button) {
        applyButtonStyle(context, button);
    }

    public static void bindNfcButton(Context context, NFCButton button) {
        applyButtonStyle(context, button);
    }

    /**
     * Takes its context from the button itself, so callers without a context can still use it.
     */
    public static void adaptNfcButton(NFCButton button) {
        Object view = button;
        if (view instanceof View) {
            applyButtonStyle(((View) view).getContext(), button);
        }
    }

    public static void refreshNfcButton(NFCButton button) {
        adaptNfcButton(button);
    }
}
