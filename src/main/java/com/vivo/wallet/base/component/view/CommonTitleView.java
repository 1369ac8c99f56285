/*
 * Builds the title bar in code as a RelativeLayout with three groups: a left one pinned to the
 * start edge, a middle one centred in the whole bar and a right one pinned to the end edge. Each
 * side holds an icon and a text. setLeftText, setRightIcon and setRightText show their view and
 * hide the other on that side. Several setters are aliases of setTitle or setLeftIcon, and colour
 * setters take resource ids that the private color helper resolves.
 */
package com.vivo.wallet.base.component.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.vivo.wallet.R;
import com.vivo.wallet.base.utils.DensityUtils;

/**
 * The wallet's title bar: on the left a back icon or a text button, in the middle the title (with an
 * optional icon), on the right an icon (id {@code title_right_icon}) or a text button.
 * {@link #showIconButtons()} and {@link #showTextButtons()} switch both sides between the two kinds.
 */
public class CommonTitleView extends RelativeLayout {
    private final ImageView leftIcon;
    private final TextView leftText;
    private final ImageView titleIcon;
    private final TextView titleText;
    /**
     * Kept so setRightLayoutVisibility can hide the whole right group, icon and text together.
     */
    private final LinearLayout rightLayout;
    private final ImageView rightIcon;
    private final TextView rightText;

    public CommonTitleView(Context context) {
        this(context, null);
    }

    public CommonTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both sizes are converted from dp once and used for side padding and the side groups'
        // fixed height; the minimum height lets the bar grow but not below 56 dp.
        int pad = DensityUtils.dp2px(context, 16f);
        int barHeight = DensityUtils.dp2px(context, 56f);
        setMinimumHeight(barHeight);

