/*
 * Gathers the R ids used by the shared settings row and radio button into nested holders grouped
 * by resource kind, so view code reaches them through one class.
 */
package com.vivo.pay.base.common;

/**
 * Resource ids of the shared pay views (settings row, radio button).
 */
public final class ResourceIds {
    private ResourceIds() {
    }

    public static final class DrawableIds {
        public static final int radioButton = R.drawable.paybase_radio_button;
    }

    public static final class LayoutIds {
        public static final int settingItem = R.layout.card_bag_setting_item_view;
    }

    public static final class ViewIds {
        public static final int switchButtonId = R.id.setting_item_switch;
        public static final int titleId = R.id.setting_item_title;
        public static final int subtitleId = R.id.setting_item_subtitle;
        public static final int arrowId = R.id.setting_item_arrow;
    }

    public static final class StyleableIds {
        /**
         * The attribute index constants below are positions in this array, as Android's TypedArray
         * uses them, so they must come from the same CardBagSettingItemView styleable.
         */
        public static final int[] settingItemStyleable = R.styleable.CardBagSettingItemView;
        public static final int useSwitchAttr = R.styleable.CardBagSettingItemView_useSwitch;
        public static final int showSubtitleAttr = R.styleable.CardBagSettingItemView_showSubtitle;
        public static final int titleAttr = R.styleable.CardBagSettingItemView_title;
        public static final int subtitleAttr = R.styleable.CardBagSettingItemView_subtitle;
    }
}
