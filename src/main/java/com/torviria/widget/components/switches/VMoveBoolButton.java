package com.torviria.widget.components.switches;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * The kit's on/off switch. A change of state, by the user or by {@link #setChecked}, is reported to
 * the listener set with {@link #setOnBBKCheckedChangeListener}.
 */
public class VMoveBoolButton extends Switch {

    /** Receives state changes. */
    public interface OnBBKCheckedChangeListener {
        void onCheckedChanged(VMoveBoolButton button, boolean isChecked);
    }

    private OnBBKCheckedChangeListener checkedChangeListener;

    public VMoveBoolButton(Context context) {
        this(context, null);
    }

    public VMoveBoolButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.switchStyle);
    }

    public VMoveBoolButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (checkedChangeListener != null) {
                checkedChangeListener.onCheckedChanged(VMoveBoolButton.this, isChecked);
            }
        });
    }

    public void setOnBBKCheckedChangeListener(OnBBKCheckedChangeListener listener) {
        checkedChangeListener = listener;
    }
}
