package res;

import com.vivo.pay.swing.R;

/** Resource ids (dimen) for code that imports res.Dimens: Dimensions of the campus list. */
public final class Dimens {

    private Dimens() {
    }

    public static final int campus_blank_margin_top = R.dimen.campus_blank_margin_top;
    public static final int campus_blank_margin_top_landscape = R.dimen.campus_blank_margin_top_landscape;
    public static final int campus_blank_margin_top_multi_window = R.dimen.campus_blank_margin_top_multi_window;
    public static final int campus_blank_margin_top_one_third = R.dimen.campus_blank_margin_top_one_third;
}
