/*
 * Wraps a VCustomViewDialog created in the constructor and forwards each setter straight to it,
 * returning the builder for chaining. create returns that same instance, so one builder yields one
 * dialog, and setter calls made after create still change it.
 */
package com.torviria.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/** Builder of a {@link VCustomViewDialog}. */
public class VCustomViewDialogBuilder {
    private final VCustomViewDialog dialog;

    public VCustomViewDialogBuilder(Context context, int style) {
        this.dialog = new VCustomViewDialog(context, style);
    }

    /** Title. */
    public VCustomViewDialogBuilder setTitle(CharSequence title) {
        dialog.setTitle(title);
        return this;
    }

    /** Custom content view. */
    public VCustomViewDialogBuilder setView(View view) {
        dialog.setView(view);
        return this;
    }

    /** Positive button. */
    public VCustomViewDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        // Buttons are stored under the DialogInterface BUTTON_* constants, which are also what
        // VCustomViewDialog.getDialogButton takes.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, text, listener);
        return this;
    }

    /** Negative button. */
    public VCustomViewDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, text, listener);
        return this;
    }

    /** Creates the dialog. */
    public VCustomViewDialog create() {
        return dialog;
    }
}
