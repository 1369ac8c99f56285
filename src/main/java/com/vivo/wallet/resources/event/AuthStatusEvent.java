package com.vivo.wallet.resources.event;

/** Posted when real-name authentication finished, successfully or not. */
public class AuthStatusEvent {
    private final boolean success;

    public AuthStatusEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
