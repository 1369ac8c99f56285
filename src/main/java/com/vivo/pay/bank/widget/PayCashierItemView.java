/*
 * Shows a horizontal row with a title, an optional circular logo, content text and an optional
 * badge, inflated from a layout and configured once from styled attributes. The content text can
 * later be changed and read back. The logo can be replaced either from a drawable or by loading a
 * URL through Glide with a circle crop. Logo visibility follows whether an image is supplied,
 * except that the URL path shows the view whatever the load result.
 */
package com.vivo.pay.bank.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.vivo.pay.bank.BankResources;

/**
 * <p>通用view：标题+内容
 */
public class PayCashierItemView extends LinearLayout {

    private TextView titleView;
    private ImageView logoView;
    private TextView contentView;
    private ImageView badgeView;
    private CircleCrop logoTransform;

    public PayCashierItemView(Context context) {
        this(context, null);
    }

    public PayCashierItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PayCashierItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public PayCashierItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Inflating with this as parent attaches the children under this LinearLayout, so the
        // gravity, orientation and padding set next apply to them.
        LayoutInflater.from(context).inflate(BankResources.LayoutRes.PAY_CASHIER_ITEM, this);
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(HORIZONTAL);
        int padding = context.getResources().getDimensionPixelSize(BankResources.DimenRes.ITEM_PADDING);
        setPadding(padding, 0, padding, 0);
        titleView = findViewById(BankResources.IdRes.cashier_title);
        logoView = findViewById(BankResources.IdRes.cashier_logo);
        contentView = findViewById(BankResources.IdRes.cashier_content);
        badgeView = findViewById(BankResources.IdRes.cashier_badge);

        TypedArray ta = context
                .obtainStyledAttributes(attrs, BankResources.StyleableAttrs.PAY_CASHIER_ITEM);
        // title
        String title = ta.getString(BankResources.StyleableAttrs.CASHIER_TITLE);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        // content
        String content = ta.getString(BankResources.StyleableAttrs.CASHIER_CONTENT);
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }
        // font color
        int color = ta.getColor(BankResources.StyleableAttrs.CASHIER_CONTENT_COLOR,
                ContextCompat.getColor(context, BankResources.ColorRes.CONTENT_TEXT));
        // The content color is always set, falling back to a resource color, so it overrides any
        // text color from the inflated layout.
        contentView.setTextColor(color);
        // badge
        boolean hasBadge = ta.getBoolean(BankResources.StyleableAttrs.CASHIER_BADGE_VISIBLE, false);
        // The badge is hidden unless the attribute is true.
        badgeView.setVisibility(hasBadge ? VISIBLE : GONE);
        // logo
        Drawable drawable = ta.getDrawable(BankResources.StyleableAttrs.CASHIER_LOGO);
        // Without a logo attribute, the logo view is GONE and takes no space rather than leaving
        // an empty gap.
        if (drawable != null) {
            logoView.setVisibility(VISIBLE);
            logoView.setImageDrawable(drawable);
        } else {
            logoView.setVisibility(View.GONE);
        }
        ta.recycle();
    }

    /**
     * 设置name
     */
    public void setContentName(String contentName) {
        if (contentView != null) {
            contentView.setText(contentName);
        }
    }

    public String getContentName() {
        // Returns an empty string rather than null when the content view is absent.
        return contentView != null ? contentView.getText().toString() : "";
    }

    public void setContentLogo(Drawable logo) {
        if (logoView != null) {
            logoView.setImageDrawable(logo);
            // A null drawable clears the image and hides the view.
            logoView.setVisibility(logo != null ? View.VISIBLE : View.GONE);
        }
    }

    public void setContentLogo(String logoUrl) {
        // One CircleCrop is created lazily and reused for every URL load.
        if (logoTransform == null) {
            logoTransform = new CircleCrop();
        }
        if (logoView != null) {
            // Glide ties the request to the view's lifecycle and replaces any earlier load into
            // the same view; visibility is set at once, before the image arrives.
            Glide.with(logoView)
                    .load(logoUrl)
                    .dontAnimate()
                    .transform(logoTransform)
                    .into(logoView);
            logoView.setVisibility(View.VISIBLE);
        }
    }
}
