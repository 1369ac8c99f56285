/*
 * Inflates a card with icon, title, subtitle and action text, and fills each from styled
 * attributes only when that attribute is present, so layout defaults remain otherwise. The widget
 * listens to its own action view. After debouncing and a check that a web URL attribute was
 * configured, a click is logged and routed through ARouter to a web view page. When the action
 * text equals a specific string resource, a fixed URL with a timestamp and a pay-source extra is
 * opened instead of the configured one.
 */
package com.vivo.pay.bank.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.vivo.pay.bank.BankResources;
import com.vivo.pay.bank.network.BankEventLogger;
import com.vivo.pay.bank.network.ClickDebouncer;
import com.vivo.pay.base.common.util.ViewUtils;

/**
 * <p>文字提示widget
 */
public class ConfirmInfoWidget extends RelativeLayout implements View.OnClickListener {

    private ImageView iconView;
    private TextView titleView;
    private TextView subtitleView;
    private TextView actionView;
    private String webUrl;

    public ConfirmInfoWidget(Context context) {
        this(context, null);
    }

    public ConfirmInfoWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConfirmInfoWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(BankResources.LayoutRes.CONFIRM_INFO_WIDGET, this);
        setBackground(ContextCompat.getDrawable(context, BankResources.DrawableRes.CONFIRM_INFO_BACKGROUND));
        titleView = findViewById(BankResources.IdRes.title);
        subtitleView = findViewById(BankResources.IdRes.subtitle);
        ViewUtils.applyTextStyle(context, subtitleView, 0);
        actionView = findViewById(BankResources.IdRes.action);
        // Registers the widget itself as the default action handler.
        actionView.setOnClickListener(this);
        iconView = findViewById(BankResources.IdRes.icon);

        TypedArray ta = context
                .obtainStyledAttributes(attrs, BankResources.StyleableAttrs.CONFIRM_INFO_WIDGET);
        String title = ta.getString(BankResources.StyleableAttrs.CONFIRM_TITLE);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        String subtitle = ta.getString(BankResources.StyleableAttrs.CONFIRM_SUBTITLE);
        if (!TextUtils.isEmpty(subtitle)) {
            subtitleView.setText(subtitle);
        }
        String actionText = ta.getString(BankResources.StyleableAttrs.CONFIRM_ACTION_TEXT);
        if (!TextUtils.isEmpty(actionText)) {
            actionView.setText(actionText);
        }
        Drawable drawable = ta.getDrawable(BankResources.StyleableAttrs.CONFIRM_ICON);
        if (drawable != null) {
            iconView.setImageDrawable(drawable);
        }
        // Not shown in any view; onClick uses it both as a gate and as the fallback destination.
        webUrl = ta.getString(BankResources.StyleableAttrs.CONFIRM_WEB_URL);
        ta.recycle();
    }

    /**
     * <p>设置操作项点击监听器
     */
    public void setActionOnClickListener(View.OnClickListener l) {
        // Replaces the widget's own listener, so the logging and web navigation in onClick no
        // longer run for the action view.
        if (actionView != null) {
            actionView.setOnClickListener(l);
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are dropped before anything else runs.
        if (ClickDebouncer.isRapidClick(v)) {
            return;
        }
        // Without a configured URL the click does nothing and nothing is logged, even for the
        // fixed-page action text below.
        if (TextUtils.isEmpty(webUrl)) {
            return;
        }
        String actionText = actionView.getText().toString();
        // 埋点：记录操作项点击
        BankEventLogger.logClick(actionText);
        // Matching is on the displayed text, so changing the action text attribute or the string
        // resource changes which branch runs.
        if (TextUtils.equals(actionText, getResources().getString(BankResources.StringRes.CONFIRM_ACTION))) {
            // 特定操作文案跳转固定页面，否则跳转配置的链接
            final String url = "https://mobilepay.95516.com/home/index.html?source_code=000002&in_times="
                    + System.currentTimeMillis();
            // The current time appended as in_times makes each opened URL distinct; the pay source
            // extra is passed only on this branch.
            ARouter.getInstance().build("/nfc_bankcard/tag_pay_web_view")
                    .withString("web_url", url)
                    .withString("INTENT_EXTRA_PAY_SOURCE", "4")
                    .navigation(v.getContext());
        } else {
            ARouter.getInstance().build("/nfc_bankcard/tag_pay_web_view")
                    .withString("web_url", webUrl)
                    .navigation(v.getContext());
        }
    }
}
