/*
 * Collects dimension ids for the swipe, door-card and privacy views, so callers reference
 * res.DimenRes rather than the generated R. Each field copies the id of the same-named dimen from
 * com.vivo.pay.swing.R. Renaming a resource breaks this file at compile time, and renaming a field
 * breaks its callers. Fields are kept in name order, and several come in variant sets whose choice
 * rests with the code that reads them.
 */
package res;

import com.vivo.pay.swing.R;

/** Resource ids (dimen) for code that imports res.DimenRes: Dimensions of the swipe, door-card and privacy views. */
public final class DimenRes {

    /**
     * Private and empty, so the class is never instantiated and its ids are read as static fields.
     */
    private DimenRes() {
    }

    /**
     * The three cardBag ids and dividerSpacing are camel-case, matching resources named the same
     * way in R.
     */
    public static final int cardBagBottomMargin = R.dimen.cardBagBottomMargin;
    public static final int cardBagOffset = R.dimen.cardBagOffset;
    public static final int cardBagTopMargin = R.dimen.cardBagTopMargin;
    public static final int dividerSpacing = R.dimen.dividerSpacing;
    public static final int key_item_padding = R.dimen.key_item_padding;
    /**
     * Reminder widths come in three suffixes, default, half and third, each once for the text and
     * once for the layout. That gives six separate ids, each reading its own R field.
     */
    public static final int reminder_text_width_default = R.dimen.reminder_text_width_default;
    public static final int reminder_text_width_half = R.dimen.reminder_text_width_half;
    public static final int reminder_text_width_third = R.dimen.reminder_text_width_third;
    public static final int reminder_width_default = R.dimen.reminder_width_default;
    public static final int reminder_width_half = R.dimen.reminder_width_half;
    public static final int reminder_width_third = R.dimen.reminder_width_third;
    /**
     * The two transit ids sit between the reminder and privacy groups to keep name order.
     */
    public static final int transit_card_detail_key_flatform_width = R.dimen.transit_card_detail_key_flatform_width;
    public static final int transit_mifare_card_page_pend = R.dimen.transit_mifare_card_page_pend;
    /**
     * The vprivacy ids from here to the end share their prefix with the privacy colours in
     * res.ColorRes and the vprivacy_content_view layout in res.LayoutRes.
     */
    public static final int vprivacy_button_bottom_margin = R.dimen.vprivacy_button_bottom_margin;
    public static final int vprivacy_button_space_horizon_pad = R.dimen.vprivacy_button_space_horizon_pad;
    public static final int vprivacy_button_space_vertical_pad = R.dimen.vprivacy_button_space_vertical_pad;
    /**
     * Multi-window counterpart of the field above. The two point to distinct resources, so
     * changing one leaves the other as it was.
     */
    public static final int vprivacy_button_space_vertical_padForMultiWindow = R.dimen.vprivacy_button_space_vertical_padForMultiWindow;
    public static final int vprivacy_content_large_margin_padding = R.dimen.vprivacy_content_large_margin_padding;
    public static final int vprivacy_dismiss_button_height = R.dimen.vprivacy_dismiss_button_height;
    public static final int vprivacy_fullscreen_appadress_top_margin = R.dimen.vprivacy_fullscreen_appadress_top_margin;
    public static final int vprivacy_fullscreen_center_area_bottom_margin = R.dimen.vprivacy_fullscreen_center_area_bottom_margin;
    public static final int vprivacy_fullscreen_center_area_margin = R.dimen.vprivacy_fullscreen_center_area_margin;
    public static final int vprivacy_fullscreen_center_area_top_margin = R.dimen.vprivacy_fullscreen_center_area_top_margin;
    public static final int vprivacy_fullscreen_state_content_maxwidth_pad = R.dimen.vprivacy_fullscreen_state_content_maxwidth_pad;
    public static final int vprivacy_fullscreen_state_top_margin = R.dimen.vprivacy_fullscreen_state_top_margin;
    public static final int vprivacy_fullscreen_top_appinfo_margin = R.dimen.vprivacy_fullscreen_top_appinfo_margin;
    /**
     * The top app-info margin has three ids, plain, _pad and _padsmall, each its own resource.
     */
    public static final int vprivacy_fullscreen_top_appinfo_margin_pad = R.dimen.vprivacy_fullscreen_top_appinfo_margin_pad;
    public static final int vprivacy_fullscreen_top_appinfo_margin_padsmall = R.dimen.vprivacy_fullscreen_top_appinfo_margin_padsmall;
    /**
     * Split-window margins fall into left-right and top-bottom sets, and the left-right set adds
     * an extra top margin for foldable devices.
     */
    public static final int vprivacy_left_right_splite_window_margin = R.dimen.vprivacy_left_right_splite_window_margin;
    public static final int vprivacy_left_right_splite_window_margin_top_foldable_device = R.dimen.vprivacy_left_right_splite_window_margin_top_foldable_device;
    public static final int vprivacy_minheight_state_content_button = R.dimen.vprivacy_minheight_state_content_button;
    public static final int vprivacy_normal_privacystate_text_size = R.dimen.vprivacy_normal_privacystate_text_size;
    public static final int vprivacy_pad_button_area_bottom_margin = R.dimen.vprivacy_pad_button_area_bottom_margin;
    public static final int vprivacy_pad_button_bottom_margin = R.dimen.vprivacy_pad_button_bottom_margin;
    public static final int vprivacy_pad_button_bottom_margin_portrait = R.dimen.vprivacy_pad_button_bottom_margin_portrait;
    public static final int vprivacy_pad_left_right_splite_activity_margin = R.dimen.vprivacy_pad_left_right_splite_activity_margin;
    public static final int vprivacy_pad_top_bottom_button_area_bottom_margin = R.dimen.vprivacy_pad_top_bottom_button_area_bottom_margin;
    public static final int vprivacy_pad_top_bottom_splite_activity_margin = R.dimen.vprivacy_pad_top_bottom_splite_activity_margin;
    public static final int vprivacy_promote_app_label_text_size = R.dimen.vprivacy_promote_app_label_text_size;
    public static final int vprivacy_promote_app_slogan_text_size = R.dimen.vprivacy_promote_app_slogan_text_size;
    public static final int vprivacy_state_content_margin_pad = R.dimen.vprivacy_state_content_margin_pad;
    public static final int vprivacy_top_botom_splite_window_cotent_margintop = R.dimen.vprivacy_top_botom_splite_window_cotent_margintop;
    public static final int vprivacy_top_bottom_splite_window_bottom_margin = R.dimen.vprivacy_top_bottom_splite_window_bottom_margin;
    public static final int vprivacy_top_bottom_splite_window_button_margin = R.dimen.vprivacy_top_bottom_splite_window_button_margin;
    public static final int vprivacy_top_bottom_splite_window_viewpager_bottom_margin = R.dimen.vprivacy_top_bottom_splite_window_viewpager_bottom_margin;
}
