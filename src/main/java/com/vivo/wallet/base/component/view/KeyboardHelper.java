package com.vivo.wallet.base.component.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.EditText;

/** The wallet keypad bound to one field of a page. */
public class KeyboardHelper extends InputKeyboard {
    public KeyboardHelper(Context context, ViewGroup container) {
        super(context, container);
    }

    /**
     * Binds {@code editText}: typing goes through the keypad in {@code mode}; with {@code showNow}
     * the keypad opens at once; with {@code showOnTouch} a tap on the field opens it.
     */
    public void attach(final EditText editText, final int mode, boolean showNow, boolean showOnTouch) {
        if (editText == null) {
            return;
        }
        editText.setShowSoftInputOnFocus(false);
        if (showOnTouch) {
            editText.setOnClickListener(v -> show(editText, mode));
        }
        if (showNow) {
            show(editText, mode);
        } else {
            setMode(mode);
        }
    }
}
