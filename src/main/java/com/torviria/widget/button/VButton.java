/*
 * Draws the button's background as one GradientDrawable built from four fields read from the
 * TorviriaButton attributes: fill colour, stroke colour, stroke width and corner radius. Every
 * setter updates its field and calls applyShape, which rewrites the whole drawable and sets it
 * again as the background. setFollowColor reads the theme's main colour and writes it over the
 * stroke, the fill or the text colour.
 */
package com.torviria.widget.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.TextView;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.components.R;

/**
 * The kit's button: a rounded fill and/or outline (style from {@link ButtonStyles}) behind its
 * text. With follow-colour on, fill/outline/text take the theme's main colour when it has one.
 */
public class VButton extends Button {
    private final GradientDrawable shape = new GradientDrawable();
    private int fillColor;
    private int strokeColor;
    private int strokeWidth;
    private float cornerRadius;
    private boolean followColor;
    private boolean followFillet = true;

    public VButton(Context context) {
        this(context, null);
    }

    public VButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VButton(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, ButtonStyles.STYLE_DEFAULT);
    }

    public VButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // A zero defStyleRes falls back to STYLE_DEFAULT both here and in the attribute lookup
        // below. The superclass and this class therefore read the same style.
        super(context, attrs, defStyleAttr, defStyleRes == 0 ? ButtonStyles.STYLE_DEFAULT : defStyleRes);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TorviriaButton, defStyleAttr,
                defStyleRes == 0 ? ButtonStyles.STYLE_DEFAULT : defStyleRes);
        fillColor = a.getColor(R.styleable.TorviriaButton_torviriaFillColor, 0);
        strokeColor = a.getColor(R.styleable.TorviriaButton_torviriaStrokeColor, 0);
        strokeWidth = a.getDimensionPixelSize(R.styleable.TorviriaButton_torviriaStrokeWidth, 0);
        cornerRadius = a.getDimension(R.styleable.TorviriaButton_torviriaCornerRadius, 0);
        a.recycle();
        // Clearing the state-list animator means no state-driven animation runs when the button is
        // pressed.
        setStateListAnimator(null);
        applyShape();
    }

    private void applyShape() {
        shape.setColor(fillColor);
        shape.setStroke(strokeWidth, strokeColor);
        // When followFillet is false the radius is halved, so a 16px attribute gives 8px corners.
        shape.setCornerRadius(followFillet ? cornerRadius : cornerRadius / 2);
        setBackground(shape);
    }

    /** The view that shows the label (this button). */
    public TextView getButtonTextView() {
        return this;
    }

    public void setFillColor(int color) {
        fillColor = color;
        applyShape();
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        applyShape();
    }

    public void setStrokeWidth(int width) {
        strokeWidth = width;
        applyShape();
    }

    /** Full corner rounding (true) or half (false). */
    public void setFollowFillet(boolean followFillet) {
        this.followFillet = followFillet;
        applyShape();
    }

    /** Takes the theme's main colour for the outline, the fill (when filled) and the text of an unfilled button. */
    public void setFollowColor(boolean followColor) {
        this.followColor = followColor;
        // Turning the flag off only stores it. Colours already replaced by the theme colour are
        // not restored.
        if (!followColor) {
            return;
        }
        int main = VThemeIconUtils.getThemeMainColor(getContext());
        // A main colour of 0 means the theme has none, and all colours stay unchanged.
        if (main == 0) {
            return;
        }
        // Only an existing outline (width above 0) takes the theme colour.
        if (strokeWidth > 0) {
            strokeColor = main;
        }
        // A fully opaque fill (alpha 0xFF) marks a filled button, and the fill takes the theme
        // colour. Any other fill, such as a transparent 0x00000000, leaves the shape and colours
        // the text instead.
        if ((fillColor >>> 24) == 0xFF) {
            fillColor = main;
        } else {
            setTextColor(main);
        }
        applyShape();
    }

    public boolean isFollowColor() {
        return followColor;
    }
}
