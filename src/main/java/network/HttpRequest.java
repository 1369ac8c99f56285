package network;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import netcallback.RequestCallback;
import netconfig.RequestConfig;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Builder of a wallet server request whose answer is parsed into a result class. Sent through the
 * wallet's base HttpRequest; without a URL it goes to the server's configuration query.
 */
public class HttpRequest<T> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final Class<T> type;
    private String url;
    private String method = RequestConfig.Method.POST;
    private Object tag;
    private final Map<String, String> params = new LinkedHashMap<>();
    private RequestCallback callback;

    private HttpRequest(Class<T> type) {
        this.type = type;
    }

    public static <T> HttpRequest<T> create(Class<T> type) {
        return new HttpRequest<>(type);
    }

    public HttpRequest<T> url(String url) {
        this.url = url;
        return this;
    }

    /** The wallet server takes form POSTs; other methods are sent the same way. */
    public HttpRequest<T> method(String method) {
        this.method = method;
        return this;
    }

    public HttpRequest<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public HttpRequest<T> params(Map<String, ?> values) {
        if (values != null) {
            for (Map.Entry<String, ?> entry : values.entrySet()) {
                if (entry.getValue() != null) {
                    params.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        return this;
    }

    public HttpRequest<T> callback(RequestCallback callback) {
        this.callback = callback;
        return this;
    }

    public void execute() {
        com.vivo.wallet.base.network.request.HttpRequest.newCall(url, params, tag).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    final T result = com.vivo.wallet.base.network.request.HttpRequest.parse(response, type);
                    MAIN.post(() -> {
                        if (callback != null) {
                            callback.onSuccess(result);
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

    private void deliverFailure(Throwable e) {
        MAIN.post(() -> {
            if (callback != null) {
                callback.onFailure(e);
            }
        });
    }
}
