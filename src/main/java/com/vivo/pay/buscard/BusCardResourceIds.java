/*
 * Collects the bus-card module's generated resource ids into nested holder classes, one per
 * resource kind. Callers can reach every layout, view id, string, style, dimension and colour
 * through a single entry point. Each member is a static int copied from R, so it holds the same
 * value R does and changes with it. No holder keeps any state or logic.
 */
package com.vivo.pay.buscard;

import com.vivo.pay.buscard.R;

/** Resource ids of the bus-card dialogs and cloud-card list. */
public final class BusCardResourceIds {

    /**
     * The private constructor prevents instances; only the nested static fields are meant to be
     * used.
     */
    private BusCardResourceIds() {
    }


    /** Layouts. */
    public static final class BusCardLayoutIds {
        /**
         * The three layouts match the three id groups below: the custom top-up dialog, the
         * checkout counter and the cloud card list.
         */
        public static final int topupLayout = R.layout.buscard_dialog_custom_topup;
        public static final int checkoutCounterLayout = R.layout.buscard_fragment_checkout_counter;
        public static final int fragmentCloudCardManagement = R.layout.buscard_fragment_cloud_card_management;
    }

    /** View ids. */
    public static final class BusCardViewIds {
        /**
         * The ten ids from here to buttonLayoutId carry the topup prefix and belong to the custom
         * top-up dialog layout.
         */
        public static final int confirmButtonId = R.id.buscard_topup_confirm;
        public static final int cancelButtonId = R.id.buscard_topup_cancel;
        public static final int maxButtonId = R.id.buscard_topup_max;
        public static final int amountInputId = R.id.buscard_topup_amount_input;
        public static final int errorTextId = R.id.buscard_topup_error;
        public static final int tipTextId = R.id.buscard_topup_tip;
        public static final int rangeTextId = R.id.buscard_topup_range;
        public static final int inputLayoutId = R.id.buscard_topup_input_layout;
        public static final int contentLayoutId = R.id.buscard_topup_content;
        public static final int buttonLayoutId = R.id.buscard_topup_buttons;
        /**
         * These eight ids, up to feeDetail, carry the checkout prefix and belong to the checkout
         * counter layout.
         */
        public static final int title = R.id.buscard_checkout_title;
        public static final int amount = R.id.buscard_checkout_amount;
        public static final int promotion = R.id.buscard_checkout_promotion;
        public static final int confirmButton = R.id.buscard_checkout_confirm;
        public static final int closeButton = R.id.buscard_checkout_close;
        public static final int catalogList = R.id.buscard_checkout_catalog_list;
        public static final int hint = R.id.buscard_checkout_hint;
        public static final int feeDetail = R.id.buscard_checkout_fee_detail;
        /**
         * These ids belong to the cloud card management layout.
         */
        public static final int noDataLayout = R.id.buscard_cloud_no_data;
        public static final int addCardTextView = R.id.buscard_cloud_add_card;
        public static final int recyclerView = R.id.buscard_cloud_recycler;
        public static final int emptyView = R.id.buscard_cloud_empty;
        /**
         * This is the same id CloudCardActivity registers as the list page's action to the city
         * search page.
         */
        public static final int actionToCardAdd = R.id.buscard_action_to_card_add;
    }

    /** Strings. */
    public static final class BusCardStringIds {
        /**
         * Format strings such as the range ones expect arguments filled in by the caller through
         * getString.
         */
        public static final int amountErrorText = R.string.buscard_amount_error;
        public static final int amountRangeFormat = R.string.buscard_amount_range_format;
        public static final int cardPromotionPrefix = R.string.buscard_card_promotion_prefix;
        public static final int currencyUnit = R.string.buscard_currency_unit;
        public static final int rangeHintFormat = R.string.buscard_range_hint_format;
        public static final int topupFeeLabel = R.string.buscard_topup_fee_label;
        public static final int wechatNotInstalledHint = R.string.buscard_wechat_not_installed;
        public static final int cloudCardAddTip = R.string.buscard_cloud_card_add_tip;
        public static final int requestFailedTip = R.string.buscard_request_failed_tip;
        public static final int eseSpaceError = R.string.buscard_ese_space_error;
        public static final int loadFailedTip = R.string.buscard_load_failed_tip;
    }

    /** Styles. */
    public static final class BusCardStyleIds {
        /**
         * The dialog theme and window animations are styles, applied where the dialogs and windows
         * are shown.
         */
        public static final int dialogTheme = R.style.BusCardDialogTheme;
        public static final int dialogWindowAnimation = R.style.BusCardDialogWindowAnimation;
        public static final int windowAnimation = R.style.BusCardWindowAnimation;
    }

    /** Dimensions. */
    public static final class BusCardDimenIds {
        /**
         * These dimension ids are resolved to pixels by the caller, typically through
         * getResources().getDimensionPixelSize.
         */
        public static final int marginMedium = R.dimen.buscard_margin_medium;
        public static final int marginSmall = R.dimen.buscard_margin_small;
        public static final int marginStart = R.dimen.buscard_margin_start;
        public static final int marginTopLarge = R.dimen.buscard_margin_top_large;
        public static final int marginTopSmall = R.dimen.buscard_margin_top_small;
        public static final int narrowWidth = R.dimen.buscard_narrow_width;
        public static final int wideWidth = R.dimen.buscard_wide_width;
    }

    /** Colours. */
    public static final class Colors {
        /**
         * This group holds a single colour id.
         */
        public static final int barColor = R.color.buscard_bar_color;
    }
}
