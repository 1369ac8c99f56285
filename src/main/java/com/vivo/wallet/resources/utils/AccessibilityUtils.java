package com.vivo.wallet.resources.utils;

import android.content.Context;

import com.vivo.wallet.base.utils.DensityUtils;
import com.vivo.wallet.base.utils.SpUtils;

/** Content descriptions, the agreement-accepted flag of the bind-card result page, and a dp helper. */
public class AccessibilityUtils {
    private static final String KEY_AGREED = "com.vivo.wallet.spkey.BIND_CARD_AGREEMENT_AGREED";

    /** A content description with line breaks and repeated blanks turned into single spaces. */
    public static String formatDescription(String text) {
        if (text == null) {
            return "";
        }
        return text.replaceAll("\\s+", " ").trim();
    }

    public static boolean isAgreed() {
        return SpUtils.getBoolean(KEY_AGREED, false, true);
    }

    public static void setAgreed(boolean agreed) {
        SpUtils.putBoolean(KEY_AGREED, agreed, true);
    }

    public static int dp2px(Context context, float dp) {
        return DensityUtils.dp2px(context, dp);
    }
}
