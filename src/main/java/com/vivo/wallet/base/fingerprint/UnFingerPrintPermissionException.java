package com.vivo.wallet.base.fingerprint;

/** Thrown when the app may not use the fingerprint hardware. */
public class UnFingerPrintPermissionException extends Exception {
    public UnFingerPrintPermissionException() {
        super("fingerprint permission not granted");
    }

    public UnFingerPrintPermissionException(String message) {
        super(message);
    }
}
