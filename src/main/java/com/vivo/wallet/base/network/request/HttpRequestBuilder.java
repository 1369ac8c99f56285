package com.vivo.wallet.base.network.request;

import java.io.IOException;

/** A synchronous request to the wallet server: set up, {@link #build()}, then {@link #execute()}. */
public class HttpRequestBuilder<T> {
    private final HttpRequest<T> request;

    private HttpRequestBuilder(Class<T> type) {
        request = HttpRequest.create(type);
    }

    public static <T> HttpRequestBuilder<T> create(Class<T> type) {
        return new HttpRequestBuilder<>(type);
    }

    public HttpRequestBuilder<T> setUrl(String url) {
        request.url(url);
        return this;
    }

    public HttpRequestBuilder<T> addParam(String key, Object value) {
        request.addParam(key, value);
        return this;
    }

    public HttpRequestBuilder<T> setTag(Object tag) {
        request.tag(tag);
        return this;
    }

    public HttpRequestBuilder<T> build() {
        return this;
    }

    /** Sends on the calling thread (not the main thread) and returns the parsed reply. */
    public T execute() throws IOException {
        return request.executeSync();
    }

    public static void cancelByTag(Object tag) {
        HttpRequest.cancelByTag(tag);
    }
}
