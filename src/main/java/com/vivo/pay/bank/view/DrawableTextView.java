/*
 * Vertical icon-over-label widget that switches its icon and text color with its enabled state.
 * The constructor reads the drawables, text, colors and text size from XML attributes, falling
 * back to resource defaults for colors and size. It then builds the ImageView and TextView in code
 * and starts in the enabled look. setEnabled swaps between the stored enable and unable drawable
 * and color pairs.
 */
package com.vivo.pay.bank.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.pay.bank.BankResources;

public class DrawableTextView extends LinearLayout {
    private ImageView iconView;
    private TextView textView;
    private Drawable enableDrawable;
    private Drawable unableDrawable;
    private int enableTextColor;
    private int disableTextColor;
    public DrawableTextView(Context context) {
        this(context, null);
    }

    public DrawableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public DrawableTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // The TypedArray is read completely and recycled before the child views are built. It must
        // not be used after recycle.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, BankResources.StyleableAttrs.DrawableTextView);
        enableDrawable = typedArray.getDrawable(BankResources.StyleableAttrs.DrawableTextView_enableDrawable);
        unableDrawable = typedArray.getDrawable(BankResources.StyleableAttrs.DrawableTextView_unableDrawable);
        CharSequence text = typedArray.getText(BankResources.StyleableAttrs.DrawableTextView_text);
        enableTextColor = typedArray.getColor(BankResources.StyleableAttrs.DrawableTextView_enableTextColor,
            getResources().getColor(BankResources.ColorRes.drawable_text_enable_color));
        disableTextColor = typedArray.getColor(BankResources.StyleableAttrs.DrawableTextView_disableTextColor,
            getResources().getColor(BankResources.ColorRes.drawable_text_disable_color));
        // getDimension returns pixels, which is why setTextSize below uses COMPLEX_UNIT_PX.
        float textSize = typedArray.getDimension(BankResources.StyleableAttrs.DrawableTextView_textSize, getResources().getDimension(BankResources.DimenRes.drawable_text_size));
        typedArray.recycle();

        LinearLayout.LayoutParams iconParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iconParams.gravity = Gravity.CENTER;
        // Both children are built with this view's attribute set and default style, so they are
        // styled from the same XML attributes as the container.
        iconView = new ImageView(context, attrs, defStyleAttr);
        setDrawable(enableDrawable);
        this.addView(iconView, iconParams);

        LinearLayout.LayoutParams textParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = (int)getResources()
                .getDimension(BankResources.DimenRes.drawable_text_top_margin);
        textParams.gravity = Gravity.CENTER;
        textView = new TextView(context, attrs, defStyleAttr);
        textView.setText(text);
        textView.setTextColor(enableTextColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        this.addView(textView, textParams);
        this.setOrientation(VERTICAL);
        this.setGravity(Gravity.CENTER);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // If the chosen drawable is null, setDrawable leaves the current icon unchanged. For
        // example, disabling with no unableDrawable keeps the enabled icon and changes only the
        // color.
        if (enabled) {
            setDrawable(enableDrawable);
            setTextColor(enableTextColor);
        } else {
            setDrawable(unableDrawable);
            setTextColor(disableTextColor);
        }
    }

    public void setDrawable(Drawable drawable) {
        if (null != drawable && iconView != null) {
            iconView.setImageDrawable(drawable);
        }
    }

    private void setTextColor(int color) {
        if (null != textView) {
            textView.setTextColor(color);
        }
    }

    /**
     * Stores the drawable only; it appears after the next setEnabled call.
     */
    public void setEnableDrawable(Drawable enableDrawable) {
        this.enableDrawable = enableDrawable;
    }

    public void setUnableDrawable(Drawable unableDrawable) {
        this.unableDrawable = unableDrawable;
    }

    public void setText(int textId) {
        textView.setText(textId);
    }
}
