/*
 * A settings row built in code: a title and an optional summary stacked on the left, and a switch
 * on the right. The title comes from android:title in XML or from setTitle later. The summary
 * stays hidden until setSummary receives non-empty text, and callers reach the switch and title
 * view directly through their getters.
 */
package com.vivo.wallet.resources.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.wallet.base.component.view.vivo.WalletMoveBoolButton;
import com.vivo.wallet.base.utils.DensityUtils;

/** A settings row: a title (android:title, or set later) and an optional summary line, with a switch at the end. */
public class SettingItemView extends LinearLayout {
    private final TextView mainTitleTv;
    private final TextView summaryTv;
    private final WalletMoveBoolButton switchButton;

    public SettingItemView(Context context) {
        this(context, null);
    }

    public SettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 16 dp padding on the sides and half of that on the top and bottom, with a 56 dp minimum
        // row height.
        int pad = DensityUtils.dp2px(context, 16f);
        setPadding(pad, pad / 2, pad, pad / 2);
        setMinimumHeight(DensityUtils.dp2px(context, 56f));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        mainTitleTv = new TextView(context);
        mainTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        mainTitleTv.setTextColor(Color.BLACK);
        texts.addView(mainTitleTv);
        // When the view is created in code, attrs is null, no title is found, and the title starts
        // empty; the TypedArray must be recycled after reading.
        android.content.res.TypedArray ta = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.title});
        mainTitleTv.setText(ta.getText(0));
        ta.recycle();
        summaryTv = new TextView(context);
        summaryTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
        summaryTv.setTextColor(Color.GRAY);
        // Hidden at first, so a row without a summary shows only its title, centred vertically.
        summaryTv.setVisibility(GONE);
        texts.addView(summaryTv);
        // Weight 1 with zero width gives the text column the space the switch leaves, so the
        // switch stays at the end.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        // The switch is added with no listener or initial state; callers set these through
        // getSwitchButton.
        switchButton = new WalletMoveBoolButton(context);
        addView(switchButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public TextView getMainTitleTv() {
        return mainTitleTv;
    }

    public WalletMoveBoolButton getSwitchButton() {
        return switchButton;
    }

    public void setTitle(CharSequence title) {
        mainTitleTv.setText(title);
    }

    public void setSummary(CharSequence summary) {
        summaryTv.setText(summary);
        // A null or empty summary hides the line; for example, "" hides it and "On" shows it.
        summaryTv.setVisibility(summary == null || summary.length() == 0 ? GONE : VISIBLE);
    }
}
