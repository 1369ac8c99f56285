package http;

import builder.OkHttpRequestBuilder;
import builder.PostFormBuilder;
import com.vivo.wallet.base.utils.LogUtils;
import constant.HttpConstants;

/** Entry of the request builders; requests go out through the wallet's HttpRequest. */
public class HttpManager {
    private static final HttpManager INSTANCE = new HttpManager();

    public static HttpManager getInstance() {
        return INSTANCE;
    }

    /** A builder for the method. The wallet server takes form POSTs, so every request is one. */
    public OkHttpRequestBuilder request(String method) {
        if (!HttpConstants.RequestMethod.POST.equals(method)) {
            LogUtils.w("HttpManager", "method " + method + " is sent as a form POST");
        }
        return new PostFormBuilder();
    }
}
