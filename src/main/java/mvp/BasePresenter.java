package mvp;

import java.lang.ref.WeakReference;

/** Holds its view weakly, so a closed page is not kept alive by a running request. */
public class BasePresenter<V> {
    private final WeakReference<V> viewRef;

    public BasePresenter(V view) {
        this.viewRef = new WeakReference<>(view);
    }

    /** The view, or null once it is gone or detached. */
    public V getView() {
        return viewRef.get();
    }

    public void detach() {
        viewRef.clear();
    }
}
