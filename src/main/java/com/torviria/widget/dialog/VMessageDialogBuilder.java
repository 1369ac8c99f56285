/*
 * Creates its VMessageDialog once, in the constructor. Each setter applies its value to that
 * dialog straight away, with resource ids resolved through context.getText. create hands back that
 * same instance, so calling it twice gives one dialog, and setters called after create still
 * change it.
 */
package com.torviria.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;

/** Builder of a {@link VMessageDialog}. */
public class VMessageDialogBuilder {
    private final Context context;
    private final VMessageDialog dialog;

    public VMessageDialogBuilder(Context context, int style) {
        this.context = context;
        // The dialog exists from construction, so the builder's setters act on it immediately.
        this.dialog = new VMessageDialog(context, style);
    }

    /** Title from a string resource. */
    public VMessageDialogBuilder setTitle(int titleRes) {
        dialog.setTitle(context.getText(titleRes));
        return this;
    }

    /** Message. */
    public VMessageDialogBuilder setMessage(CharSequence message) {
        dialog.setMessage(message);
        return this;
    }

    /** Message from a string resource. */
    public VMessageDialogBuilder setMessage(int messageRes) {
        dialog.setMessage(context.getText(messageRes));
        return this;
    }

    /** Positive button. */
    public VMessageDialogBuilder setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getText(textRes), listener);
        return this;
    }

    /** Negative button. */
    public VMessageDialogBuilder setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getText(textRes), listener);
        return this;
    }

    /** Creates the dialog. */
    public VMessageDialog create() {
        // No copy is made; the returned dialog is the one the setters have been filling.
        return dialog;
    }
}
