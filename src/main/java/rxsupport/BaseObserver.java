package rxsupport;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/** An Rx observer with empty defaults, so callers override only what they need. */
public abstract class BaseObserver implements Observer<Object> {
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(Object value) {
    }

    @Override
    public void onError(Throwable e) {
        com.vivo.wallet.base.utils.LogUtils.w("BaseObserver", "onError: " + e);
    }

    @Override
    public void onComplete() {
    }
}
