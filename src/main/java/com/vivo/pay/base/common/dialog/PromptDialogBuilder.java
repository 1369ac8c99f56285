package com.vivo.pay.base.common.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * A two-button prompt of the pay module (no network, please sign in): title, message, a positive
 * button that closes the dialog and runs {@link #onPositive()}, and a negative button that only
 * closes it. T is the subclass, so the setters chain in its type.
 */
public abstract class PromptDialogBuilder<T extends PromptDialogBuilder<T>> {
    protected Context context;
    private CharSequence title;
    private CharSequence message;
    private CharSequence positiveText;
    private CharSequence negativeText;

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T setContext(Context context) {
        this.context = context;
        return self();
    }

    public T setTitle(CharSequence title) {
        this.title = title;
        return self();
    }

    public T setMessage(CharSequence message) {
        this.message = message;
        return self();
    }

    public T setPositiveText(CharSequence text) {
        this.positiveText = text;
        return self();
    }

    public T setNegativeText(CharSequence text) {
        this.negativeText = text;
        return self();
    }

    /** What the positive button does after closing the dialog. */
    protected abstract void onPositive();

    public AlertDialog build() {
        return new AlertDialogBuilder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, new AlertDialogBuilder.ButtonClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        onPositive();
                    }
                })
                .setNegativeButton(negativeText, null)
                .getDialog();
    }
}