        LinearLayout left = new LinearLayout(context);
        left.setGravity(Gravity.CENTER_VERTICAL);
        left.setPadding(pad, 0, pad, 0);
        leftIcon = new ImageView(context);
        // A new bar shows the back icon with its left text GONE, while the right side starts with
        // both views GONE.
        leftIcon.setImageResource(R.drawable.wallet_title_back);
        leftIcon.setContentDescription(context.getString(R.string.wallet_title_back));
        left.addView(leftIcon);
        leftText = newText(context, 16f);
        leftText.setVisibility(GONE);
        left.addView(leftText);
        LayoutParams leftLp = new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight);
        leftLp.addRule(ALIGN_PARENT_START);
        leftLp.addRule(CENTER_VERTICAL);
        addView(left, leftLp);

        LinearLayout middle = new LinearLayout(context);
        middle.setGravity(Gravity.CENTER);
        titleIcon = new ImageView(context);
        titleIcon.setVisibility(GONE);
        middle.addView(titleIcon);
        titleText = newText(context, 18f);
        titleText.setSingleLine(true);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        middle.addView(titleText);
        LayoutParams middleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        middleLp.addRule(CENTER_IN_PARENT);
        addView(middle, middleLp);

        rightLayout = new LinearLayout(context);
        rightLayout.setGravity(Gravity.CENTER_VERTICAL);
        rightLayout.setPadding(pad, 0, pad, 0);
        rightIcon = new ImageView(context);
        // Unlike the other children, the right icon gets a fixed resource id, so code can find it
        // with findViewById.
        rightIcon.setId(R.id.title_right_icon);
        rightIcon.setVisibility(GONE);
        rightLayout.addView(rightIcon);
        rightText = newText(context, 16f);
        rightText.setVisibility(GONE);
        rightLayout.addView(rightText);
        LayoutParams rightLp = new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight);
        rightLp.addRule(ALIGN_PARENT_END);
        rightLp.addRule(CENTER_VERTICAL);
        addView(rightLayout, rightLp);
    }

    /**
     * Shared setup for the three text views: the size is in sp, so it follows the system font
     * scale, and text is black and vertically centred.
     */
    private static TextView newText(Context context, float sp) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(Color.BLACK);
        view.setGravity(Gravity.CENTER_VERTICAL);
        return view;
    }

    /**
     * Resolves a colour resource id to an ARGB int; passing a raw colour value instead of an id
     * fails the resource lookup.
     */
    private int color(int colorRes) {
        return ContextCompat.getColor(getContext(), colorRes);
    }

    public void setTitle(CharSequence title) {
        titleText.setText(title);
    }

    public void setTitle(int titleRes) {
        titleText.setText(titleRes);
    }

    /**
     * setTitleText, setTitleRes, setMiddleText and setCommonTitle all end in one of the two
     * setTitle overloads, so every title change goes through titleText.
     */
    public void setTitleText(CharSequence title) {
        setTitle(title);
    }

    public void setTitleText(int titleRes) {
        setTitle(titleRes);
    }

    public void setTitleRes(int titleRes) {
        setTitle(titleRes);
    }

    public void setMiddleText(CharSequence title) {
        setTitle(title);
    }

    public void setCommonTitle(CharSequence title) {
        setTitle(title);
    }

    public void setMiddleTextColor(int colorRes) {
        titleText.setTextColor(color(colorRes));
    }

    public void setTitleIcon(int drawableRes) {
        titleIcon.setImageResource(drawableRes);
        // An id of 0 hides the title icon; any other id shows it.
        titleIcon.setVisibility(drawableRes == 0 ? GONE : VISIBLE);
    }

    public TextView getTitleView() {
        return titleText;
    }

    public void setLeftIcon(int drawableRes) {
        // Changes only the image; it does not show the icon again after setLeftText or
        // showTextButtons hid it.
        leftIcon.setImageResource(drawableRes);
    }

    public void setLeftIcon(Drawable drawable) {
        leftIcon.setImageDrawable(drawable);
    }

    public void setLeftDrawable(Drawable drawable) {
        setLeftIcon(drawable);
    }

    public void setLeftButtonDrawable(Drawable drawable) {
        setLeftIcon(drawable);
    }

    public void setLeftText(CharSequence text) {
        // To bring the back icon back after this, call showIconButtons.
        leftText.setText(text);
        leftText.setVisibility(VISIBLE);
        leftIcon.setVisibility(GONE);
    }

    public void setLeftText(int textRes) {
        // Uses getText rather than getString so that styled text in the resource keeps its spans.
        setLeftText(getContext().getText(textRes));
    }

    public void setLeftTextColor(int colorRes) {
        leftText.setTextColor(color(colorRes));
    }

    public void setLeftTextColor(ColorStateList colors) {
        // A null list is ignored and the current colour stays.
        if (colors != null) {
            leftText.setTextColor(colors);
        }
    }

    public void setLeftClickListener(OnClickListener listener) {
        // The same listener goes on both left views, so a tap works whichever one is visible; null
        // clears both.
        leftIcon.setOnClickListener(listener);
        leftText.setOnClickListener(listener);
    }

    public void setRightIcon(int drawableRes) {
        rightIcon.setImageResource(drawableRes);
        rightIcon.setVisibility(VISIBLE);
        rightText.setVisibility(GONE);
    }

    public void setRightText(CharSequence text) {
        rightText.setText(text);
        rightText.setVisibility(VISIBLE);
        rightIcon.setVisibility(GONE);
    }

    public void setRightText(int textRes) {
        setRightText(getContext().getText(textRes));
    }

    public void setRightTextColor(int colorRes) {
        rightText.setTextColor(color(colorRes));
    }

    public void setRightTextEnable(boolean enabled) {
        // Disables the right text and dims it to 30 % opacity; the right icon is left as it is.
        rightText.setEnabled(enabled);
        rightText.setAlpha(enabled ? 1f : 0.3f);
    }

    public void setRightClickListener(OnClickListener listener) {
        rightIcon.setOnClickListener(listener);
        rightText.setOnClickListener(listener);
    }

    public void setRightLayoutVisibility(int visibility) {
        // Takes a View visibility constant for the whole right group and leaves the icon and text
        // visibilities inside it unchanged.
        rightLayout.setVisibility(visibility);
    }

    /** Both sides show their text buttons (edit mode). */
    public void showTextButtons() {
        leftIcon.setVisibility(GONE);
        leftText.setVisibility(VISIBLE);
        rightIcon.setVisibility(GONE);
        rightText.setVisibility(VISIBLE);
    }

    /** Both sides show their icons. */
    public void showIconButtons() {
        // No image is set here, so each icon shows whatever drawable it last had.
        leftIcon.setVisibility(VISIBLE);
        leftText.setVisibility(GONE);
        rightIcon.setVisibility(VISIBLE);
        rightText.setVisibility(GONE);
    }

    @Override
    public void setContentDescription(CharSequence description) {
        // Applies the description only to the back icon, not to the bar itself, so accessibility
        // services read it on the back button.
        leftIcon.setContentDescription(description);
    }
}
