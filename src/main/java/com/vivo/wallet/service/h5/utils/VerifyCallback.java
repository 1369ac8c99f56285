package com.vivo.wallet.service.h5.utils;

import com.vivo.wallet.service.h5.config.VerifyResult;

/** Progress and outcome of a face verification. */
public interface VerifyCallback {
    /** A step reported by the capture SDK (code, stage, message). */
    void onSDKResponse(Integer code, String stage, String message);

    void onServerVerifySuccess(VerifyResult result);

    /** The verification failed; code "1003" means it was not completed (no toast). */
    void onVerifyFail(String code, String message);
}
