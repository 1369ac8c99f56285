// Stand-in for the maker's system widget com.vivo.vivowidget.BbkMoveBoolButton (an animated on/off
// switch with a loading state): a plain Switch that reports the user's toggles (a tap or a drag of
// the thumb) to its BBK listener; a change the app makes by setChecked is not reported.
package com.vivo.vivowidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Switch;

public class BbkMoveBoolButton extends Switch {

    public interface OnBBKCheckedChangeListener {
        void onCheckedChanged(BbkMoveBoolButton buttonView, boolean isChecked);
    }

    /** Options of the loading animation; the stand-in has none. */
    public static class LoadingParams {
    }

    private OnBBKCheckedChangeListener bbkListener;
    private boolean loading;
    /** True while a tap or a drag of the user's is being handled. */
    private boolean byUser;

    public BbkMoveBoolButton(Context context) {
        this(context, null);
    }

    public BbkMoveBoolButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.switchStyle);
    }

    public BbkMoveBoolButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (byUser && bbkListener != null) {
                bbkListener.onCheckedChanged(BbkMoveBoolButton.this, isChecked);
            }
        });
    }

    @Override
    public boolean performClick() {
        byUser = true;
        try {
            return super.performClick();
        } finally {
            byUser = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        byUser = true;
        try {
            return super.onTouchEvent(event);
        } finally {
            byUser = false;
        }
    }

    public void setOnBBKCheckedChangeListener(OnBBKCheckedChangeListener listener) {
        bbkListener = listener;
    }

    /** While loading the switch takes no taps. */
    public void startLoading(LoadingParams params) {
        loading = true;
        setEnabled(false);
    }

    public void stopLoading() {
        loading = false;
        setEnabled(true);
    }

    public boolean isLoading() {
        return loading;
    }
}
