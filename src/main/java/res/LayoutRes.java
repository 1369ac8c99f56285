package res;

import com.vivo.pay.swing.R;

/** Resource ids (layout) for code that imports res.LayoutRes: Layouts of the door-card, shortcut and privacy views. */
public final class LayoutRes {

    private LayoutRes() {
    }

    public static final int fragment_installed_card_list_new = R.layout.fragment_installed_card_list_new;
    public static final int shortcut_setting_item = R.layout.shortcut_setting_item;
    public static final int vprivacy_content_view = R.layout.vprivacy_content_view;
}
