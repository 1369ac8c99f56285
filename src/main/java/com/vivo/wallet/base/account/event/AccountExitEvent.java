package com.vivo.wallet.base.account.event;

/** Posted when the user left the wallet account (signed out from the account error page). */
public class AccountExitEvent {
    private final long time = System.currentTimeMillis();

    public long getTime() {
        return time;
    }
}
