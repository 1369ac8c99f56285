/*
 * Builds, entirely in code, a vertical, horizontally centered column: a bold letter label above a
 * vertical container with its own background and vertical padding. Sizes and colors come straight
 * from dimension and color resources, not from attributes. accentColor and spacing are loaded and
 * stored, and the container has no children after construction.
 */
package com.vivo.pay.bank.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.pay.bank.BankResources;

/**
 * <p>序号view
 */
public class ContactsSecondaryIndexer extends LinearLayout {

    private int accentColor;
    private TextView letterView;
    private LinearLayout indicatorContainer;
    private float spacing;

    public ContactsSecondaryIndexer(Context context) {
        this(context, null);
    }

    public ContactsSecondaryIndexer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContactsSecondaryIndexer(Context context, AttributeSet attrs, int defStyleAttr) {
        // attrs goes only to the superclass; no styled attributes of this view are read.
        super(context, attrs, defStyleAttr);

        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        Resources res = context.getResources();
        // getDimension returns pixels, matching the COMPLEX_UNIT_PX passed to setTextSize below,
        // so the size is not scaled a second time.
        float textSize = res.getDimension(BankResources.DimenRes.INDEXER_TEXT_SIZE);
        spacing = res.getDimension(BankResources.DimenRes.INDEXER_SPACING);
        accentColor = res.getColor(BankResources.ColorRes.ACCENT);
        // letter view
        letterView = new TextView(context);
        letterView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        letterView.setGravity(Gravity.CENTER);
        // Turning off font padding keeps the glyph box tight inside the letter's background
        // drawable.
        letterView.setIncludeFontPadding(false);
        letterView.setTextColor(res.getColor(BankResources.ColorRes.INDEXER_TEXT));
        letterView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        letterView.setBackgroundResource(BankResources.DrawableRes.INDEXER_TEXT_BACKGROUND);
        letterView.setTypeface(null, Typeface.BOLD);
        letterView.getPaint().setAntiAlias(true);
        // Child order sets vertical order: the letter is added first, so it sits above the
        // container.
        addView(letterView);
        // container
        indicatorContainer = new LinearLayout(context);
        indicatorContainer.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // center horizontally
        indicatorContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        indicatorContainer.setOrientation(VERTICAL);
        indicatorContainer.setBackgroundResource(BankResources.DrawableRes.INDEXER_CONTAINER_BACKGROUND);
        // getDimensionPixelSize rounds to whole pixels because setPadding takes ints; horizontal
        // padding stays zero.
        int paddingTop = res.getDimensionPixelSize(BankResources.DimenRes.INDEXER_PADDING_TOP);
        int paddingBottom = res
                .getDimensionPixelSize(BankResources.DimenRes.INDEXER_PADDING_BOTTOM);
        indicatorContainer.setPadding(0, paddingTop, 0, paddingBottom);
        addView(indicatorContainer);
    }
}
