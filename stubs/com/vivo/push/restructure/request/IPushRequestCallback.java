// Stand-in for the maker's push SDK request callback (com.vivo.push.restructure.request.IPushRequestCallback):
// the result of a push-side request, or its numeric error code.
package com.vivo.push.restructure.request;

public interface IPushRequestCallback<T> {
    void onSuccess(T result);

    void onError(int errorCode);
}
