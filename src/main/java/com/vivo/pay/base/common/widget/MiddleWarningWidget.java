/*
 * A horizontal warning strip built entirely in the constructor. It has a rounded tinted
 * background, a description that takes the spare width, and an action text on the right. The
 * action text has a fixed id so that callers can find it and attach their own click listener. The
 * widget holds no listener itself. Its setters only change the two texts and whether the action is
 * shown.
 */
package com.vivo.pay.base.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.pay.base.common.R;

/**
 * A warning strip in the middle of a card page: a description and an action text (id
 * R.id.warning_action) that callers find and listen to.
 */
public class MiddleWarningWidget extends LinearLayout {
    private final TextView describeView;
    private final TextView actionView;

    public MiddleWarningWidget(Context context) {
        this(context, null);
    }

    public MiddleWarningWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MiddleWarningWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(12);
        setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.rgb(0xFF, 0xF4, 0xE5));
        bg.setCornerRadius(dp(8));
        setBackground(bg);

        describeView = new TextView(context);
        describeView.setTextColor(Color.rgb(0x99, 0x5C, 0x00));
        describeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        // Width 0 with weight 1 gives the description whatever the action text leaves, so a long
        // description wraps instead of pushing the action off the edge.
        addView(describeView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        actionView = new TextView(context);
        // findViewById on a parent returns the first match, so with two of these widgets in one
        // layout, look up the action through the widget itself.
        actionView.setId(R.id.warning_action);
        actionView.setTextColor(Color.rgb(0x41, 0x6F, 0xFC));
        actionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = dp(8);
        addView(actionView, lp);
    }

    private int dp(int v) {
        // Adding 0.5 rounds to the nearest pixel: dp(12) at density 2.625 gives 31.5, plus 0.5 is
        // 32, where truncating alone would give 31.
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setDescribeText(int resId) {
        describeView.setText(resId);
    }

    public void setDescribeText(String text) {
        describeView.setText(text);
    }

    public void setButtonText(int resId) {
        actionView.setText(resId);
    }

    public void setButtonVisible(boolean visible) {
        // GONE frees the action's space, so the weighted description widens to the full strip.
        actionView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
