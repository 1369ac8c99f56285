/*
 * Sends a request's URL, form parameters and tag asynchronously through the wallet HttpRequest.
 * The body is parsed on the network thread by the callback, and only the resulting onResponse or
 * onError is posted to the main looper. Each is tagged with this request's id.
 */
package http;

import android.os.Handler;
import android.os.Looper;

import com.vivo.wallet.base.network.request.HttpRequest;

import java.io.IOException;
import java.util.Map;

import callback.HttpCallback;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/** A built request; execute sends it through HttpRequest and reports on the main thread. */
public class RequestCall {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final String url;
    private final Map<String, String> params;
    private final Object tag;
    private final int id;

    public RequestCall(String url, Map<String, String> params, Object tag, int id) {
        this.url = url;
        this.params = params;
        this.tag = tag;
        this.id = id;
    }

    public void execute(final HttpCallback callback) {
        HttpRequest.newCall(url, params, tag).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    MAIN.post(() -> callback.onError(call, e, id));
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String body = HttpRequest.parse(response, String.class);
                    if (callback != null) {
                        // Parsing runs here, off the main thread; a throw from parse or
                        // parseNetworkResponse lands in the catch below and is reported as onError
                        // instead.
                        Object result = callback.parseNetworkResponse(body, id);
                        MAIN.post(() -> callback.onResponse(result, id));
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        MAIN.post(() -> callback.onError(call, e, id));
                    }
                } finally {
                    // Runs in every outcome, including a parse failure or a null callback, so the
                    // response is always closed.
                    response.close();
                }
            }
        });
    }
}
