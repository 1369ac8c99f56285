package widget;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * A dialog with a message, a cancel button (dismisses) and one option button whose click listener
 * the caller gives (it dismisses the dialog itself when done).
 */
public class OptionDialogBuilder {
    private final Context context;
    private CharSequence content;
    private CharSequence cancelText;
    private CharSequence confirmText;
    private View.OnClickListener confirmListener;
    private AlertDialog dialog;

    public OptionDialogBuilder(Context context) {
        this.context = context;
    }

    public OptionDialogBuilder setContentText(CharSequence text) {
        this.content = text;
        return this;
    }

    public OptionDialogBuilder setCancelText(CharSequence text) {
        this.cancelText = text;
        return this;
    }

    public OptionDialogBuilder setConfirmButton(CharSequence text, View.OnClickListener listener) {
        this.confirmText = text;
        this.confirmListener = listener;
        return this;
    }

    public OptionDialogBuilder build() {
        AlertDialog.Builder b = new AlertDialog.Builder(context).setMessage(content);
        if (cancelText != null) {
            b.setNegativeButton(cancelText, (d, which) -> d.dismiss());
        }
        if (confirmText != null) {
            // set without a listener here so the dialog stays open until the caller dismisses it
            b.setPositiveButton(confirmText, null);
        }
        dialog = b.create();
        dialog.setOnShowListener(d -> {
            View button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            if (button != null && confirmListener != null) {
                button.setOnClickListener(confirmListener);
            }
        });
        return this;
    }

    public void show() {
        if (dialog == null) {
            build();
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
