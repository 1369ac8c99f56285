package netcallback;

import com.vivo.wallet.base.utils.LogUtils;

/** Outcome of a network.HttpRequest, on the main thread; subclasses override what they need. */
public abstract class RequestCallback {
    public void onSuccess(Object result) {
        LogUtils.d("RequestCallback", "success");
    }

    public void onFailure(Throwable throwable) {
        LogUtils.w("RequestCallback", "failure: " + throwable);
    }
}
