/*
 * Collects dialog settings in fields, and create builds a single AlertDialog from them and keeps
 * it. getDialog and show call create themselves, so any of them may come first. Button clicks pass
 * through wrap to the caller's ButtonClickListener. Buttons exist only once the dialog is shown,
 * so applyHighlight runs from the dialog's show listener, and again whenever setHighlightButton or
 * setTextColor is called while the dialog is showing.
 */
package com.vivo.pay.base.common.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

/**
 * Builds and then holds one alert dialog: title, message or custom view, up to two buttons, and
 * which button is emphasised (DialogInterface.BUTTON_POSITIVE/NEGATIVE/NEUTRAL). The terminal
 * calls (create, build, setButtonStyle ...) return the builder, which then shows, tells and
 * dismisses its dialog.
 */
public class AlertDialogBuilder {
    /** Colour of the emphasised button. */
    public static final int HIGHLIGHT_COLOR = Color.rgb(0x41, 0x6F, 0xFC);

    private final Context context;
    private CharSequence title;
    private CharSequence message;
    private View view;
    private boolean cancelable = true;
    private CharSequence positiveText;
    private CharSequence negativeText;
    private ButtonClickListener positiveListener;
    private ButtonClickListener negativeListener;
    private DialogInterface.OnCancelListener cancelListener;
    /**
     * 0 means no emphasised button; the DialogInterface.BUTTON_* constants are all negative, so 0
     * never names a button.
     */
    private int highlightButton = 0;
    /**
     * Null leaves the buttons in their theme colour.
     */
    private Integer buttonTextColor;
    private AlertDialog dialog;

    /**
     * Listener of a dialog button. Override either onClick or onButtonClick: the dialog calls
     * onButtonClick, which by default hands over to onClick; onClick by default closes the dialog.
     */
    public abstract static class ButtonClickListener implements DialogInterface.OnClickListener {
        /**
         * If a subclass overrides onButtonClick without calling onClick, the dialog stays open
         * after the click.
         */
        public void onButtonClick(DialogInterface dialog, int which) {
            onClick(dialog, which);
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    public AlertDialogBuilder(Context context) {
        this.context = context;
    }

    private CharSequence text(int resId) {
        // Resource id 0 yields null, and a null title, message or button text is left out when the
        // dialog is built.
        return resId == 0 ? null : context.getText(resId);
    }

    public AlertDialogBuilder setTitle(int resId) {
        return setTitle(text(resId));
    }

    public AlertDialogBuilder setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public AlertDialogBuilder setMessage(int resId) {
        return setMessage(text(resId));
    }

    public AlertDialogBuilder setMessageRes(int resId) {
        return setMessage(resId);
    }

    public AlertDialogBuilder setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public AlertDialogBuilder setView(View view) {
        this.view = view;
        return this;
    }

    public AlertDialogBuilder setCustomView(View view) {
        return setView(view);
    }

    public AlertDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        // Also updates a dialog that is already built, whereas texts, listeners and the cancel
        // listener only count before create.
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
        return this;
    }

    public AlertDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
        this.cancelListener = listener;
        return this;
    }

    public AlertDialogBuilder setPositiveButton(int resId, ButtonClickListener listener) {
        return setPositiveButton(text(resId), listener);
    }

    public AlertDialogBuilder setPositiveButton(CharSequence text, ButtonClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }

    public AlertDialogBuilder setNegativeButton(int resId, ButtonClickListener listener) {
        return setNegativeButton(text(resId), listener);
    }

    public AlertDialogBuilder setNegativeButton(CharSequence text, ButtonClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

    /** Emphasises the given button (DialogInterface.BUTTON_*). */
    public AlertDialogBuilder setHighlightButton(int which) {
        this.highlightButton = which;
        applyHighlight();
        return this;
    }

    public AlertDialogBuilder setButtonStyle(int which) {
        return setHighlightButton(which);
    }

    public AlertDialogBuilder setButtonType(int which) {
        return setHighlightButton(which);
    }

    public AlertDialogBuilder setDefaultButton(int which) {
        return setHighlightButton(which);
    }

    /** Text colour of the dialog's buttons. */
    public AlertDialogBuilder setTextColor(int color) {
        this.buttonTextColor = color;
        applyHighlight();
        return this;
    }

    /** Builds the dialog (once). */
    public AlertDialogBuilder create() {
        // Once built, later setters for title, message, view, buttons or the cancel listener no
        // longer change this dialog.
        if (dialog != null) {
            return this;
        }
        AlertDialog.Builder b = new AlertDialog.Builder(context);
        if (title != null) {
            b.setTitle(title);
        }
        // A custom view replaces the message, so when both are set only the view is shown.
        if (view != null) {
            b.setView(view);
        } else if (message != null) {
            b.setMessage(message);
        }
        if (positiveText != null) {
            b.setPositiveButton(positiveText, wrap(positiveListener));
        }
        if (negativeText != null) {
            b.setNegativeButton(negativeText, wrap(negativeListener));
        }
        b.setCancelable(cancelable);
        if (cancelListener != null) {
            b.setOnCancelListener(cancelListener);
        }
        dialog = b.create();
        // The show listener fires on every show, and the buttons exist by then, so the colours are
        // applied here.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                applyHighlight();
            }
        });
        return this;
    }

    /** Builds the dialog with the given button emphasised. */
    public AlertDialogBuilder create(int highlightButton) {
        // Set before create, but on a dialog that is already built it only takes effect at the
        // next applyHighlight, which runs on the next show.
        this.highlightButton = highlightButton;
        return create();
    }

    public AlertDialogBuilder build() {
        return create();
    }

    public AlertDialogBuilder build(int highlightButton) {
        return create(highlightButton);
    }

    public AlertDialog getDialog() {
        // Builds the dialog first when needed, so the result is never null.
        create();
        return dialog;
    }

    public void show() {
        create();
        // Showing a dialog on a finishing or destroyed activity fails for want of a valid window
        // token, so the call is skipped; the dialog is still built.
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return;
        }
        // Repeated show calls while the dialog is open do nothing.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private DialogInterface.OnClickListener wrap(final ButtonClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // Without a listener, the button just closes the dialog.
                if (listener != null) {
                    listener.onButtonClick(d, which);
                } else {
                    d.dismiss();
                }
            }
        };
    }

    private void applyHighlight() {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        // The common text colour covers only the positive and negative buttons; the neutral button
        // keeps its own colour.
        if (buttonTextColor != null) {
            for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
                Button b = dialog.getButton(which);
                if (b != null) {
                    b.setTextColor(buttonTextColor);
                }
            }
        }
        // Applied after the common text colour, so the emphasised button stays highlighted even
        // when setTextColor is used.
        if (highlightButton != 0) {
            Button button = dialog.getButton(highlightButton);
            if (button != null) {
                button.setTextColor(HIGHLIGHT_COLOR);
            }
        }
    }
}
