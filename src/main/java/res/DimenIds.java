package res;

import com.vivo.pay.swing.R;

/** Dimensions of the double-click pay card. */
public final class DimenIds {
    public static final int cardHeight = R.dimen.double_click_card_height;
    public static final int adHeight = R.dimen.double_click_ad_height;

    private DimenIds() {
    }
}
