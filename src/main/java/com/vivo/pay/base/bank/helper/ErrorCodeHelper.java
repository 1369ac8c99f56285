package com.vivo.pay.base.bank.helper;

import android.text.TextUtils;

/** Shows the message of a failed request: the server's text, or a general one with the code. */
public final class ErrorCodeHelper {
    private ErrorCodeHelper() {
    }

    public static void showErrorMessage(String msg, String code) {
        BankErrorHandler.report(code, msg);
        if (!TextUtils.isEmpty(msg)) {
            BankErrorHandler.show(msg);
        } else {
            BankErrorHandler.show(TextUtils.isEmpty(code) ? "请求失败，请稍后重试" : "请求失败，请稍后重试（" + code + "）");
        }
    }
}
