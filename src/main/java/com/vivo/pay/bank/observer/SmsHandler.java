/*
 * The handler runs on the main looper, so the field is updated on the UI thread whichever thread
 * posts the message. The field is held weakly, so a closed page is skipped rather than kept alive.
 */
package com.vivo.pay.bank.observer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;

import java.lang.ref.WeakReference;

/** Puts a verification code read from an incoming SMS into the code field (main thread). */
public class SmsHandler extends Handler {

    public static final int MSG_SMS_CODE = 1;

    private final WeakReference<EditText> codeField;

    public SmsHandler(EditText codeField) {
        super(Looper.getMainLooper());
        this.codeField = new WeakReference<>(codeField);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != MSG_SMS_CODE || !(msg.obj instanceof String)) {
            return;
        }
        EditText field = codeField.get();
        if (field != null) {
            String code = (String) msg.obj;
            field.setText(code);
            // The cursor is placed after the last digit so further typing continues at the end.
            field.setSelection(code.length());
        }
    }
}
