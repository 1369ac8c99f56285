// Stand-in for the spring-kit library's nested-scroll listener (com.vivo.springkit.nestedScroll). It is the
// NestedScrollListener that NestedScrollLayout calls: each of the layout's five events calls its dispatch
// method here, and each dispatch method calls its handler (the on... method), since some callers
// implement the dispatch methods and others the handlers.
package com.vivo.springkit.nestedScroll;

import android.view.View;

import listener.NestedScrollListener;

public interface SpringNestedScrollListener extends NestedScrollListener {

    @Override
    default void onScrollAccepted() {
        dispatchScrollStart();
    }

    @Override
    default void onTranslate(float translation) {
        dispatchScrollProgress(translation);
    }

    @Override
    default void onFlingOverScrollStart() {
        dispatchScrollStop();
    }

    @Override
    default void onFlingOverScrollEnd() {
        dispatchScrollEnd();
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

    default void dispatchScrollStart() {
        onScrollStart();
    }

    default void dispatchScrollProgress(float offset) {
        onScrollProgress(offset);
    }

    default void dispatchScrollChanged(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        onScrollChanged(view, scrollX, scrollY, oldScrollX, oldScrollY);
    }

    default void dispatchScrollStop() {
        onScrollStop();
    }

    default void dispatchScrollEnd() {
        onScrollEnd();
    }
}
