/*
 * Wraps an AlertDialog.Builder: each setter forwards to it, and create() turns it into one
 * AlertDialog that is kept and reused, so setters called after that no longer change the dialog.
 * The main button is recoloured by highlight(), which acts only on a showing dialog. A
 * setMainButton call before show just records the choice, and the show listener that create()
 * installs applies it when the dialog appears.
 */
package dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

/**
 * The wallet's plain two-button dialog: title, message or custom view, positive and negative
 * buttons, one of which may be set as the main (highlighted) button. Setters chain; create() or
 * build() makes the dialog, show() shows it (making it first if needed).
 */
public class CarKeyDialogBuilder {
    private static final int MAIN_BUTTON_COLOR = Color.parseColor("#FF415FFF");

    /** Called when a button of the dialog is tapped; the dialog is dismissed afterwards. */
    public interface OnButtonClickListener {
        void onClick(DialogInterface dialog, int which);
    }

    private final Context context;
    private final AlertDialog.Builder builder;
    /**
     * Null until create(); from then on show and dismiss act on this same instance.
     */
    private AlertDialog dialog;
    /**
     * 0 means no main button; the DialogInterface.BUTTON_* constants are all negative, so none of
     * them collides with it.
     */
    private int mainButton;

    public CarKeyDialogBuilder(Context context) {
        this.context = context;
        this.builder = new AlertDialog.Builder(context);
    }

    public CarKeyDialogBuilder setTitle(CharSequence title) {
        builder.setTitle(title);
        return this;
    }

    public CarKeyDialogBuilder setTitleRes(int titleRes) {
        // getString resolves the id at once, so an unknown id throws here rather than when the
        // dialog shows.
        return setTitle(context.getString(titleRes));
    }

    public CarKeyDialogBuilder setMessage(CharSequence message) {
        builder.setMessage(message);
        return this;
    }

    public CarKeyDialogBuilder setMessageRes(int messageRes) {
        return setMessage(context.getString(messageRes));
    }

    public CarKeyDialogBuilder setView(View view) {
        builder.setView(view);
        return this;
    }

    public CarKeyDialogBuilder setPositiveButton(CharSequence text, OnButtonClickListener listener) {
        builder.setPositiveButton(text, wrap(listener));
        return this;
    }

    public CarKeyDialogBuilder setPositiveButtonRes(int textRes, OnButtonClickListener listener) {
        return setPositiveButton(context.getString(textRes), listener);
    }

    public CarKeyDialogBuilder setNegativeButton(CharSequence text, OnButtonClickListener listener) {
        builder.setNegativeButton(text, wrap(listener));
        return this;
    }

    public CarKeyDialogBuilder setNegativeButtonRes(int textRes, OnButtonClickListener listener) {
        return setNegativeButton(context.getString(textRes), listener);
    }

    public CarKeyDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
        builder.setOnCancelListener(listener);
        return this;
    }

    public CarKeyDialogBuilder setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    /** The button (DialogInterface.BUTTON_POSITIVE/NEGATIVE/NEUTRAL) drawn as the main one. */
    public CarKeyDialogBuilder setMainButton(int which) {
        this.mainButton = which;
        // Recolours right away only if the dialog is already showing; otherwise the show listener
        // does it later.
        highlight();
        return this;
    }

    /** Same as setMainButton: the style marks which button is the main one. */
    public CarKeyDialogBuilder setButtonStyle(int which) {
        return setMainButton(which);
    }

    public CarKeyDialogBuilder create() {
        if (dialog == null) {
            // The null check makes create(), build() and show() reuse one dialog instead of
            // building a new one each call.
            dialog = builder.create();
            // Buttons are only laid out once the dialog shows, so the highlight is applied from
            // here.
            dialog.setOnShowListener(d -> highlight());
        }
        return this;
    }

    public CarKeyDialogBuilder build() {
        return create();
    }

    public CarKeyDialogBuilder show() {
        create();
        dialog.show();
        return this;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public AlertDialog getDialog() {
        return dialog;
    }

    private void highlight() {
        // Needs a showing dialog and a chosen button; a which value with no matching button yields
        // null and is skipped.
        if (dialog == null || mainButton == 0 || !dialog.isShowing()) {
            return;
        }
        Button button = dialog.getButton(mainButton);
        if (button != null) {
            button.setTextColor(MAIN_BUTTON_COLOR);
        }
    }

    private static DialogInterface.OnClickListener wrap(final OnButtonClickListener listener) {
        if (listener == null) {
            return null;
        }
        // A null listener stays null, so the button only closes the dialog; otherwise the method
        // reference adapts it to DialogInterface.OnClickListener.
        return listener::onClick;
    }
}
