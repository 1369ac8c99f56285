package com.vivo.pay.bank.event;

/** Posted when the camera permission for face verification was denied. */
public class PermissionDeniedEvent {

    @Override
    public String toString() {
        return "PermissionDeniedEvent{}";
    }
}
