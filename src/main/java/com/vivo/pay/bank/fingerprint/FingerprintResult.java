/*
 * Immutable pair of a fingerprint error code and its message, both final and set only by the
 * constructor, with no null check on the message.
 */
package com.vivo.pay.bank.fingerprint;

/** An error of the fingerprint prompt: code and message. */
public class FingerprintResult {

    private final int errorCode;
    private final CharSequence errorMessage;

    public FingerprintResult(int errorCode, CharSequence errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public CharSequence getErrorMessage() {
        return errorMessage;
    }
}
