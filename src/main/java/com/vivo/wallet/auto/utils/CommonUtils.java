package com.vivo.wallet.auto.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/** Regex helpers of the auto-bookkeeping engine. */
public class CommonUtils {

    /**
     * First match of the rule in the text: group 1 when the rule has a group that matched, else
     * the whole match; null when nothing matches or the rule is invalid.
     */
    public static String matcher(Context context, String text, String rule) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(rule)) {
            return null;
        }
        try {
            Matcher matcher = Pattern.compile(rule).matcher(text);
            if (!matcher.find()) {
                return null;
            }
            if (matcher.groupCount() >= 1 && matcher.group(1) != null) {
                return matcher.group(1);
            }
            return matcher.group();
        } catch (PatternSyntaxException e) {
            return null;
        }
    }
}
