/*
 * Settings row that inflates its own layout, reads custom XML attributes, and shows either a
 * switch or an arrow beside a title and an optional subtitle. Construction runs inflation, then
 * attribute reading, then view binding, because binding relies on the flags and texts that reading
 * fills in. Callers reach the switch through getSwitchButton to react to it.
 */
package com.vivo.pay.base.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.ic.BaseLib;
import com.vivo.pay.base.common.ResourceIds;
import com.vivo.pay.base.common.util.TextStyleHelper;
import com.vivo.vivowidget.BbkMoveBoolButton;

public class CardBagSettingItemView extends RelativeLayout {

    private boolean useSwitch;
    private boolean showSubtitle;
    private String title;
    private String subtitle;

    private BbkMoveBoolButton switchButton;
    private TextView titleView;
    private TextView subtitleView;
    private ImageView arrowView;


    private Context context;

    public CardBagSettingItemView(Context context) {
        this(context, null);
    }

    public CardBagSettingItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardBagSettingItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Falls back to the library's global context when none is passed.
        this.context = context == null ? BaseLib.getContext() : context;
        setGravity(Gravity.CENTER_VERTICAL);
        initView(attrs);

    }

    private void initView(AttributeSet attrs) {
        LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.settingItem, this);
        readAttributes(attrs);
        bindViews();
    }

    private void bindViews() {
        switchButton = this.findViewById(ResourceIds.ViewIds.switchButtonId);
        titleView = this.findViewById(ResourceIds.ViewIds.titleId);
        TextStyleHelper.getInstance(getContext()).apply(titleView);
        subtitleView = this.findViewById(ResourceIds.ViewIds.subtitleId);
        arrowView = this.findViewById(ResourceIds.ViewIds.arrowId);
        // The switch and the arrow are mutually exclusive; which one shows depends only on
        // useSwitch.
        if (useSwitch) {
            arrowView.setVisibility(View.GONE);
            switchButton.setVisibility(View.VISIBLE);
        } else {
            switchButton.setVisibility(View.GONE);
            arrowView.setVisibility(View.VISIBLE);
        }
        titleView.setText(title);
        // When showSubtitle is false, the subtitle view is removed from layout and any subtitle
        // text is ignored.
        if (showSubtitle) {
            subtitleView.setText(subtitle);
        } else {
            subtitleView.setVisibility(View.GONE);
        }
    }

    private void readAttributes(AttributeSet attrs) {
        // Attributes absent from the XML fall back to false flags and null texts, which gives an
        // arrow row with no subtitle.
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.StyleableIds.settingItemStyleable);
        if (a == null) {
            return;
        }
        try {
            useSwitch = a.getBoolean(ResourceIds.StyleableIds.useSwitchAttr, false);
            showSubtitle = a.getBoolean(ResourceIds.StyleableIds.showSubtitleAttr, false);
            title = a.getString(ResourceIds.StyleableIds.titleAttr);
            subtitle = a.getString(ResourceIds.StyleableIds.subtitleAttr);
        } finally {
            a.recycle();
        }
    }

    public BbkMoveBoolButton getSwitchButton() {
        return switchButton;
    }
}
