package res;

import com.vivo.pay.swing.R;

/** Resource ids (id) for code that imports res.ViewIds: View ids of the car-key remote and card-management list. */
public final class ViewIds {

    private ViewIds() {
    }

    public static final int content_layout = R.id.content_layout;
    public static final int divider = R.id.divider;
    public static final int rke_item_button = R.id.rke_item_button;
    public static final int rke_item_image = R.id.rke_item_image;
    public static final int rke_popup_loading = R.id.rke_popup_loading;
    public static final int rke_popup_text = R.id.rke_popup_text;
    public static final int status = R.id.status;
    public static final int subtitle = R.id.subtitle;
    public static final int title = R.id.title;
}
