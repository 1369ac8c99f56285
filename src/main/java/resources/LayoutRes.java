package resources;

import com.vivo.pay.mifare.R;

/** Layouts of the door-card detail screen. */
public final class LayoutRes {

    private LayoutRes() {
    }

    public static final int activity_mifare_install_list = R.layout.activity_mifare_install_list;
}
