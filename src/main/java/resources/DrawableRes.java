package resources;

import com.vivo.pay.mifare.R;

/** Placeholder art of the door-card detail screen. */
public final class DrawableRes {

    private DrawableRes() {
    }

    public static final int banner_placeholder = R.drawable.banner_placeholder;
}
