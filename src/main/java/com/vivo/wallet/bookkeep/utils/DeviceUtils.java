package com.vivo.wallet.bookkeep.utils;

import android.content.res.Configuration;
import android.view.View;

import com.vivo.ic.BaseLib;

import java.util.Locale;

import androidx.core.text.TextUtilsCompat;

/** Device facts the bookkeeping layouts depend on. */
public class DeviceUtils {

    /** A tablet: smallest width of 600 dp or more. */
    public static boolean isPad() {
        Configuration config = BaseLib.getContext().getResources().getConfiguration();
        return config.smallestScreenWidthDp >= 600;
    }

    /** Right-to-left layout for the current locale. */
    public static boolean isRtl() {
        return TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }
}
