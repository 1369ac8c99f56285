package com.vivo.wallet.base.network.request;

import android.os.Handler;
import android.os.Looper;

import com.vivo.app.component.http.callback.ResponseCallback;
import com.vivo.wallet.base.utils.LogUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * An asynchronous request to the wallet server (see HttpRequestBuilder for URL, form and reply
 * parsing): {@code create(type).tag(..).params(..).callback(..).execute()}; the callback runs on
 * the main thread.
 */
public class HttpRequest<T> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final HttpRequestBuilder<T> request;
    private ResponseCallback<T> callback;

    private HttpRequest(Class<T> type) {
        request = HttpRequestBuilder.create(type);
    }

    public static <T> HttpRequest<T> create(Class<T> type) {
        return new HttpRequest<>(type);
    }

    /** A full URL, or a path under the server's base URL. */
    public HttpRequest<T> url(String url) {
        request.setUrl(url);
        return this;
    }

    public HttpRequest<T> tag(Object tag) {
        request.setTag(tag);
        return this;
    }

    public HttpRequest<T> params(Map<String, ?> values) {
        if (values != null) {
            for (Map.Entry<String, ?> e : values.entrySet()) {
                request.addParam(e.getKey(), e.getValue());
            }
        }
        return this;
    }

    public HttpRequest<T> addParam(String key, Object value) {
        request.addParam(key, value);
        return this;
    }

    public HttpRequest<T> callback(ResponseCallback<T> callback) {
        this.callback = callback;
        return this;
    }

    /** Sends now on the calling thread and returns the parsed reply. */
    public T executeSync() throws IOException {
        return request.execute();
    }

    /** Sends in the background; the callback runs on the main thread. */
    public void execute() {
        enqueue(request.getUrl(), request.getParams(), request.getTag(), request.getType(), new Delivery<T>() {
            @Override
            public void onSuccess(T result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        });
    }

    /** Receives what {@link #enqueue} got, on the main thread. */
    public interface Delivery<R> {
        void onSuccess(R result);

        void onFailure(Throwable e);
    }

    /**
     * Sends a request in the background, parses the reply into the given type and hands the result
     * (or the failure, which is logged) to the delivery on the main thread.
     */
    public static <R> void enqueue(final String url, Map<String, String> params, Object tag, final Type type,
                                   final Delivery<R> delivery) {
        HttpRequestBuilder.newCall(url, params, tag).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    final R result = HttpRequestBuilder.parse(response, type);
                    MAIN.post(() -> delivery.onSuccess(result));
                } catch (Exception e) {
                    deliverFailure(e);
                } finally {
                    response.close();
                }
            }

            private void deliverFailure(final Throwable e) {
                LogUtils.w("HttpRequest", "request " + url + " failed: " + e);
                MAIN.post(() -> delivery.onFailure(e));
            }
        });
    }

    public static void cancelByTag(Object tag) {
        HttpRequestBuilder.cancelByTag(tag);
    }

    public static String resolveUrl(String url) {
        return HttpRequestBuilder.resolveUrl(url);
    }

    public static Call newCall(String url, Map<String, String> params, Object tag) {
        return HttpRequestBuilder.newCall(url, params, tag);
    }

    public static <R> R parse(Response response, Type type) throws IOException {
        return HttpRequestBuilder.parse(response, type);
    }
}
