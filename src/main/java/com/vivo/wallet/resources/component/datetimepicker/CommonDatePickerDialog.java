/*
 * Wraps a date picker in an alert dialog. The picker starts at the given date with no change
 * listener, and only the OK button reads its year, 0-based month and day and passes them to the
 * caller's listener.
 */
package com.vivo.wallet.resources.component.datetimepicker;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/** A dialog with a {@link CommonDatePicker}; OK reports the picked date (month 0-based). */
public class CommonDatePickerDialog extends AlertDialog {
    public interface OnDateSetListener {
        void onDateSet(CommonDatePicker view, int year, int month, int day);
    }

    private final CommonDatePicker datePicker;

    public CommonDatePickerDialog(Context context, final OnDateSetListener listener, int year, int month, int day) {
        super(context);
        datePicker = new CommonDatePicker(context);
        datePicker.init(year, month, day, null);
        setView(datePicker);
        // Cancel has no handler, so pressing it only closes the dialog.
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getText(android.R.string.cancel),
                (DialogInterface.OnClickListener) null);
        setButton(DialogInterface.BUTTON_POSITIVE, context.getText(android.R.string.ok), (dialog, which) -> {
            if (listener != null) {
                // The values are read when OK is pressed, so the last wheel positions are the ones
                // reported.
                listener.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(),
                        datePicker.getDayOfMonth());
            }
        });
    }

    public CommonDatePicker getDatePicker() {
        return datePicker;
    }
}
