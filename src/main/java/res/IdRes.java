/*
 * Lists view ids for the door-card list, the shortcut rows and the privacy content, each copied
 * from the same-named id in com.vivo.pay.swing.R. Callers then depend on res.IdRes alone. Renaming
 * a field here breaks its callers, and renaming the id in R breaks this file. Fields are kept in
 * name order, so a new id goes at its sorted place.
 */
package res;

import com.vivo.pay.swing.R;

/** Resource ids (id) for code that imports res.IdRes: View ids of the door-card, shortcut and privacy views. */
public final class IdRes {

    /**
     * Private, so no instance is ever made.
     */
    private IdRes() {
    }

    /**
     * Many app_ and privacy_ ids come in pairs, one plain and one ending _center, and each is a
     * separate id.
     */
    public static final int app_custom_ops = R.id.app_custom_ops;
    public static final int app_custom_ops_center = R.id.app_custom_ops_center;
    public static final int app_icon = R.id.app_icon;
    public static final int app_icon_center = R.id.app_icon_center;
    public static final int app_img = R.id.app_img;
    public static final int app_img_center = R.id.app_img_center;
    public static final int app_label = R.id.app_label;
    public static final int app_label_center = R.id.app_label_center;
    public static final int app_privacy_content_area = R.id.app_privacy_content_area;
    public static final int app_slogan = R.id.app_slogan;
    public static final int app_slogan_center = R.id.app_slogan_center;
    /**
     * banner1 to banner3 are three numbered ids beside banner_stub and banner_title, all separate
     * entries in R.
     */
    public static final int banner1 = R.id.banner1;
    public static final int banner2 = R.id.banner2;
    public static final int banner3 = R.id.banner3;
    public static final int banner_stub = R.id.banner_stub;
    public static final int banner_title = R.id.banner_title;
    public static final int btnSnfcNet = R.id.btnSnfcNet;
    public static final int cardPager = R.id.cardPager;
    /**
     * close_icon, reminder_layout and reminder_text each have a _second twin with its own id.
     */
    public static final int close_icon = R.id.close_icon;
    public static final int close_icon_second = R.id.close_icon_second;
    public static final int gridlayout = R.id.gridlayout;
    public static final int installed_recycle_key_item_view = R.id.installed_recycle_key_item_view;
    public static final int installed_top_container = R.id.installed_top_container;
    public static final int navigation_bar_spacer = R.id.navigation_bar_spacer;
    public static final int page_indicator = R.id.page_indicator;
    /**
     * The privacy_ ids sit in name order among the others, and their prefix differs from the
     * vprivacy_ prefix used in res.DimenRes and res.ColorRes.
     */
    public static final int privacy_access_tips = R.id.privacy_access_tips;
    public static final int privacy_access_tips_center = R.id.privacy_access_tips_center;
    public static final int privacy_access_tips_container = R.id.privacy_access_tips_container;
    public static final int privacy_app_info_area = R.id.privacy_app_info_area;
    public static final int privacy_app_naughty_area = R.id.privacy_app_naughty_area;
    public static final int privacy_body_stage = R.id.privacy_body_stage;
    public static final int privacy_center_body_fallback_content = R.id.privacy_center_body_fallback_content;
    public static final int privacy_checkbox_container = R.id.privacy_checkbox_container;
    public static final int privacy_container = R.id.privacy_container;
    public static final int privacy_negative_action = R.id.privacy_negative_action;
    public static final int privacy_normal_action_navi = R.id.privacy_normal_action_navi;
    public static final int privacy_positive_action = R.id.privacy_positive_action;
    public static final int privacy_scroll_content = R.id.privacy_scroll_content;
    public static final int privacy_state_top_area = R.id.privacy_state_top_area;
    public static final int reminder_layout = R.id.reminder_layout;
    public static final int reminder_layout_second = R.id.reminder_layout_second;
    public static final int reminder_text = R.id.reminder_text;
    public static final int reminder_text_second = R.id.reminder_text_second;
    public static final int rlContent = R.id.rlContent;
    public static final int supermifare_nfc = R.id.supermifare_nfc;
    public static final int surVerticalLine = R.id.surVerticalLine;
    public static final int tvShortcutTitle = R.id.tvShortcutTitle;
}
