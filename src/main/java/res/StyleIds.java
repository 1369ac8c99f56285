package res;

import com.vivo.pay.swing.R;

/** Resource ids (style) for code that imports res.StyleIds: Styles of the car-key remote. */
public final class StyleIds {

    private StyleIds() {
    }

    public static final int rke_popup_animation = R.style.rke_popup_animation;
}
