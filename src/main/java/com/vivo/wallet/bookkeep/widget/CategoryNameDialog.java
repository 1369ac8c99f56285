/*
 * reset builds a fresh EditText and AlertDialog and closes any dialog still showing; show and
 * dismiss act on the latest one. The OK button gets its click handler only once the dialog is
 * shown. That handler replaces the default one that would close the dialog, so validation can keep
 * it open. Cancel closes the dialog and reports onCancel.
 */
package com.vivo.wallet.bookkeep.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import com.vivo.wallet.base.utils.ToastUtils;
import com.vivo.wallet.bookkeep.R;

/**
 * Dialog for the name of a user category (add or rename), at most 4 characters. OK with an
 * empty name shows a toast and keeps the dialog open; the caller dismisses it after a
 * successful save.
 */
public class CategoryNameDialog {
    private static final int MAX_LENGTH = 4;

    public interface OnConfirmListener {
        void onConfirm(String text);

        void onCancel();
    }

    private AlertDialog dialog;
    private EditText editText;
    /**
     * Read at click time, so it may be set after reset.
     */
    private OnConfirmListener onConfirmListener;

    public CategoryNameDialog(Context context) {
        this(context, "");
    }

    public CategoryNameDialog(Context context, String content) {
        reset(context, content);
    }

    /** Rebuilds the dialog for the context with the given text prefilled. */
    public void reset(Context context, String content) {
        // A shown dialog would otherwise stay on screen after the field is replaced, and show and
        // dismiss could no longer reach it.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        editText = new EditText(context);
        editText.setSingleLine(true);
        // The length filter also cuts prefilled content: a 6-character name appears as its first 4
        // characters.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});
        editText.setHint(R.string.bookkeep_category_name_hint);
        editText.setText(content == null ? "" : content);
        editText.setSelection(editText.getText().length());
        // An empty or null content gives the add title; any other content gives the edit title.
        dialog = new AlertDialog.Builder(context)
                .setTitle(TextUtils.isEmpty(content) ? R.string.bookkeep_category_add_title : R.string.bookkeep_category_edit_title)
                .setView(editText)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, (d, which) -> {
                    if (onConfirmListener != null) {
                        onConfirmListener.onCancel();
                    }
                })
                .create();
        dialog.setOnShowListener(d -> {
            Button ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            ok.setOnClickListener(v -> {
                // Trimmed, so a name of only spaces counts as empty; any name passed on is 1 to 4
                // characters long.
                String text = editText.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    ToastUtils.show(R.string.bookkeep_category_name_empty);
                    return;
                }
                if (onConfirmListener != null) {
                    onConfirmListener.onConfirm(text);
                }
            });
        });
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.onConfirmListener = listener;
    }

    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
