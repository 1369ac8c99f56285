/*
 * Wraps a VDatePicker in a VDialog with Cancel and OK buttons. The date passed to a constructor is
 * shown first, and the listener hears the picker's current date only when OK is pressed. The month
 * is 0-based throughout.
 */
package com.torviria.widget.timepicker;

import android.content.Context;
import android.content.DialogInterface;

import com.torviria.widget.dialog.VDialog;

/**
 * Date picker dialog: a {@link VDatePicker} with OK and Cancel. OK reports the picked date to the
 * {@link OnDateSetListener} listener (month 0-based).
 */
public class VDatePickerDialog extends VDialog {

    /** Receives the picked date. */
    public interface OnDateSetListener {
        void onDateSet(VDatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    private final VDatePicker datePicker;
    private final OnDateSetListener dateSetListener;

    public VDatePickerDialog(Context context, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        // Passes style 0 to the full constructor, which hands it to VDialog.
        this(context, listener, year, monthOfYear, dayOfMonth, 0);
    }

    public VDatePickerDialog(Context context, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth, int style) {
        super(context, style);
        this.dateSetListener = listener;
        datePicker = new VDatePicker(context);
        // No change listener is set, so the picker's state is read only when OK is clicked.
        datePicker.init(year, monthOfYear, dayOfMonth, null);
        setView(datePicker);
        // Cancel gets no click handler, so the date set listener is never called from it.
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getText(android.R.string.cancel), null);
        setButton(DialogInterface.BUTTON_POSITIVE, context.getText(android.R.string.ok), (dialog, which) -> {
            datePicker.clearFocus();
            if (dateSetListener != null) {
                // The values are whatever the picker holds at the moment of the click, for example
                // 2024, 0, 31 for the last day of January.
                dateSetListener.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(),
                        datePicker.getDayOfMonth());
            }
        });
    }

    public VDatePicker getDatePicker() {
        return datePicker;
    }

    /**
     * Changes the shown date without notifying the listener, which still hears only OK clicks.
     */
    public void updateDate(int year, int monthOfYear, int dayOfMonth) {
        datePicker.updateDate(year, monthOfYear, dayOfMonth);
    }
}
