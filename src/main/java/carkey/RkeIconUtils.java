package carkey;

import com.vivo.pay.swing.R;

/**
 * Icons of the car-key remote (RKE) buttons: for a function and its state, the icon shown at
 * rest [0] and while pressed or active [1]. Functions: 1 lock, 2 unlock, 3 trunk, 4 find car,
 * 5 windows, 1552 comfort entry/exit; anything else gets the generic icon.
 */
public final class RkeIconUtils {
    public static final int FUNCTION_LOCK = 1;
    public static final int FUNCTION_UNLOCK = 2;
    public static final int FUNCTION_TRUNK = 3;
    public static final int FUNCTION_FIND_CAR = 4;
    public static final int FUNCTION_WINDOW = 5;
    public static final int FUNCTION_COMFORT = 1552;

    private RkeIconUtils() {
    }

    /**
     * @param status          1 when the function is active (e.g. doors locked)
     * @param nextClickAction 0 when a tap sends the function, otherwise it is a long-press one
     * @param theme           "1" the light theme (the only one drawn)
     */
    public static int[] getIcons(int functionId, int status, int nextClickAction, String theme) {
        int normal;
        int active;
        switch (functionId) {
            case FUNCTION_LOCK:
                normal = R.drawable.rke_icon_lock;
                active = R.drawable.rke_icon_lock_active;
                break;
            case FUNCTION_UNLOCK:
                normal = R.drawable.rke_icon_unlock;
                active = R.drawable.rke_icon_unlock_active;
                break;
            case FUNCTION_TRUNK:
                normal = R.drawable.rke_icon_trunk;
                active = R.drawable.rke_icon_trunk_active;
                break;
            case FUNCTION_FIND_CAR:
                normal = R.drawable.rke_icon_find_car;
                active = R.drawable.rke_icon_find_car_active;
                break;
            case FUNCTION_WINDOW:
                normal = R.drawable.rke_icon_window;
                active = R.drawable.rke_icon_window_active;
                break;
            case FUNCTION_COMFORT:
                normal = R.drawable.rke_icon_comfort;
                active = R.drawable.rke_icon_comfort_active;
                break;
            default:
                normal = R.drawable.rke_icon_default;
                active = R.drawable.rke_icon_default_active;
                break;
        }
        if (status == 1) {
            return new int[]{active, normal};
        }
        return new int[]{normal, active};
    }
}
