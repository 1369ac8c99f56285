package listener;

import android.view.View;

/** Events of the nested-scroll layout's stretch and spring-back; override the ones needed. */
public interface NestedScrollListener {
    /** The scroll child was moved by the stretch (pixels, signed). */
    default void onTranslate(float translation) {
    }

    default void onFlingOverScrollStart() {
    }

    default void onFlingOverScrollEnd() {
    }

    /** A new nested scroll started while the content was springing back. */
    default void onScrollAccepted() {
    }

    default void onScrollChanged(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
    }
}
