/*
 * Settings-style row built from XML attributes. It shows a tips label and an optional end text,
 * plus an arrow and an info icon. The constructor inflates the layout, applies colors and sizes
 * with resource defaults, and hides any part whose attribute is missing. The arrow is the
 * exception: it is shown by default. The setters later change the tips, the end text and its
 * visibility, and the info icon's click handling and accessibility description.
 */
package com.vivo.pay.bank.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.vivo.pay.bank.BankResources;

public class PropertyView extends RelativeLayout {
    private final TextView tipsView;
    private final TextView endTextView;
    private final ImageView arrowView;
    private final ImageView infoImageView;

    public PropertyView(Context context) {
        this(context, null);
    }

    public PropertyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PropertyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View view = LayoutInflater.from(context).inflate(BankResources.LayoutRes.property_view, this);
        tipsView = view.findViewById(BankResources.IdRes.tips);
        endTextView = view.findViewById(BankResources.IdRes.end_text);
        arrowView = view.findViewById(BankResources.IdRes.arrow);
        infoImageView = view.findViewById(BankResources.IdRes.info_image);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, BankResources.StyleableAttrs.PropertyView);
        String tips = typedArray.getString(BankResources.StyleableAttrs.PropertyView_tips);
        // Text sizes come from getDimension in pixels, so they are applied with COMPLEX_UNIT_PX.
        // The tips and end text fall back to the same default size resource.
        int tipColor = typedArray.getColor(BankResources.StyleableAttrs.PropertyView_tipsColor,
                ContextCompat.getColor(context, BankResources.ColorRes.property_tips_color));
        float tipSize = typedArray.getDimension(BankResources.StyleableAttrs.PropertyView_tipsSize,
                context.getResources().getDimension(BankResources.DimenRes.property_text_size));
        tipsView.setTextColor(tipColor);
        tipsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tipSize);

        String endStr = typedArray.getString(BankResources.StyleableAttrs.PropertyView_endText);
        int endColor = typedArray.getColor(BankResources.StyleableAttrs.PropertyView_endTextColor,
                ContextCompat.getColor(context, BankResources.ColorRes.property_end_text_color));
        float endSize = typedArray.getDimension(BankResources.StyleableAttrs.PropertyView_endTextSize,
                context.getResources().getDimension(BankResources.DimenRes.property_text_size));
        endTextView.setTextColor(endColor);
        endTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, endSize);

        boolean arrowVisible = typedArray.getBoolean(BankResources.StyleableAttrs.PropertyView_showArrow, true);

        Drawable infoDrawable = typedArray.getDrawable(BankResources.StyleableAttrs.PropertyView_infoDrawable);
        typedArray.recycle();

        // Empty tips leave whatever text the inflated layout already holds.
        if (!TextUtils.isEmpty(tips)) {
            tipsView.setText(tips);
        }
        // The end text view is shown only when there is text; otherwise it is GONE and takes no
        // space.
        if (!TextUtils.isEmpty(endStr)) {
            endTextView.setText(endStr);
            endTextView.setVisibility(VISIBLE);
        } else {
            endTextView.setVisibility(GONE);
        }
        arrowView.setVisibility(arrowVisible ? VISIBLE : GONE);

        if (null == infoDrawable) {
            infoImageView.setVisibility(View.GONE);
        } else {
            infoImageView.setImageDrawable(infoDrawable);
            infoImageView.setVisibility(View.VISIBLE);
        }

        // Without the arrow, the end text drops its START_OF anchor, aligns to the parent end and
        // loses its end margin, so it sits flush right. setLayoutParams is needed for the changed
        // rules to take effect.
        if (!arrowVisible) { // 当不展示右侧箭头图标时，调整endTextView布局
            LayoutParams layoutParams = (LayoutParams) endTextView.getLayoutParams();
            layoutParams.removeRule(RelativeLayout.START_OF);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            layoutParams.setMarginEnd(0);
            endTextView.setLayoutParams(layoutParams);
        }
    }

    public void setTips(String tips) {
        if (null != tipsView) {
            // Unlike the constructor, this sets the text even when it is null or empty.
            tipsView.setText(tips);
        }
    }

    public void setEndText(String str) {
        if (endTextView == null) {
            return;
        }
        // Visibility follows the text, so passing an empty string hides the end text again.
        if (!TextUtils.isEmpty(str)) {
            endTextView.setText(str);
            endTextView.setVisibility(VISIBLE);
        } else {
            endTextView.setVisibility(GONE);
        }
    }

    public void setEndTextContentDescription(String contentDescription) {
        if (endTextView != null) {
            endTextView.setContentDescription(contentDescription);
        }
    }

    public void setInfoImageClick(View.OnClickListener onClickListener) {
        if (null != infoImageView) {
            infoImageView.setOnClickListener(onClickListener);
        }
    }

    public void setInfoImageContentDescription(String description) {
        if (null != infoImageView) {
            infoImageView.setContentDescription(description);
        }
    }
}
