// Stand-in for the spring-kit library's nested-scroll listener (com.vivo.springkit.nestedScroll), under
// the name its callers use. NestedScrollLayout reports its scrolling through the short names; some
// callers implement the short names, others the long ones, so each short name calls its long name.
package com.vivo.springkit.nestedScroll;

import android.view.View;

public interface O00000Oo {

    default void onScrollStart() {
    }

    /** Drag offset in px since the finger went down. */
    default void onScrollProgress(float offset) {
    }

    default void onScrollChanged(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
    }

    /** The finger left the screen. */
    default void onScrollStop() {
    }

    /** The scroll has settled. */
    default void onScrollEnd() {
    }

    default void O00000o0() {
        onScrollStart();
    }

    default void O000000o(float offset) {
        onScrollProgress(offset);
    }

    default void O000000o(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        onScrollChanged(view, scrollX, scrollY, oldScrollX, oldScrollY);
    }

    default void O00000o() {
        onScrollStop();
    }

    default void O00000Oo() {
        onScrollEnd();
    }
}
