/*
 * Static pass-throughs to AccountHelper for the open id and the user id; each gives "" rather than
 * null when the system account or the value is missing.
 */
package com.vivo.wallet.base.account.info;

import android.content.Context;

import com.vivo.wallet.base.account.helper.AccountHelper;

public class AccountInfo {
    public static String getOpenId() {
        return AccountHelper.getOpenId();
    }

    public static String getUid(Context context) {
        return AccountHelper.getUserId(context);
    }
}
