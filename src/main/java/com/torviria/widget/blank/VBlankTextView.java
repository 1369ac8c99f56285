/*
 * Keeps a TextView's colour in step with ui mode changes by re-resolving a colour resource read
 * from its attributes. The constructor stores the NightModeSupport flag, the current uiMode and
 * the textColor resource id; onConfigurationChanged reapplies the colour only when that flag was
 * set and uiMode has changed.
 */
package com.torviria.widget.blank;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torviria.core.utils.VNightModeUtils;

import blank.BlankTextStyleable;
import blank.NightModeSupport;

public class VBlankTextView extends TextView {
    private int textColorResId = 0;
    private int lastUiMode = 0;
    private boolean nightModeEnabled = false;

    public VBlankTextView(Context context) {
        this(context, null);
    }

    public VBlankTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VBlankTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        nightModeEnabled = NightModeSupport.isNightMode();
        lastUiMode = context.getResources().getConfiguration().uiMode;
        TypedArray ta = context.obtainStyledAttributes(attrs, BlankTextStyleable.VBlankTextView);
        // 0 means the attribute was not given; then no colour is reapplied on configuration
        // changes.
        textColorResId = ta.getResourceId(BlankTextStyleable.VBlankTextView_textColor, 0);
        ta.recycle();
        VNightModeUtils.setNightMode(this, 0);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The flag is read once at construction; lastUiMode is updated before the colour so the
        // same uiMode does not trigger again.
        if (nightModeEnabled && lastUiMode != newConfig.uiMode) {
            lastUiMode = newConfig.uiMode;
            if (textColorResId != 0) {
                setTextColor(getContext().getResources().getColor(textColorResId));
            }
        }
    }
}
