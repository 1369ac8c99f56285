package com.vivo.pay.base.bank.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.vivo.pay.base.VivoNfcPayApplication;

/**
 * Handles the error replies of the bank requests: logs and counts them, and shows the server's
 * message to the user.
 */
public final class BankErrorHandler {
    private static final String TAG = "BankErrorHandler";

    private static String lastCode;
    private static String lastMessage;
    private static int errorCount;

    private BankErrorHandler() {
    }

    /** Records the error without telling the user. */
    public static synchronized void report(String code, String msg) {
        lastCode = code;
        lastMessage = msg;
        errorCount++;
        Log.w(TAG, "error code=" + code + " msg=" + msg);
    }

    /** Records the error and shows its message. */
    public static void handle(String code, String msg) {
        report(code, msg);
        show(msg);
    }

    public static void handleError(String code, String msg) {
        handle(code, msg);
    }

    public static synchronized String getLastCode() {
        return lastCode;
    }

    public static synchronized String getLastMessage() {
        return lastMessage;
    }

    public static synchronized int getErrorCount() {
        return errorCount;
    }

    /** Shows text as a short toast on the main thread; nothing for empty text. */
    public static void show(final String text) {
        VivoNfcPayApplication app = VivoNfcPayApplication.getInstance();
        final Context context = app == null ? null : app.getContext();
        if (TextUtils.isEmpty(text) || context == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
