package com.vivo.wallet.bookkeep.utils;

import java.util.Locale;

public class LocaleUtils {
    /** True when the default locale's language is Chinese. */
    public static boolean isChinese() {
        return "zh".equalsIgnoreCase(Locale.getDefault().getLanguage());
    }
}
