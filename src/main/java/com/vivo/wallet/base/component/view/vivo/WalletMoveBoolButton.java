package com.vivo.wallet.base.component.view.vivo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.torviria.widget.components.switches.VMoveBoolButton;

/**
 * The wallet's on/off switch. Its listener hears the user's changes (a tap or a drag) only, not the
 * app's own {@link #setChecked} calls: lists re-check their rows while binding, and the message
 * settings put a switch back from inside its own listener.
 */
public class WalletMoveBoolButton extends VMoveBoolButton {
    private boolean byUser;

    public WalletMoveBoolButton(Context context) {
        super(context);
    }

    public WalletMoveBoolButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WalletMoveBoolButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void toggle() {
        byUser = true;
        try {
            super.toggle();
        } finally {
            byUser = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean end = event.getActionMasked() == MotionEvent.ACTION_UP;
        byUser = end;
        try {
            return super.onTouchEvent(event);
        } finally {
            byUser = false;
        }
    }

    @Override
    public void setOnBBKCheckedChangeListener(OnBBKCheckedChangeListener listener) {
        super.setOnBBKCheckedChangeListener(listener == null ? null : (button, isChecked) -> {
            // one user change reaches the listener once; setChecked calls made inside it stay quiet
            if (byUser) {
                byUser = false;
                listener.onCheckedChanged(button, isChecked);
            }
        });
    }
}
