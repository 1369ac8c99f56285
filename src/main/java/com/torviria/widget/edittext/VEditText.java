/*
 * A plain EditText subclass; its three constructors pass their arguments straight to the matching
 * EditText constructors and add nothing.
 */
package com.torviria.widget.edittext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** The kit's text field. */
public class VEditText extends EditText {
    public VEditText(Context context) {
        super(context);
    }

    public VEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
