/*
 * Sends a form POST to the wallet server and hands the result to a ResultCallback on the main
 * thread. A Builder collects the URL, tag and parameters. execute builds the call through
 * HttpRequestBuilder, posts onBefore and enqueues the call. The reply is parsed into the
 * callback's response type, and then either onResponse or onError runs, followed by onAfter in the
 * same main-thread task. Calls can be cancelled later by the tag given to the builder.
 */
package com.vivo.wallet.base.network;

import android.os.Handler;
import android.os.Looper;

import com.vivo.wallet.base.network.callback.ResultCallback;
import com.vivo.wallet.base.network.request.HttpRequestBuilder;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/** Requests to the wallet server with a {@link ResultCallback}: {@code request().url(..).addParams(..).build().execute(cb)}. */
public class NetworkClient {
    /**
     * Every callback method is posted through this handler, so all of them run on the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Shared counter for request ids; it is atomic because builders may be created on any thread.
     */
    private static final AtomicInteger IDS = new AtomicInteger();

    public static Builder request() {
        return new Builder();
    }

    /**
     * Cancels queued and running calls whose tag equals this one; a null tag cancels nothing.
     */
    public static void cancel(Object tag) {
        HttpRequestBuilder.cancelByTag(tag);
    }

    public static class Builder {
        private String url;
        private Object tag;
        private final Map<String, String> params = new LinkedHashMap<>();
        /**
         * The id is fixed when the builder is created, so running execute twice on one builder
         * reports the same id both times.
         */
        private final int id = IDS.incrementAndGet();

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder tag(Object tag) {
            this.tag = tag;
            return this;
        }

        /**
         * A pair with a null key or value is dropped silently. A repeated key replaces the earlier
         * value but keeps its first position in the form order.
         */
        public Builder addParams(String key, String value) {
            if (key != null && value != null) {
                params.put(key, value);
            }
            return this;
        }

        public Builder params(Map<String, String> values) {
            if (values != null) {
                for (Map.Entry<String, String> e : values.entrySet()) {
                    addParams(e.getKey(), e.getValue());
                }
            }
            return this;
        }

        public Builder build() {
            return this;
        }

        public <T> void execute(final ResultCallback<T> callback) {
            // A null or empty url falls back to the default path, and a null tag becomes the
            // default tag when the call is built.
            final Call call = HttpRequestBuilder.newCall(url, params, tag);
            // onBefore is posted before the call is enqueued, so it reaches the main queue ahead
            // of any result post.
            MAIN.post(() -> callback.onBefore(call.request(), id));
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call c, IOException e) {
                    MAIN.post(() -> {
                        callback.onError(c, e, id);
                        callback.onAfter(id);
                    });
                }

                @Override
                public void onResponse(Call c, Response response) {
                    try {
                        // A non-2xx status or a body that does not parse throws here and is
                        // reported through onError instead.
                        final T result = HttpRequestBuilder.parse(response, callback.getResponseType());
                        MAIN.post(() -> {
                            callback.onResponse(result, id);
                            callback.onAfter(id);
                        });
                    } catch (Exception e) {
                        MAIN.post(() -> {
                            callback.onError(c, e, id);
                            callback.onAfter(id);
                        });
                    } finally {
                        // The response is closed whether parsing succeeded or not; the body has
                        // been read by then.
                        response.close();
                    }
                }
            });
        }
    }
}
