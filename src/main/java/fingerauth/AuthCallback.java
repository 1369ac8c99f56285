package fingerauth;

/** Result of the pre-Android-9 fingerprint check and device unlock (same codes as FingerAuthCallback). */
public interface AuthCallback {

    void onSuccess(int authType);

    void onFailed(int authType);

    void onError(int errorCode);
}
