/*
 * Records the login flag in the wallet store, written synchronously with commit.
 */
package com.vivo.wallet.base.util;

public class SpUtils {
    public static void setLoginState(boolean loggedIn) {
        com.vivo.wallet.base.utils.SpUtils.setLoginFlag(loggedIn);
    }
}
