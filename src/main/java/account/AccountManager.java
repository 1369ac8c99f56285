package account;

import android.app.Activity;

import com.vivo.wallet.base.account.helper.AccountHelper;

/** Sign-in state of the wallet user; the wallet's account helper under this name. */
public class AccountManager {

    public static boolean isLogin() {
        return AccountHelper.isLogin();
    }

    public static void login(Activity activity) {
        AccountHelper.toLogin(activity);
    }
}
