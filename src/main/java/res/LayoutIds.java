package res;

import com.vivo.pay.swing.R;

/** Resource ids (layout) for code that imports res.LayoutIds: Layouts of the swipe, car-key and card-management lists. */
public final class LayoutIds {

    private LayoutIds() {
    }

    public static final int item_vivo_card_management_list = R.layout.item_vivo_card_management_list;
    public static final int rke_item = R.layout.rke_item;
    public static final int rke_popup = R.layout.rke_popup;
    public static final int swipe_card_item = R.layout.swipe_card_item;
    public static final int swipe_card_item_alternate = R.layout.swipe_card_item_alternate;
}
