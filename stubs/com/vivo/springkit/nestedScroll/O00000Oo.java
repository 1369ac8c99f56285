// Stand-in for the spring-kit library's nested-scroll listener (com.vivo.springkit.nestedScroll), under
// the name its callers use. It is the NestedScrollListener that NestedScrollLayout calls: each of the
// layout's five events calls its short name here, and each short name calls its long name, since some
// callers implement the short names and others the long ones.
package com.vivo.springkit.nestedScroll;

import android.view.View;

import listener.NestedScrollListener;

public interface O00000Oo extends NestedScrollListener {

    @Override
    default void onScrollAccepted() {
        O00000o0();
    }

    @Override
    default void onTranslate(float translation) {
        O000000o(translation);
    }

    @Override
    default void onFlingOverScrollStart() {
        O00000o();
    }

    @Override
    default void onFlingOverScrollEnd() {
        O00000Oo();
    }

    /** A drag took over the content while it was springing back. */
    default void onScrollStart() {
    }

    /** The content's stretch in px. */
    default void onScrollProgress(float offset) {
    }

    @Override
    default void onScrollChanged(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
    }

    /** A fling carried the content past its edge. */
    default void onScrollStop() {
    }

    /** The content has sprung back to rest. */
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
