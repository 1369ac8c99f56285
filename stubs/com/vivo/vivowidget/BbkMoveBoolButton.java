// Stand-in for the maker's system widget com.vivo.vivowidget.BbkMoveBoolButton (an animated on/off
// switch with a loading state): a plain Switch that reports changes to its BBK listener.
package com.vivo.vivowidget;

import android.content.Context;
import android.util.AttributeSet;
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

    public BbkMoveBoolButton(Context context) {
        this(context, null);
    }

    public BbkMoveBoolButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.switchStyle);
    }

    public BbkMoveBoolButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (bbkListener != null) {
                bbkListener.onCheckedChanged(BbkMoveBoolButton.this, isChecked);
            }
        });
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
