/*
 * Gathers string ids for the city, campus and pay-card lists, each field copying the same-named
 * string from com.vivo.pay.swing.R. Fields are in name order with the campus_ ones grouped by
 * prefix, and the private constructor keeps access static. Each field is a plain int, so nothing
 * here loads or formats text; whoever reads an id resolves it against the resources.
 */
package res;

import com.vivo.pay.swing.R;

/** Resource ids (string) for code that imports res.Strings: Strings of the city and campus lists. */
public final class Strings {

    /**
     * Private and empty, so no Strings object is made.
     */
    private Strings() {
    }

    public static final int add_card = R.string.add_card;
    /**
     * alipay_app_name and alipay_name are separate ids, as are wechat_app_name and wechat_pay_name
     * further down.
     */
    public static final int alipay_app_name = R.string.alipay_app_name;
    public static final int alipay_name = R.string.alipay_name;
    /**
     * campus_cancel is a different resource from cancel and dialog_cancel below, so changing one
     * text leaves the others as they are.
     */
    public static final int campus_cancel = R.string.campus_cancel;
    public static final int campus_info_invalid = R.string.campus_info_invalid;
    public static final int campus_install = R.string.campus_install;
    public static final int campus_install_dialog_name = R.string.campus_install_dialog_name;
    public static final int campus_install_dialog_title = R.string.campus_install_dialog_title;
    /**
     * Fields whose names end in _format hold an id like any other; any arguments are supplied by
     * whoever resolves the string.
     */
    public static final int campus_install_from_browser_format = R.string.campus_install_from_browser_format;
    public static final int campus_install_from_store_format = R.string.campus_install_from_store_format;
    public static final int campus_install_tip_button = R.string.campus_install_tip_button;
    public static final int campus_install_tip_message = R.string.campus_install_tip_message;
    public static final int campus_install_tip_title = R.string.campus_install_tip_title;
    public static final int campus_list_footer_format = R.string.campus_list_footer_format;
    public static final int campus_load_fail_tip = R.string.campus_load_fail_tip;
    public static final int campus_load_fail_title = R.string.campus_load_fail_title;
    public static final int campus_loading = R.string.campus_loading;
    public static final int campus_open_app_failed = R.string.campus_open_app_failed;
    public static final int campus_open_browser_failed = R.string.campus_open_browser_failed;
    public static final int campus_open_store_failed = R.string.campus_open_store_failed;
    /**
     * Five campus_remote_delete ids follow, kept together by name order.
     */
    public static final int campus_remote_delete_confirm = R.string.campus_remote_delete_confirm;
    public static final int campus_remote_delete_dialog_name = R.string.campus_remote_delete_dialog_name;
    public static final int campus_remote_delete_message = R.string.campus_remote_delete_message;
    public static final int campus_remote_delete_success = R.string.campus_remote_delete_success;
    public static final int campus_remote_delete_title = R.string.campus_remote_delete_title;
    public static final int campus_request_failed = R.string.campus_request_failed;
    public static final int campus_retry = R.string.campus_retry;
    public static final int campus_search_blank_format = R.string.campus_search_blank_format;
    public static final int campus_search_empty_tip = R.string.campus_search_empty_tip;
    public static final int campus_search_empty_title = R.string.campus_search_empty_title;
    public static final int campus_search_hint = R.string.campus_search_hint;
    /**
     * The campus_wish ids run from dialog_name to unavailable in name order, with the success text
     * and several failure texts kept as distinct ids.
     */
    public static final int campus_wish_dialog_name = R.string.campus_wish_dialog_name;
    public static final int campus_wish_dialog_title = R.string.campus_wish_dialog_title;
    public static final int campus_wish_entry = R.string.campus_wish_entry;
    public static final int campus_wish_failed = R.string.campus_wish_failed;
    public static final int campus_wish_limit_reached = R.string.campus_wish_limit_reached;
    public static final int campus_wish_submit = R.string.campus_wish_submit;
    public static final int campus_wish_success = R.string.campus_wish_success;
    public static final int campus_wish_too_frequent = R.string.campus_wish_too_frequent;
    public static final int campus_wish_unavailable = R.string.campus_wish_unavailable;
    public static final int cancel = R.string.cancel;
    public static final int change_pay_type_tips = R.string.change_pay_type_tips;
    public static final int contact_customer_service = R.string.contact_customer_service;
    /**
     * Same R field as StringRes.dialog_cancel, so both classes hand out one id.
     */
    public static final int dialog_cancel = R.string.dialog_cancel;
    public static final int dialog_confirm = R.string.dialog_confirm;
    public static final int ese_space_not_enough = R.string.ese_space_not_enough;
    public static final int hot_card = R.string.hot_card;
    public static final int hot_city = R.string.hot_city;
    /**
     * load_failed_message, load_failed_title and request_failed are separate ids from
     * campus_load_fail_tip, campus_load_fail_title and campus_request_failed above.
     */
    public static final int load_failed_message = R.string.load_failed_message;
    public static final int load_failed_title = R.string.load_failed_title;
    public static final int loading = R.string.loading;
    /**
     * The login_dialog and no_card_dialog texts each have their own title and message ids.
     */
    public static final int login_dialog_confirm = R.string.login_dialog_confirm;
    public static final int login_dialog_message = R.string.login_dialog_message;
    public static final int login_dialog_title = R.string.login_dialog_title;
    public static final int no_card_dialog_message = R.string.no_card_dialog_message;
    public static final int no_card_dialog_title = R.string.no_card_dialog_title;
    public static final int open_app_tips_format = R.string.open_app_tips_format;
    public static final int request_failed = R.string.request_failed;
    public static final int retry = R.string.retry;
    /**
     * search_empty_message and search_empty_title differ from campus_search_empty_tip,
     * campus_search_empty_title and search_key_empty; each is its own id.
     */
    public static final int search_empty_message = R.string.search_empty_message;
    public static final int search_empty_title = R.string.search_empty_title;
    public static final int search_key_empty = R.string.search_key_empty;
    public static final int select_pay_card_title = R.string.select_pay_card_title;
    public static final int shift_card_dialog_message = R.string.shift_card_dialog_message;
    public static final int swipe_title = R.string.swipe_title;
    public static final int tab_bank_card = R.string.tab_bank_card;
    /**
     * The wechat ids close the list; a new string goes at its place in name order.
     */
    public static final int wechat_app_name = R.string.wechat_app_name;
    public static final int wechat_pay_name = R.string.wechat_pay_name;
}
