package com.vivo.wallet.resources.event;

/** Result of turning the secure wallet payment on or off. */
public class SecureWalletPayEvent {
    private final boolean success;

    public SecureWalletPayEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
