/*
 * EditText subclass that only forwards the three standard view constructors and adds no behaviour,
 * so layouts can name it directly.
 */
package com.vivo.pay.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class CUPEditText extends EditText {

    public CUPEditText(Context context) {
        super(context);
    }

    public CUPEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CUPEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


}
