/*
 * Gives the campus and card lists their dimension ids, each field reading the same-named dimen
 * from com.vivo.pay.swing.R. The private constructor keeps the class a static holder.
 */
package res;

import com.vivo.pay.swing.R;

/** Resource ids (dimen) for code that imports res.Dimens: Dimensions of the campus list. */
public final class Dimens {

    private Dimens() {
    }

    /**
     * The campus blank top margin has four ids, plain, landscape, multi-window and one-third, each
     * its own resource. Choosing among them is left to the code that reads them.
     */
    public static final int campus_blank_margin_top = R.dimen.campus_blank_margin_top;
    public static final int campus_blank_margin_top_landscape = R.dimen.campus_blank_margin_top_landscape;
    public static final int campus_blank_margin_top_multi_window = R.dimen.campus_blank_margin_top_multi_window;
    public static final int campus_blank_margin_top_one_third = R.dimen.campus_blank_margin_top_one_third;
    public static final int card_list_bottom_space = R.dimen.card_list_bottom_space;
    public static final int default_navigation_bar_height = R.dimen.default_navigation_bar_height;
    public static final int guide_popup_offset_x = R.dimen.guide_popup_offset_x;
    public static final int guide_popup_offset_y = R.dimen.guide_popup_offset_y;
    public static final int tab_container_top_margin = R.dimen.tab_container_top_margin;
}
