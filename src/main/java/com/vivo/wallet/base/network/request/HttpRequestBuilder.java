package com.vivo.wallet.base.network.request;

import android.text.TextUtils;

import com.vivo.pay.base.bank.http.WalletServer;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * A request to the wallet server: the parameters are posted as a form to the server's base URL
 * (the "wallet.server.url" setting, see WalletServer) plus the request path, and the JSON reply is
 * parsed with Gson into the result type. Used synchronously: set up, {@link #build()}, then
 * {@link #execute()}. The static helpers are shared by the app's other request classes.
 */
public class HttpRequestBuilder<T> {
    /** Path of requests that name none: the server's configuration query (asked by "ids"). */
    public static final String DEFAULT_PATH = "config/query";
    static final String DEFAULT_TAG = "HttpRequest";

    private final Type type;
    private String url;
    private Object tag;
    private final Map<String, String> params = new LinkedHashMap<>();

    HttpRequestBuilder(Type type) {
        this.type = type;
    }

    public static <T> HttpRequestBuilder<T> create(Class<T> type) {
        return new HttpRequestBuilder<>(type);
    }

    public HttpRequestBuilder<T> setUrl(String url) {
        this.url = url;
        return this;
    }

    public HttpRequestBuilder<T> addParam(String key, Object value) {
        if (key != null && value != null) {
            params.put(key, String.valueOf(value));
        }
        return this;
    }

    public HttpRequestBuilder<T> setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public HttpRequestBuilder<T> build() {
        return this;
    }

    String getUrl() {
        return url;
    }

    Object getTag() {
        return tag;
    }

    Map<String, String> getParams() {
        return params;
    }

    Type getType() {
        return type;
    }

    /** Sends on the calling thread (not the main thread) and returns the parsed reply. */
    public T execute() throws IOException {
        try (Response response = newCall(url, params, tag).execute()) {
            return parse(response, type);
        }
    }

    /** The absolute URL: a full "http(s)://" URL as given, else the base URL plus the path. */
    public static String resolveUrl(String url) {
        String path = TextUtils.isEmpty(url) ? DEFAULT_PATH : url;
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        String base = WalletServer.baseUrl();
        return base + (path.startsWith("/") ? path.substring(1) : path);
    }

    /** Builds the POST call of {@code url} with the form {@code params}, tagged with {@code tag}. */
    public static Call newCall(String url, Map<String, String> params, Object tag) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            form.add(e.getKey(), e.getValue());
        }
        Request request = new Request.Builder().url(resolveUrl(url)).post(form.build())
                .tag(tag == null ? DEFAULT_TAG : tag).build();
        return WalletServer.client().newCall(request);
    }

    /** Parses a reply body as JSON of {@code type}; a String type gets the raw text. */
    @SuppressWarnings("unchecked")
    public static <R> R parse(Response response, Type type) throws IOException {
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code() + " " + response.request().url());
        }
        ResponseBody body = response.body();
        String text = body == null ? "" : body.string();
        if (type == String.class) {
            return (R) text;
        }
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        return WalletServer.gson().fromJson(text, type);
    }

    /** Cancels every queued or running request with this tag. */
    public static void cancelByTag(Object tag) {
        if (tag == null) {
            return;
        }
        okhttp3.Dispatcher dispatcher = WalletServer.client().dispatcher();
        for (Call call : dispatcher.queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : dispatcher.runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
