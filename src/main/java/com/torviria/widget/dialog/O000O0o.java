package com.torviria.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

/** Builder of a {@link VDialog} (title, message or view or list, buttons). */
public class O000O0o {
    private final Context context;
    private final VDialog dialog;

    public O000O0o(Context context, int style) {
        this.context = context;
        this.dialog = new VDialog(context, style);
    }

    /** Title. */
    public O000O0o O000000o(CharSequence title) {
        dialog.setTitle(title);
        return this;
    }

    /** Title from a string resource. */
    public O000O0o O000000o(int titleRes) {
        dialog.setTitle(context.getText(titleRes));
        return this;
    }

    /** An icon above a message, both from resources. */
    public O000O0o O000000o(int iconRes, int messageRes) {
        dialog.setIcon(iconRes);
        dialog.setMessage(context.getText(messageRes));
        return this;
    }

    /** Message. */
    public O000O0o O00000o0(CharSequence message) {
        dialog.setMessage(message);
        return this;
    }

    /** Message. */
    public O000O0o O00000o(CharSequence message) {
        dialog.setMessage(message);
        return this;
    }

    /** Message from a string resource. */
    public O000O0o O00000Oo(int messageRes) {
        dialog.setMessage(context.getText(messageRes));
        return this;
    }

    /** Custom content view. */
    public O000O0o O000000o(View view) {
        dialog.setView(view);
        return this;
    }

    /** Positive button. */
    public O000O0o O000000o(CharSequence text, DialogInterface.OnClickListener listener) {
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, text, listener);
        return this;
    }

    /** Positive button with a string resource. */
    public O000O0o O000000o(int textRes, DialogInterface.OnClickListener listener) {
        return O000000o(context.getText(textRes), listener);
    }

    /** Negative button. */
    public O000O0o O00000Oo(CharSequence text, DialogInterface.OnClickListener listener) {
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, text, listener);
        return this;
    }

    /** Negative button with a string resource. */
    public O000O0o O00000Oo(int textRes, DialogInterface.OnClickListener listener) {
        return O00000Oo(context.getText(textRes), listener);
    }

    /** Dismiss listener. */
    public O000O0o O000000o(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
        return this;
    }

    /** Single-choice list; a click reports the position. */
    public O000O0o O000000o(ListAdapter adapter, int checkedItem, DialogInterface.OnClickListener listener) {
        dialog.setSingleChoiceItems(adapter, checkedItem, listener);
        return this;
    }

    /** The message TextView (for spans and links). */
    public TextView O00000oo() {
        return dialog.getMessageView();
    }

    /** Creates the dialog. */
    public Dialog O0000OOo() {
        return dialog;
    }
}
