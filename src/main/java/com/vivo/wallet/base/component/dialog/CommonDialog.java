/*
 * Setters only record values, except cancelable, touch-outside and the dismiss listener, which
 * also update a dialog that already exists. Texts and buttons reach an AlertDialog only in build,
 * which creates a new one each time and shows it again if the old one was visible. Buttons are
 * added with null listeners, and once the dialog shows, bindButtons puts the caller's View
 * listeners on them, where a null listener means dismiss; it also centres the message for style 2
 * and makes the positive button bold. Many setters are aliases that end in the same few fields.
 */
package com.vivo.wallet.base.component.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

/**
 * The wallet's message dialog, set up fluently (title, message, up to two buttons whose click
 * listeners get the button view) and then built with {@link #build()}. {@link #show()} builds it
 * if that was not done. Message style 2 shows the message centred.
 */
public class CommonDialog {
    protected final Context context;
    private CharSequence title;
    private CharSequence message;
    private boolean showTitle = true;
    /**
     * Default 0 leaves the message aligned to the start; only 2 changes it.
     */
    private int messageStyle;
    private CharSequence positiveText;
    private View.OnClickListener positiveListener;
    private CharSequence negativeText;
    private View.OnClickListener negativeListener;
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;
    private DialogInterface.OnDismissListener dismissListener;
    private AlertDialog dialog;

    public CommonDialog(Context context) {
        this.context = context;
    }

    private CharSequence text(int resId) {
        // Resource id 0 gives null, which build treats as unset, so setTitle(0) drops the title
        // and setPositiveButton(0, l) drops that button.
        return resId == 0 ? null : context.getText(resId);
    }

    public CommonDialog setDialogTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public CommonDialog setTitle(int resId) {
        return setDialogTitle(text(resId));
    }

    public CommonDialog setTitleRes(int resId) {
        return setTitle(resId);
    }

    public CommonDialog setTitleText(int resId) {
        return setTitle(resId);
    }

    public CommonDialog withTitle(int resId) {
        return setTitle(resId);
    }

    public CommonDialog showTitle() {
        this.showTitle = true;
        return this;
    }

    public CommonDialog setDialogMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public CommonDialog setMessage(int resId) {
        return setDialogMessage(text(resId));
    }

    public CommonDialog setContentRes(int resId) {
        return setMessage(resId);
    }

    public CommonDialog setMessageText(int resId) {
        return setMessage(resId);
    }

    public CommonDialog setMessageText(CharSequence message) {
        return setDialogMessage(message);
    }

    public CommonDialog withMessage(int resId) {
        return setMessage(resId);
    }

    /** 2: the message is centred; otherwise it is aligned to the start. */
    public CommonDialog setMessageStyle(int style) {
        this.messageStyle = style;
        return this;
    }

    public CommonDialog setPositiveButton(CharSequence text, View.OnClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }

    public CommonDialog setPositiveButton(int resId, View.OnClickListener listener) {
        return setPositiveButton(text(resId), listener);
    }

    public CommonDialog withPositiveButton(int resId, View.OnClickListener listener) {
        return setPositiveButton(resId, listener);
    }

    public CommonDialog setNegativeButton(CharSequence text, View.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

    public CommonDialog setNegativeButton(int resId, View.OnClickListener listener) {
        return setNegativeButton(text(resId), listener);
    }

    /** A negative button that only closes the dialog. */
    public CommonDialog setNegativeButton(int resId) {
        // With a null listener, bindButton makes the click dismiss the dialog.
        return setNegativeButton(text(resId), null);
    }

    public CommonDialog setNegativeText(int resId) {
        return setNegativeButton(resId);
    }

    /** One button only. */
    public CommonDialog setSingleButton(CharSequence text, View.OnClickListener listener) {
        // Clearing the negative fields means the next build creates only the positive button.
        this.negativeText = null;
        this.negativeListener = null;
        return setPositiveButton(text, listener);
    }

    public CommonDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        // Applied to an already built dialog at once, unlike texts, which need build again.
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
        return this;
    }

    public CommonDialog setCanceledOnTouchOutside(boolean cancel) {
        this.canceledOnTouchOutside = cancel;
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(cancel);
        }
        return this;
    }

    public CommonDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
        if (dialog != null) {
            dialog.setOnDismissListener(listener);
        }
        return this;
    }

    /** Builds the dialog from what was set; call again after changing the texts. */
    public CommonDialog build() {
        // The old visibility is remembered so the new dialog can take the old one's place on
        // screen.
        boolean wasShowing = dialog != null && dialog.isShowing();
        if (wasShowing) {
            dialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (showTitle && title != null) {
            builder.setTitle(title);
        }
        if (message != null) {
            builder.setMessage(message);
        }
        if (positiveText != null) {
            // A null listener here; bindButtons replaces the button's click listener once the
            // dialog shows, so AlertDialog's built-in close on click does not happen.
            builder.setPositiveButton(positiveText, null);
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, null);
        }
        dialog = builder.create();
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setOnDismissListener(dismissListener);
        // The buttons and the message view can be looked up only after show, so binding waits for
        // it; it runs again on every show.
        dialog.setOnShowListener(d -> bindButtons());
        if (wasShowing) {
            dialog.show();
        }
        return this;
    }

    private void bindButtons() {
        bindButton(dialog.getButton(DialogInterface.BUTTON_POSITIVE), positiveListener);
        bindButton(dialog.getButton(DialogInterface.BUTTON_NEGATIVE), negativeListener);
        TextView messageView = dialog.findViewById(android.R.id.message);
        // android.R.id.message is the AlertDialog's message view; only style 2 centres it.
        if (messageView != null && messageStyle == 2) {
            messageView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }
        Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (positive != null) {
            positive.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    private void bindButton(Button button, View.OnClickListener listener) {
        if (button == null) {
            return;
        }
        // The listener is read from the fields on each show, so a listener changed while the
        // dialog is showing takes effect at the next show. A caller's listener that should close
        // the dialog must call dismiss itself.
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            } else {
                dismiss();
            }
        });
    }

    public CommonDialog buildDialog() {
        return build();
    }

    public CommonDialog create() {
        return build();
    }

    public AlertDialog getDialog() {
        return dialog;
    }

    public void show() {
        // Builds only the first time; later changes to texts need an explicit build.
        if (dialog == null) {
            build();
        }
        dialog.show();
    }

    public void dismiss() {
        // Does nothing when the dialog was never built or is already hidden.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
