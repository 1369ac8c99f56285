/*
 * A check box that drops to 30 percent opacity when it is disabled and returns to full opacity
 * when it is enabled again. Its constructors only pass through to the parent.
 */
package com.vivo.pay.base.common.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

/**
 * The pay pages' check box; a disabled box is shown faded.
 */
public class VivoCheckBox extends AppCompatCheckBox {
    public VivoCheckBox(Context context) {
        super(context);
    }

    public VivoCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VivoCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Each call sets the alpha, so any alpha set elsewhere is overwritten.
        setAlpha(enabled ? 1f : 0.3f);
    }
}
