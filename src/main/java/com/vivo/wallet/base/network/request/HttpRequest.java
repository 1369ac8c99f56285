package com.vivo.wallet.base.network.request;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.app.component.http.callback.ResponseCallback;
import com.vivo.pay.base.bank.http.WalletServer;
import com.vivo.wallet.base.utils.LogUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * A request to the wallet server: the parameters are posted as a form to the server's base URL
 * (the "wallet.server.url" setting, see WalletServer) plus the request path, and the JSON reply is
 * parsed with Gson into the result type. The other request builders of the app send through here.
 */
public class HttpRequest<T> {
    /** Path of requests that name none: the server's configuration query (asked by "ids"). */
    public static final String DEFAULT_PATH = "config/query";
    private static final String TAG = "HttpRequest";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Type type;
    private String url;
    private Object tag;
    private final Map<String, String> params = new LinkedHashMap<>();
    private ResponseCallback<T> callback;

    protected HttpRequest(Type type) {
        this.type = type;
    }

    public static <T> HttpRequest<T> create(Class<T> type) {
        return new HttpRequest<>(type);
    }

    /** A full URL, or a path under the server's base URL. */
    public HttpRequest<T> url(String url) {
        this.url = url;
        return this;
    }

    public HttpRequest<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public HttpRequest<T> params(Map<String, ?> values) {
        if (values != null) {
            for (Map.Entry<String, ?> e : values.entrySet()) {
                addParam(e.getKey(), e.getValue());
            }
        }
        return this;
    }

    public HttpRequest<T> addParam(String key, Object value) {
        if (key != null && value != null) {
            params.put(key, String.valueOf(value));
        }
        return this;
    }

    public HttpRequest<T> callback(ResponseCallback<T> callback) {
        this.callback = callback;
        return this;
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
                .tag(tag == null ? TAG : tag).build();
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

    /** Sends now on the calling thread and returns the parsed reply. */
    public T executeSync() throws IOException {
        try (Response response = newCall(url, params, tag).execute()) {
            return parse(response, type);
        }
    }

    /** Sends in the background; the callback runs on the main thread. */
    public void execute() {
        newCall(url, params, tag).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    final T result = parse(response, type);
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess(result);
                            }
                        }
                    });
                } catch (Exception e) {
                    deliverFailure(e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void deliverFailure(final Throwable e) {
        LogUtils.w(TAG, "request " + url + " failed: " + e);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        });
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
