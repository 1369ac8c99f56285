package com.vivo.wallet.base.account;

/** Events of the user's account. */
public class AccountEvents {
    /** The user signed out of the system account; pages that need an account close. */
    public static class AccountSignOutEvent {
        private final String reason;

        public AccountSignOutEvent(String reason) {
            this.reason = reason;
        }

        public String getReason() {
            return reason;
        }
    }
}
