/*
 * Wraps a time picker in an alert dialog. The picker is put into 12- or 24-hour mode and set to
 * the given hour and minute. OK hands its current hour and minute to the caller's listener, while
 * Cancel only closes the dialog.
 */
package com.vivo.wallet.resources.component.datetimepicker;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/** A dialog with a {@link CommonTimePicker}; OK reports the picked hour (0..23) and minute. */
public class CommonTimePickerDialog extends AlertDialog {
    public interface OnTimeSetListener {
        void onTimeSet(CommonTimePicker view, int hourOfDay, int minute);
    }

    private final CommonTimePicker timePicker;

    public CommonTimePickerDialog(Context context, final OnTimeSetListener listener, int hourOfDay, int minute,
                                  boolean is24Hour) {
        super(context);
        timePicker = new CommonTimePicker(context);
        timePicker.setIs24HourView(is24Hour);
        timePicker.setCurrentHour(hourOfDay);
        timePicker.setCurrentMinute(minute);
        setView(timePicker);
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getText(android.R.string.cancel),
                (DialogInterface.OnClickListener) null);
        setButton(DialogInterface.BUTTON_POSITIVE, context.getText(android.R.string.ok), (dialog, which) -> {
            if (listener != null) {
                // With a null listener, OK only closes the dialog, since AlertDialog buttons
                // dismiss it after their handler runs.
                listener.onTimeSet(timePicker, timePicker.getCurrentHour(), timePicker.getCurrentMinute());
            }
        });
    }

    public CommonTimePicker getTimePicker() {
        return timePicker;
    }
}
