package fingerauth;

/**
 * Result of a fingerprint or device-credential check. Codes passed to onAuthSucceeded say how the
 * user was verified: 15 fingerprint, 1 device credential, 32768 keyguard dismissed.
 */
public interface FingerAuthCallback {

    void onAuthSucceeded(int authType);

    /** A finger was read but not recognised. */
    void onAuthFailed(int authType);

    /**
     * The check stopped with an error (FingerprintManager/BiometricPrompt error code).
     *
     * @return true when the error was handled here and the caller should not go on
     */
    boolean onAuthError(int errorCode);

    void onAuthCanceled(int errorCode, CharSequence message);

    /** The user chose the password instead of the fingerprint. */
    void onSwitchToPassword();
}
