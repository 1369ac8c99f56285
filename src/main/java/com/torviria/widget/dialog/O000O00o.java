package com.torviria.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;

/** Builder of an {@link O00oOooO} dialog. */
public class O000O00o {
    private final Context context;
    private final O00oOooO dialog;

    public O000O00o(Context context, int style) {
        this.context = context;
        this.dialog = new O00oOooO(context, style);
    }

    /** Title from a string resource. */
    public O000O00o O00000o(int titleRes) {
        dialog.setTitle(context.getText(titleRes));
        return this;
    }

    /** Message. */
    public O000O00o O0000OOo(CharSequence message) {
        dialog.setMessage(message);
        return this;
    }

    /** Message from a string resource. */
    public O000O00o O00000oO(int messageRes) {
        dialog.setMessage(context.getText(messageRes));
        return this;
    }

    /** Positive button. */
    public O000O00o O00000o0(int textRes, DialogInterface.OnClickListener listener) {
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getText(textRes), listener);
        return this;
    }

    /** Negative button. */
    public O000O00o O00000o(int textRes, DialogInterface.OnClickListener listener) {
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getText(textRes), listener);
        return this;
    }

    /** Creates the dialog. */
    public O00oOooO O0000Ooo() {
        return dialog;
    }
}
