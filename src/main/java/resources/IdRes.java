/*
 * Aliases view ids from the mifare module's R class so screen code can look views up through one
 * import. Each constant only forwards an R.id field, so an id removed from the layouts breaks
 * compilation here first.
 */
package resources;

import com.vivo.pay.mifare.R;

/** View ids of the door-card detail screen. */
public final class IdRes {

    private IdRes() {
    }

    /**
     * The banner ids cover the whole banner container, its grid variant, the numbered slots and
     * the title.
     */
    public static final int banner_layout = R.id.banner_layout;
    public static final int banner_layout_grid = R.id.banner_layout_grid;
    public static final int banner_slot_four = R.id.banner_slot_four;
    public static final int banner_slot_three = R.id.banner_slot_three;
    public static final int banner_slot_two = R.id.banner_slot_two;
    public static final int banner_title = R.id.banner_title;
    public static final int card_info_text = R.id.card_info_text;
    public static final int empty_layout = R.id.empty_layout;
    public static final int encrypted_optimize_layout = R.id.encrypted_optimize_layout;
    public static final int hint_text = R.id.hint_text;
    public static final int info_icon = R.id.info_icon;
    public static final int info_text = R.id.info_text;
    public static final int linear_layout = R.id.linear_layout;
    public static final int mifare_view_pager = R.id.mifare_view_pager;
    public static final int nested_scroll_layout = R.id.nested_scroll_layout;
    /**
     * nfcButton keeps the camel-case spelling of its resource id, unlike the snake-case names
     * around it.
     */
    public static final int nfcButton = R.id.nfcButton;
    public static final int nfc_toolbar = R.id.nfc_toolbar;
    public static final int optimize_icon = R.id.optimize_icon;
    public static final int page_indicator = R.id.page_indicator;
    public static final int recycler_view = R.id.recycler_view;
    public static final int tv_header = R.id.tv_header;
}
