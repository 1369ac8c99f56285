/*
 * A button that fades to 30% opacity whenever it is disabled through setEnabled and returns to
 * full opacity when enabled again.
 */
package com.vivo.pay.base.common.os;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The main action button of the pay pages; a disabled button is shown faded.
 */
public class NFCButton extends AppCompatButton {
    private static final float DISABLED_ALPHA = 0.3f;

    public NFCButton(Context context) {
        super(context);
    }

    public NFCButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NFCButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Opacity follows each setEnabled call; a later setAlpha call elsewhere would override it
        // until the next call.
        setAlpha(enabled ? 1f : DISABLED_ALPHA);
    }
}
