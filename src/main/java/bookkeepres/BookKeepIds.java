/*
 * Holds the generated view ids of the bookkeeping bill row layout under their resource names, so
 * code binding that row can look up each view from one class.
 */
package bookkeepres;

import com.vivo.wallet.bookkeep.R;

/** View ids of the bill row layout (book_keep_bill_detail_list_item1). */
public final class BookKeepIds {
    /**
     * Each constant equals the R.id entry of the same name, so renaming an id in the layout XML
     * also requires renaming the matching line here.
     */
    public static final int amount_text_view = R.id.amount_text_view;
    public static final int arrow_icon_view = R.id.arrow_icon_view;
    public static final int category_icon_view = R.id.category_icon_view;
    public static final int check_box = R.id.check_box;
    public static final int content_layout = R.id.content_layout;
    public static final int date_text_view = R.id.date_text_view;
    public static final int divider = R.id.divider;
    public static final int icon_view = R.id.icon_view;
    public static final int item_layout = R.id.item_layout;
    public static final int left_icon_view = R.id.left_icon_view;
    public static final int line_view = R.id.line_view;
    public static final int name_text_view = R.id.name_text_view;
    public static final int remark_text_view = R.id.remark_text_view;
    public static final int right_icon_view = R.id.right_icon_view;
    public static final int time_text_view = R.id.time_text_view;

    /**
     * The private constructor keeps this constant holder from being instantiated outside the
     * class.
     */
    private BookKeepIds() {
    }
}
