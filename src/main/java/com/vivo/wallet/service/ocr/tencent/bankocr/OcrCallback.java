package com.vivo.wallet.service.ocr.tencent.bankocr;

import com.vivo.wallet.service.ocr.tencent.bankocr.model.BankOcrVerifyResult;

/** Outcome of a bank-card scan. */
public interface OcrCallback {
    void onOcrSuccess(BankOcrVerifyResult result);

    /** The scanned card did not pass the server check. */
    void onVerifyFail(String code, String msg);

    /** The scan could not run or was cancelled. */
    void onFail(String code, String msg);
}
