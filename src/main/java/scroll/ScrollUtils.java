package scroll;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

/** Scroll checks of a child view and the default stretch distances. */
public class ScrollUtils {

    public static boolean canScrollUp(View view) {
        return view != null && view.canScrollVertically(-1);
    }

    public static boolean canScrollDown(View view) {
        return view != null && view.canScrollVertically(1);
    }

    public static boolean canScrollLeft(View view) {
        return view != null && view.canScrollHorizontally(-1);
    }

    public static boolean canScrollRight(View view) {
        return view != null && view.canScrollHorizontally(1);
    }

    /** Longest vertical stretch: a third of the screen height. */
    public static int getVerticalOverScrollDistance(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels / 3;
    }

    /** Longest horizontal stretch: a third of the screen width. */
    public static int getHorizontalOverScrollDistance(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels / 3;
    }
}
