// Stand-in for the maker's HTTP component callback (com.vivo.app.component.http.callback.ResponseCallback):
// receives the parsed reply or the failure of an asynchronous request.
package com.vivo.app.component.http.callback;

public interface ResponseCallback<T> {
    void onSuccess(T result);

    void onFailure(Throwable throwable);
}
