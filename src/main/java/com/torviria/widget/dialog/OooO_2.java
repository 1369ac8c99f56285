package com.torviria.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;

/** The dialog {@link OooOO0_2} builds. */
public class OooO_2 extends VDialog {
    public OooO_2(Context context, int style) {
        super(context, style);
    }

    /** The button for a DialogInterface.BUTTON_* constant. */
    public Button OooOOO(int which) {
        return getButton(which);
    }

    /** The content root. */
    public View OooOOO0() {
        return getContentRoot();
    }

    /** The panel (moved above the keyboard by callers). */
    public View OooOOo0() {
        return getPanel();
    }
}
