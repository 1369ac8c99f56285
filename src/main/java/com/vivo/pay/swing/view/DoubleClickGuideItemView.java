/*
 * Lays out two texts, built in code, as a centred vertical pair: a 15 sp main line and a 12 sp
 * hint line at 60% opacity. The hint line is hidden whenever its text is null or empty, so an
 * entry without a hint shows only its main line.
 */
package com.vivo.pay.swing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/** One entry of the double-click guide: a main line and a hint line, centred. */
public class DoubleClickGuideItemView extends LinearLayout {
    private final TextView contentView;
    private final TextView hintView;

    public DoubleClickGuideItemView(Context context) {
        this(context, null);
    }

    public DoubleClickGuideItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        contentView = new TextView(context);
        contentView.setTextSize(15f);
        hintView = new TextView(context);
        hintView.setTextSize(12f);
        hintView.setAlpha(0.6f);
        addView(contentView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(hintView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setContentText(CharSequence text) {
        contentView.setText(text);
    }

    public void setHintText(CharSequence text) {
        hintView.setText(text);
        // Uses GONE rather than INVISIBLE, so an empty hint takes no space and the main line
        // centres alone.
        hintView.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
    }

    public CharSequence getContentText() {
        return contentView.getText();
    }
}
