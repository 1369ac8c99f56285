package res;

import com.vivo.pay.swing.R;

/** Resource ids (drawable) for code that imports res.ResourceIds: Drawables of the car-key remote. */
public final class ResourceIds {

    private ResourceIds() {
    }

    public static final int rke_loading = R.drawable.rke_loading;
}
