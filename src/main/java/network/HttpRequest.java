package network;

import java.util.LinkedHashMap;
import java.util.Map;

import netcallback.RequestCallback;
import netconfig.RequestConfig;

/**
 * Builder of a wallet server request whose answer is parsed into a result class. Sent through the
 * wallet's base HttpRequest; without a URL it goes to the server's configuration query.
 */
public class HttpRequest<T> {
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
        com.vivo.wallet.base.network.request.HttpRequest.enqueue(url, params, tag, type,
                new com.vivo.wallet.base.network.request.HttpRequest.Delivery<T>() {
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
}
