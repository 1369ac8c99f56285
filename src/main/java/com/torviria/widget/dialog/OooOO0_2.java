package com.torviria.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/** Builder of an {@link OooO_2} dialog. */
public class OooOO0_2 {
    private final OooO_2 dialog;

    public OooOO0_2(Context context, int style) {
        this.dialog = new OooO_2(context, style);
    }

    /** Title. */
    public OooOO0_2 OooOooO(CharSequence title) {
        dialog.setTitle(title);
        return this;
    }

    /** Custom content view. */
    public OooOO0_2 OooOooo(View view) {
        dialog.setView(view);
        return this;
    }

    /** Positive button. */
    public OooOO0_2 OooOoOO(CharSequence text, DialogInterface.OnClickListener listener) {
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, text, listener);
        return this;
    }

    /** Negative button. */
    public OooOO0_2 OooOo0(CharSequence text, DialogInterface.OnClickListener listener) {
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, text, listener);
        return this;
    }

    /** Creates the dialog. */
    public OooO_2 OooO00o() {
        return dialog;
    }
}
