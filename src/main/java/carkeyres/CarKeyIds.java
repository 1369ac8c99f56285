package carkeyres;

import com.vivo.pay.carkey.R;

/** View ids of the car-key share screens. */
public final class CarKeyIds {

    private CarKeyIds() {
    }

    public static final int viewShareDetails = R.id.carkey_view_share_details;
}
