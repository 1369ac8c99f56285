package screen;

import android.content.Context;
import android.content.res.Resources;

/** Screen metrics of the system. */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    /** The system navigation bar's height in px, or 0 when the system does not say. */
    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
