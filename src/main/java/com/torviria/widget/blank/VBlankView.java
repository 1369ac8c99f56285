/*
 * Builds an empty or error page in code as a vertical, centred stack: icon, title, message and a
 * column of operate buttons, all created in the constructor. Content lives in fields written by
 * setBlankText or the nested Builder. Nothing on screen changes until showContent reads those
 * fields, sets each view's visibility from whether its content is present, and rebuilds the button
 * column. Builder.build only returns the view, so callers must still call showContent after
 * building.
 */
package com.torviria.widget.blank;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torviria.core.utils.VPixelUtils;

/**
 * Empty / error page: an icon, a title, a message and up to two operate buttons. Content is set
 * through the {@link Builder} and shown by {@link #showContent()}.
 */
public class VBlankView extends LinearLayout {
    private final ImageView iconView;
    private final TextView titleView;
    private final TextView messageView;
    private final LinearLayout buttonRow;

    private int iconRes;
    private CharSequence title;
    private CharSequence message;
    private CharSequence firstText;
    private CharSequence secondText;
    private OnClickListener firstClick;
    private OnClickListener secondClick;
    /**
     * Style code handed to VOperateButton.createView for each button. 2 is also the value that
     * Builder.clear restores.
     */
    private int buttonStyle = 2;

    public VBlankView(Context context) {
        this(context, null);
    }

    public VBlankView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VBlankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = VPixelUtils.dp2Px(24);
        setPadding(pad, pad, pad, pad);

        // The icon is a fixed 110dp square and stays GONE until showContent sees a non-zero icon
        // resource.
        iconView = new ImageView(context);
        iconView.setVisibility(GONE);
        addView(iconView, new LayoutParams(VPixelUtils.dp2Px(110), VPixelUtils.dp2Px(110)));

        titleView = new TextView(context);
        titleView.setTextSize(16);
        titleView.setTextColor(Color.BLACK);
        titleView.setGravity(Gravity.CENTER);
        titleView.setVisibility(GONE);
        LayoutParams tlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tlp.topMargin = VPixelUtils.dp2Px(12);
        addView(titleView, tlp);

        messageView = new TextView(context);
        messageView.setTextSize(13);
        messageView.setTextColor(0xFF888888);
        messageView.setGravity(Gravity.CENTER);
        messageView.setVisibility(GONE);
        LayoutParams mlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mlp.topMargin = VPixelUtils.dp2Px(6);
        addView(messageView, mlp);

        // Buttons stack vertically inside this row. showContent hides the row when no button text
        // is set.
        buttonRow = new LinearLayout(context);
        buttonRow.setOrientation(VERTICAL);
        buttonRow.setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutParams blp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        blp.topMargin = VPixelUtils.dp2Px(20);
        addView(buttonRow, blp);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getMessageView() {
        return messageView;
    }

    public ImageView getIconView() {
        return iconView;
    }

    /** Shows a text-only blank page with this text as its title. */
    public void setBlankText(CharSequence text) {
        // Clears the icon, message and button texts, but leaves the click listeners and
        // buttonStyle as they were. Both buttons stay out because their texts are now null.
        iconRes = 0;
        title = text;
        message = null;
        firstText = null;
        secondText = null;
        showContent();
    }

    /** Shows the content set by the builder. */
    public void showContent() {
        // A resource value of 0 means no icon, and the icon view is hidden.
        if (iconRes != 0) {
            iconView.setImageResource(iconRes);
            iconView.setVisibility(VISIBLE);
        } else {
            iconView.setVisibility(GONE);
        }
        titleView.setText(title);
        // A null or empty title or message hides its view, so it takes no space in the stack.
        titleView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? GONE : VISIBLE);
        // Removing the old buttons first keeps repeated showContent calls from stacking duplicate
        // buttons.
        buttonRow.removeAllViews();
        addOperateButton(firstText, firstClick);
        addOperateButton(secondText, secondClick);
        buttonRow.setVisibility(buttonRow.getChildCount() == 0 ? GONE : VISIBLE);
        // Also makes the whole page visible, so showContent works as the show call.
        setVisibility(VISIBLE);
    }

    private void addOperateButton(CharSequence text, OnClickListener click) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // The current child count becomes the button's position. The first button added gets 0 and
        // the second gets 1, but if only the second text is set, the first is skipped and the
        // second gets 0.
        VOperateButton operate = new VOperateButton(getContext(), buttonRow.getChildCount());
        View view = operate.createView(getContext(), buttonStyle);
        operate.setText(text);
        operate.setColor(0, 1f, true);
        operate.setMinWidth(VPixelUtils.dp2Px(160));
        view.setOnClickListener(click);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Only a button below an earlier one gets the 10dp top gap.
        lp.topMargin = buttonRow.getChildCount() == 0 ? 0 : VPixelUtils.dp2Px(10);
        buttonRow.addView(view, lp);
    }

    /** Builder of a blank view's content. */
    public static class Builder {
        /**
         * The builder writes straight into this view's fields. Its setters therefore take effect
         * at the next showContent, whether or not build is called.
         */
        private final VBlankView view;

        public Builder(VBlankView view) {
            this.view = view;
        }

        /** Starts from empty content. */
        public Builder clear() {
            // Resets every content field, including the button style back to 2, so leftovers from
            // an earlier page do not carry over.
            view.iconRes = 0;
            view.title = null;
            view.message = null;
            view.firstText = null;
            view.secondText = null;
            view.firstClick = null;
            view.secondClick = null;
            view.buttonStyle = 2;
            return this;
        }

        /** Icon drawable resource. */
        public Builder setIcon(int drawableRes) {
            view.iconRes = drawableRes;
            return this;
        }

        /** Title. */
        public Builder setTitle(CharSequence title) {
            view.title = title;
            return this;
        }

        /** Message. */
        public Builder setMessage(CharSequence message) {
            view.message = message;
            return this;
        }

        /** Operate buttons (an empty text leaves that button out) and their clicks. */
        public Builder setOperateButtons(CharSequence first, CharSequence second, OnClickListener firstClick,
                             OnClickListener secondClick) {
            view.firstText = first;
            view.secondText = second;
            view.firstClick = firstClick;
            view.secondClick = secondClick;
            return this;
        }

        /** Style code of the operate buttons (as VOperateButton.createView). */
        public Builder setButtonStyle(int style) {
            view.buttonStyle = style;
            return this;
        }

        /** Applies the content (shown by {@link VBlankView#showContent()}). */
        public VBlankView build() {
            // Returns the same view that was passed in; it does not display anything.
            return view;
        }
    }
}
