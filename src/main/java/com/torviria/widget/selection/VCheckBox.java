/*
 * A plain CheckBox subclass: each of its three constructors passes its arguments unchanged to the
 * matching CheckBox constructor and adds nothing else.
 */
package com.torviria.widget.selection;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/** The kit's check box. */
public class VCheckBox extends CheckBox {
    public VCheckBox(Context context) {
        super(context);
    }

    public VCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
