package com.torviria.widget.dialog;

import android.content.Context;

/** The dialog {@link O000O00o} builds. */
public class O00oOooO extends VDialog {
    public O00oOooO(Context context, int style) {
        super(context, style);
    }
}
