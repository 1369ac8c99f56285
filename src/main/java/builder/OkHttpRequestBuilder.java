package builder;

import java.util.LinkedHashMap;
import java.util.Map;

import http.RequestCall;

/** Common part of a request being built: URL, tag, parameters and an id handed to the callback. */
public abstract class OkHttpRequestBuilder {
    protected String url;
    protected Object tag;
    protected int id;
    protected final Map<String, String> params = new LinkedHashMap<>();

    public OkHttpRequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public OkHttpRequestBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public OkHttpRequestBuilder id(int id) {
        this.id = id;
        return this;
    }

    public RequestCall build() {
        return new RequestCall(url, params, tag, id);
    }
}
