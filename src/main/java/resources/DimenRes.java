package resources;

import com.vivo.pay.mifare.R;

/** Dimensions of the door-card detail screen. */
public final class DimenRes {

    private DimenRes() {
    }

    public static final int key_item_vertical_padding = R.dimen.key_item_vertical_padding;
}
