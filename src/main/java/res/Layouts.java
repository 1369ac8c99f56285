/*
 * Gives the city and campus screens their layout ids, each copied from the same-named layout in
 * com.vivo.pay.swing.R. The private constructor means the class is never instantiated.
 */
package res;

import com.vivo.pay.swing.R;

/** Resource ids (layout) for code that imports res.Layouts: Layouts of the city and campus lists. */
public final class Layouts {

    private Layouts() {
    }

    public static final int activity_search_bus_city_list = R.layout.activity_search_bus_city_list;
    public static final int campus_install_dialog = R.layout.campus_install_dialog;
    /**
     * Campus lists have normal and search variants of both header and footer, giving four separate
     * layouts.
     */
    public static final int campus_normal_footer = R.layout.campus_normal_footer;
    public static final int campus_normal_header = R.layout.campus_normal_header;
    public static final int campus_search_footer = R.layout.campus_search_footer;
    public static final int campus_search_header = R.layout.campus_search_header;
    public static final int campus_wish_dialog = R.layout.campus_wish_dialog;
    public static final int dialog_select_pay_card = R.layout.dialog_select_pay_card;
    public static final int fragment_support_campus_list = R.layout.fragment_support_campus_list;
    public static final int search_city_header = R.layout.search_city_header;
}
