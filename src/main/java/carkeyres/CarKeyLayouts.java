package carkeyres;

import com.vivo.pay.carkey.R;

/** Layouts of the car-key share screens. */
public final class CarKeyLayouts {

    private CarKeyLayouts() {
    }

    public static final int fragmentCopyLinkResult = R.layout.carkey_fragment_copy_link_result;
}
