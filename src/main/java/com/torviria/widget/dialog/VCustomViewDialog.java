package com.torviria.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;

/** The dialog {@link VCustomViewDialogBuilder} builds. */
public class VCustomViewDialog extends VDialog {
    public VCustomViewDialog(Context context, int style) {
        super(context, style);
    }

    /** The button for a DialogInterface.BUTTON_* constant. */
    public Button getDialogButton(int which) {
        return getButton(which);
    }

    /** The content root. */
    public View getDialogContentRoot() {
        return getContentRoot();
    }

    /** The panel (moved above the keyboard by callers). */
    public View getDialogPanel() {
        return getPanel();
    }
}
