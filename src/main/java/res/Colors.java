package res;

import com.vivo.pay.swing.R;

/** Resource ids (color) for code that imports res.Colors: Colours of the city and campus lists. */
public final class Colors {

    private Colors() {
    }

    public static final int blur_color_light = R.color.blur_color_light;
    public static final int campus_link_color = R.color.campus_link_color;
    public static final int campus_search_background = R.color.campus_search_background;
    public static final int campus_toast_background = R.color.campus_toast_background;
    public static final int oTransparent = R.color.oTransparent;
    public static final int oWhite = R.color.oWhite;
    public static final int window_mask = R.color.window_mask;
}
