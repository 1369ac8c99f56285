package com.vivo.wallet.face.listener;

/** Answer of the face-status query. */
public interface FaceVerifyListener {
    /** @param isOld "1" when the user's face record is an earlier one */
    void onFaceCheckResult(String orderNo, String isOld);

    void onFaceCheckError(String errorCode);
}
