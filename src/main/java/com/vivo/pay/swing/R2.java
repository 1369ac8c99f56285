/*
 * Maps the swing module's resource ids onto the names its views use, grouped by resource type as
 * in R. Each field is set from one R constant, so R2.x and its R counterpart hold the same int.
 */
package com.vivo.pay.swing;

import com.vivo.pay.swing.R;

/** Resource ids of the swing module under the names its views use (the second R of the module). */
public final class R2 {

    /**
     * Private, so this holder of constants is never instantiated.
     */
    private R2() {
    }


    /** Dimensions. */
    public static final class dimen {
        /**
         * Most dimension names here drop the swing_ prefix and switch to camel case.
         */
        public static final int dialogWidth = R.dimen.swing_dialog_width;
        public static final int dialogHeight = R.dimen.swing_dialog_height;
        public static final int itemMargin = R.dimen.swing_item_margin;
        public static final int horizontalOffset = R.dimen.swing_horizontal_offset;
        public static final int bottomPadding = R.dimen.swing_bottom_padding;
        /**
         * Unlike its neighbours, this entry keeps R's own name, with no swing_ prefix on either
         * side.
         */
        public static final int item_spacing_bottom = R.dimen.item_spacing_bottom;
        public static final int cornerRadius = R.dimen.swing_corner_radius;
        public static final int defaultTopMargin = R.dimen.swing_default_top_margin;
        /**
         * Top margins are keyed by item count (one to four, plus a default), but only one and
         * three items have their own paddings.
         */
        public static final int fourItemTopMargin = R.dimen.swing_four_item_top_margin;
        public static final int oneItemPadding = R.dimen.swing_one_item_padding;
        public static final int oneItemTopMargin = R.dimen.swing_one_item_top_margin;
        public static final int threeItemPadding = R.dimen.swing_three_item_padding;
        public static final int threeItemTopMargin = R.dimen.swing_three_item_top_margin;
        public static final int twoItemTopMargin = R.dimen.swing_two_item_top_margin;
    }

    /** View ids. */
    public static final class id {
        /**
         * Apart from tagKey, every id keeps R's name, so R2.id and R.id values match one for one.
         */
        public static final int closeButton = R.id.closeButton;
        public static final int itemList = R.id.itemList;
        public static final int titleText = R.id.titleText;
        public static final int card_name = R.id.card_name;
        public static final int card_pic = R.id.card_pic;
        public static final int card_row = R.id.card_row;
        public static final int radio = R.id.radio;
        public static final int check_row = R.id.check_row;
        public static final int checkbox = R.id.checkbox;
        public static final int default_badge = R.id.default_badge;
        public static final int firstItemView = R.id.firstItemView;
        public static final int secondItemView = R.id.secondItemView;
        /**
         * The one renamed id: views refer to R.id.swing_guide_tag_key as tagKey.
         */
        public static final int tagKey = R.id.swing_guide_tag_key;
    }

    /** Layouts. */
    public static final class layout {
        public static final int guidCardDialog = R.layout.swing_guid_card_dialog;
        public static final int item_installed_card = R.layout.item_installed_card;
        public static final int item_multi_card = R.layout.item_multi_card;
        /**
         * The three double-click guide layouts are named by count: two, three and four.
         */
        public static final int doubleClickGuideTwo = R.layout.swing_double_click_guide_two;
        public static final int doubleClickGuideThree = R.layout.swing_double_click_guide_three;
        public static final int doubleClickGuideFour = R.layout.swing_double_click_guide_four;
    }

    /** Strings. */
    public static final class string {
        public static final int max_selection_message = R.string.max_selection_message;
    }

    /** Colours. */
    public static final class color {
        /**
         * Refers to R.color.swing_guide_background under a shorter name.
         */
        public static final int backgroundColor = R.color.swing_guide_background;
    }

    /** Drawables. */
    public static final class drawable {
        public static final int card_pic_tag = R.drawable.card_pic_tag;
        /**
         * Both frame drawables drop the swing_ prefix of their R names.
         */
        public static final int animationFrames = R.drawable.swing_animation_frames;
        public static final int staticFrame = R.drawable.swing_static_frame;
    }

    /** Styles. */
    public static final class style {
        /**
         * Styles drop the Swing prefix; for example, DialogTheme is R.style.SwingDialogTheme.
         */
        public static final int DialogTheme = R.style.SwingDialogTheme;
        public static final int WindowAnimation = R.style.SwingWindowAnimation;
    }
}
