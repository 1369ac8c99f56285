package com.vivo.wallet.base.account.helper;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.vivo.pay.base.VivoNfcPayApplication;
import com.vivo.wallet.base.account.util.AccountCache;
import com.vivo.wallet.base.utils.LogUtils;

/**
 * The user's system account (type {@value VivoNfcPayApplication#ACCOUNT_TYPE}, read through Android's
 * AccountManager) and the wallet session kept in AccountCache. The other account helpers delegate here.
 */
public class AccountHelper {
    private static final String TAG = "AccountHelper";
    public static final String KEY_OPENID = "openid";
    public static final String KEY_UID = "uid";
    public static final String KEY_PHONE = "phone";

    private static Context context() {
        return VivoNfcPayApplication.getInstance();
    }

    public static Account getAccount(Context context) {
        Account[] accounts = AccountManager.get(context).getAccountsByType(VivoNfcPayApplication.ACCOUNT_TYPE);
        return accounts.length > 0 ? accounts[0] : null;
    }

    private static String userData(Context context, String key) {
        Context c = context == null ? context() : context;
        Account account = getAccount(c);
        if (account == null) {
            return "";
        }
        String value = AccountManager.get(c).getUserData(account, key);
        return value == null ? "" : value;
    }

    /** Signed in: a system account is present. */
    public static boolean isLogin() {
        return getAccount(context()) != null;
    }

    public static String getOpenId() {
        String cached = AccountCache.getOpenId();
        return cached.isEmpty() ? userData(null, KEY_OPENID) : cached;
    }

    public static String getUserId(Context context) {
        return userData(context, KEY_UID);
    }

    public static String getPhone(Context context) {
        return userData(context, KEY_PHONE);
    }

    /** Opens the system's add-account (sign-in) flow. */
    public static void toLogin(Activity activity) {
        if (activity == null) {
            return;
        }
        AccountManager.get(activity).addAccount(VivoNfcPayApplication.ACCOUNT_TYPE, null, null, null,
                activity, null, null);
    }

    /** Opens the system's account settings page. */
    public static void toAccountPage(Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            activity.startActivity(new Intent(Settings.ACTION_SYNC_SETTINGS));
        } catch (ActivityNotFoundException e) {
            LogUtils.w(TAG, "no account settings page", e);
        }
    }

    /**
     * Starts sign-in on behalf of {@code fromPackage}: {@code type} 1 is a new sign-in (the session is
     * cleared first); {@code extra} is passed on to the sign-in page.
     */
    public static void start(Activity activity, int type, String fromPackage, String extra) {
        LogUtils.i(TAG, "start login type=" + type + " from=" + fromPackage);
        if (type == 1) {
            AccountSession.clearSession(activity);
        }
        toLogin(activity);
    }
}
