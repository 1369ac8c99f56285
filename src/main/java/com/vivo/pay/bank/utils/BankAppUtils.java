package com.vivo.pay.bank.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.vivo.pay.bank.activity.BankCardListActivity;
import com.vivo.pay.bank.network.ClickDebouncer;
import com.vivo.wallet.base.fingerprint.TempSecurityChecker;

/** Helpers of the older bind pages (guidance, authorisation, bind result). */
public final class BankAppUtils {

    private BankAppUtils() {
    }

    public static boolean isFastClick(View view) {
        return ClickDebouncer.isFastClick(view);
    }

    /** Card pay through the wallet needs NFC hardware on the device. */
    public static boolean isPaySupported(Application application) {
        return application.getPackageManager().hasSystemFeature("android.hardware.nfc");
    }

    public static String maskPhoneNumber(String phone) {
        return ClickDebouncer.maskPhoneNumber(phone);
    }

    /** Page headers are bold. */
    public static void applyTitleStyle(TextView title) {
        if (title != null) {
            title.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    /** Goes back to the bank card list, closing the pages of the bind flow above it. */
    public static void backToCardList(Activity activity) {
        Intent intent = new Intent(activity, BankCardListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /** Opens a banner link (see {@link ClickDebouncer#openLink}). */
    public static void jumpByLink(Context context, String linkType, String link) {
        ClickDebouncer.openLink(context, linkType, link);
    }

    /** The temporary-security (fingerprint pay) tip applies when the checker says it is available. */
    public static boolean isTempSecurityAvailable(TempSecurityChecker checker) {
        return checker != null && checker.isAvailable();
    }
}
