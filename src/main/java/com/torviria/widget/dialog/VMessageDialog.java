package com.torviria.widget.dialog;

import android.content.Context;

/** The dialog {@link VMessageDialogBuilder} builds. */
public class VMessageDialog extends VDialog {
    public VMessageDialog(Context context, int style) {
        super(context, style);
    }
}
