package com.torviria.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

/** Builder of a {@link VDialog} (title, message or view or list, buttons). */
public class VDialogBuilder {
    private final Context context;
    private final VDialog dialog;

    public VDialogBuilder(Context context, int style) {
        this.context = context;
        this.dialog = new VDialog(context, style);
    }

    /** Title. */
    public VDialogBuilder setTitle(CharSequence title) {
        dialog.setTitle(title);
        return this;
    }

    /** Title from a string resource. */
    public VDialogBuilder setTitle(int titleRes) {
        dialog.setTitle(context.getText(titleRes));
        return this;
    }

    /** An icon above a message, both from resources. */
    public VDialogBuilder setIconAndMessage(int iconRes, int messageRes) {
        dialog.setIcon(iconRes);
        dialog.setMessage(context.getText(messageRes));
        return this;
    }

    /** Message. */
    public VDialogBuilder setMessage(CharSequence message) {
        dialog.setMessage(message);
        return this;
    }

    /** Message. */
    public VDialogBuilder O00000o(CharSequence message) {
        dialog.setMessage(message);
        return this;
    }

    /** Message from a string resource. */
    public VDialogBuilder setMessage(int messageRes) {
        dialog.setMessage(context.getText(messageRes));
        return this;
    }

    /** Custom content view. */
    public VDialogBuilder setView(View view) {
        dialog.setView(view);
        return this;
    }

    /** Positive button. */
    public VDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, text, listener);
        return this;
    }

    /** Positive button with a string resource. */
    public VDialogBuilder setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
        return setPositiveButton(context.getText(textRes), listener);
    }

    /** Negative button. */
    public VDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, text, listener);
        return this;
    }

    /** Negative button with a string resource. */
    public VDialogBuilder setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
        return setNegativeButton(context.getText(textRes), listener);
    }

    /** Dismiss listener. */
    public VDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
        return this;
    }

    /** Single-choice list; a click reports the position. */
    public VDialogBuilder setSingleChoiceItems(ListAdapter adapter, int checkedItem, DialogInterface.OnClickListener listener) {
        dialog.setSingleChoiceItems(adapter, checkedItem, listener);
        return this;
    }

    /** The message TextView (for spans and links). */
    public TextView getMessageView() {
        return dialog.getMessageView();
    }

    /** Creates the dialog. */
    public Dialog create() {
        return dialog;
    }
}
