/*
 * Holds view ids for the city and campus list screens, each the same-named id from
 * com.vivo.pay.swing.R. They are read through static fields, since the private constructor blocks
 * instances. Fields are in name order, and a rename on either side must be made on both.
 */
package res;

import com.vivo.pay.swing.R;

/** Resource ids (id) for code that imports res.Ids: View ids of the city and campus lists. */
public final class Ids {

    /**
     * Empty and private; nothing creates an Ids.
     */
    private Ids() {
    }

    /**
     * blank_view and empty_view are separate ids, as are search_empty_blank and
     * search_empty_container further down.
     */
    public static final int blank_view = R.id.blank_view;
    public static final int bus_city_list = R.id.bus_city_list;
    public static final int campus_header = R.id.campus_header;
    public static final int card_list_recycler = R.id.card_list_recycler;
    public static final int city_list_recycler = R.id.city_list_recycler;
    public static final int divider = R.id.divider;
    public static final int empty_view = R.id.empty_view;
    public static final int et_campus_wish = R.id.et_campus_wish;
    public static final int hot_card_title_text = R.id.hot_card_title_text;
    public static final int hot_city_title_text = R.id.hot_city_title_text;
    /**
     * index_bar_thumb and index_thumb are two distinct ids, not aliases of one view.
     */
    public static final int index_bar_thumb = R.id.index_bar_thumb;
    public static final int index_thumb = R.id.index_thumb;
    public static final int iv_school_logo = R.id.iv_school_logo;
    public static final int loading_flyt = R.id.loading_flyt;
    public static final int nested_scroll_layout = R.id.nested_scroll_layout;
    public static final int oVBlurLinearLayout = R.id.oVBlurLinearLayout;
    public static final int root_layout = R.id.root_layout;
    /**
     * The rv_ ids, from rv_campus_list to rv_shift_campus, are separate from card_list_recycler
     * and city_list_recycler above.
     */
    public static final int rv_campus_list = R.id.rv_campus_list;
    public static final int rv_download_campus = R.id.rv_download_campus;
    public static final int rv_pay_card = R.id.rv_pay_card;
    public static final int rv_search_result = R.id.rv_search_result;
    public static final int rv_shift_campus = R.id.rv_shift_campus;
    public static final int search_divider = R.id.search_divider;
    public static final int search_empty_blank = R.id.search_empty_blank;
    public static final int search_empty_container = R.id.search_empty_container;
    public static final int search_mask = R.id.search_mask;
    public static final int search_result_list = R.id.search_result_list;
    public static final int search_view = R.id.search_view;
    public static final int shadow_layout = R.id.shadow_layout;
    public static final int tab_layout = R.id.tab_layout;
    public static final int tool_bar = R.id.tool_bar;
    public static final int tv_campus_footer = R.id.tv_campus_footer;
    public static final int tv_download_title = R.id.tv_download_title;
    public static final int tv_school_name = R.id.tv_school_name;
    public static final int tv_search_empty_tip = R.id.tv_search_empty_tip;
    /**
     * tv_search_footer and tv_search_header share their suffixes with the campus_search_footer and
     * campus_search_header layouts in res.Layouts.
     */
    public static final int tv_search_footer = R.id.tv_search_footer;
    public static final int tv_search_header = R.id.tv_search_header;
    public static final int tv_shift_title = R.id.tv_shift_title;
    public static final int view_pager = R.id.view_pager;
    public static final int view_stub = R.id.view_stub;
}
