package com.vivo.pay.base.core.task;

import android.text.TextUtils;
import android.util.Log;

import com.vivo.pay.base.bank.helper.BankErrorHandler;

/**
 * The failure of a card operation run by {@link com.vivo.pay.base.core.CardManager}: a code
 * ("-1" for a system error, TSM codes such as "...0011" for card busy), a message for the user and
 * a detail for logs and tracking.
 */
public class OperationError {
    private static final String TAG = "OperationError";

    public static final String CODE_SYSTEM = "-1";

    private final String code;
    private final String message;
    private final String detail;

    public OperationError(String code, String message) {
        this(code, message, message);
    }

    public OperationError(String code, String message, String detail) {
        this.code = code;
        this.message = message;
        this.detail = detail;
    }

    public String getCode() {
        return code;
    }

    public String getErrorCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getErrorMsg() {
        return message;
    }

    public String getMsg() {
        return message;
    }

    public String getDetail() {
        return detail;
    }

    /** Logs the error. */
    public static void log(OperationError error) {
        if (error != null) {
            Log.w(TAG, "operation failed: " + error);
        }
    }

    public static void logError(OperationError error) {
        log(error);
    }

    /** Logs the error and shows its message to the user. */
    public static void handle(OperationError error) {
        handle(error, null);
    }

    public static void handleError(OperationError error) {
        handle(error, null);
    }

    /** Logs the error and shows its message, or fallback when it has none. */
    public static void handle(OperationError error, String fallback) {
        log(error);
        String text = error != null && !TextUtils.isEmpty(error.getMessage()) ? error.getMessage() : fallback;
        BankErrorHandler.show(text);
    }

    @Override
    public String toString() {
        return "OperationError{code=" + code + ", message=" + message + ", detail=" + detail + "}";
    }
}
