/*
 * Each onChange reads the newest inbox message of the last two minutes, extracts a code from its
 * body and posts it to the handler. A code equal to the one posted last is skipped. Extraction
 * prefers a number next to a keyword, then falls back to any standalone run of 4 to 8 digits.
 */
package com.vivo.pay.bank.observer;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.vivo.pay.base.VivoNfcPayApplication;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Watches the SMS inbox; when a message with a 4 to 8 digit verification code arrives, the code
 * goes to the {@link SmsHandler}. Without the READ_SMS permission nothing is read.
 */
public class SmsContentObserver extends ContentObserver {

    private static final String TAG = "SmsContentObserver";
    private static final Uri INBOX = Uri.parse("content://sms/inbox");
    /**
     * The lookarounds stop a run from being cut out of a longer number, so a 16 digit card number
     * gives no 4 to 8 digit match.
     */
    private static final Pattern CODE = Pattern.compile("(?<![0-9])([0-9]{4,8})(?![0-9])");
    private static final String KEYWORD = "(?:验证码|校验码|动态码|动态密码|(?i:code))";
    /**
     * Up to 8 characters may sit between keyword and code, none of them a digit, comma, full stop
     * or semicolon. "Code: 123456" yields 123456, but a number after the next comma is not taken.
     */
    private static final Pattern CODE_AFTER_KEYWORD =
            Pattern.compile(KEYWORD + "[^0-9，,。;；]{0,8}?([0-9]{4,8})(?![0-9])");
    private static final Pattern CODE_BEFORE_KEYWORD =
            Pattern.compile("(?<![0-9])([0-9]{4,8})(?![0-9])[^0-9，,。;；]{0,8}?" + KEYWORD);
    /** Only messages of the last two minutes are considered. */
    private static final long MAX_AGE_MS = 2 * 60 * 1000L;

    private final SmsHandler handler;
    /**
     * onChange may fire more than once for one message; remembering the last code keeps the same
     * code from being posted twice.
     */
    private String lastCode;

    public SmsContentObserver(SmsHandler handler) {
        super(handler);
        this.handler = handler;
    }

    @Override
    public void onChange(boolean selfChange) {
        onChange(selfChange, null);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        Context context = VivoNfcPayApplication.getInstance().getApplicationContext();
        String code = readLatestCode(context);
        if (code != null && !code.equals(lastCode)) {
            lastCode = code;
            handler.obtainMessage(SmsHandler.MSG_SMS_CODE, code).sendToTarget();
        }
    }

    static String extractCode(String body) {
        if (body == null) {
            return null;
        }
        Matcher m = CODE_AFTER_KEYWORD.matcher(body);
        if (m.find()) {
            return m.group(1);
        }
        m = CODE_BEFORE_KEYWORD.matcher(body);
        if (m.find()) {
            return m.group(1);
        }
        m = CODE.matcher(body);
        return m.find() ? m.group(1) : null;
    }

    private String readLatestCode(Context context) {
        long since = System.currentTimeMillis() - MAX_AGE_MS;
        // Rows are sorted newest first and only the first is read, so older messages in the window
        // are ignored even if they hold codes.
        try (Cursor cursor = context.getContentResolver().query(INBOX, new String[]{"body", "date"},
                "date > ?", new String[]{String.valueOf(since)}, "date DESC")) {
            if (cursor != null && cursor.moveToFirst()) {
                return extractCode(cursor.getString(0));
            }
        } catch (SecurityException e) {
            // A missing READ_SMS permission ends here as a null result, so onChange posts nothing.
            Log.w(TAG, "no permission to read SMS");
        } catch (RuntimeException e) {
            Log.w(TAG, "reading SMS failed: " + e.getMessage());
        }
        return null;
    }
}
