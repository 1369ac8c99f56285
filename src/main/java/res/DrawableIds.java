package res;

import com.vivo.pay.swing.R;

/** Drawables of the double-click pay card: its background and the pay-code icons of card types 117 and 118. */
public final class DrawableIds {
    public static final int cardBackground = R.drawable.double_click_card_background;
    public static final int payCodeIconType117 = R.drawable.double_click_pay_code_117;
    public static final int payCodeIconType118 = R.drawable.double_click_pay_code_118;

    private DrawableIds() {
    }
}
