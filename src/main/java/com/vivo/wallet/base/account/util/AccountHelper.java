/*
 * Delegates the phone and user-id lookups to the helper package's AccountHelper, which returns ""
 * when no system account exists.
 */
package com.vivo.wallet.base.account.util;

import android.content.Context;

public class AccountHelper {
    public static String getPhone(Context context) {
        return com.vivo.wallet.base.account.helper.AccountHelper.getPhone(context);
    }

    public static String getUserId(Context context) {
        return com.vivo.wallet.base.account.helper.AccountHelper.getUserId(context);
    }
}
