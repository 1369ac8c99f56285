package mvp;

/** A presenter and its view; {@link #detach()} drops the view when the page closes. */
public class BasePresenter<V> {
    protected V mView;

    public BasePresenter(V view) {
        this.mView = view;
    }

    /** The view, or null once detached. */
    public V getView() {
        return mView;
    }

    public void detach() {
        mView = null;
    }
}
