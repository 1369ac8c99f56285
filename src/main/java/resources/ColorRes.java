package resources;

import com.vivo.pay.mifare.R;

/** Colours of the door-card detail screen. */
public final class ColorRes {

    private ColorRes() {
    }

    public static final int color_5f4aec = R.color.color_5f4aec;
}
