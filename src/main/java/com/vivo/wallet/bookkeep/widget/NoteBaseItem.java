/*
 * Abstract RelativeLayout base for note rows. Each subclass must report its checked state through
 * getIsChecked.
 */
package com.vivo.wallet.bookkeep.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class NoteBaseItem extends RelativeLayout {
    public NoteBaseItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     *  是否被选中
     */
    public abstract boolean getIsChecked();
}
