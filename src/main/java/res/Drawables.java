package res;

import com.vivo.pay.swing.R;

/** Resource ids (drawable) for code that imports res.Drawables: Placeholder art of the city and campus lists. */
public final class Drawables {

    private Drawables() {
    }

    public static final int blank_network_error = R.drawable.blank_network_error;
    public static final int blank_no_result = R.drawable.blank_no_result;
    public static final int campus_load_fail = R.drawable.campus_load_fail;
    public static final int campus_school_logo_default = R.drawable.campus_school_logo_default;
    public static final int campus_search_empty = R.drawable.campus_search_empty;
    public static final int ic_benefit_zone = R.drawable.ic_benefit_zone;
    public static final int ic_more_service = R.drawable.ic_more_service;
    public static final int ic_scan_pay = R.drawable.ic_scan_pay;
}
