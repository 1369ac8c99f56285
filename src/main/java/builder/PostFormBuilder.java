package builder;

import java.util.Map;

/** A form POST: the parameters are sent URL-encoded in the body. */
public class PostFormBuilder extends OkHttpRequestBuilder {

    public PostFormBuilder params(Map<String, String> values) {
        if (values != null) {
            for (Map.Entry<String, String> entry : values.entrySet()) {
                params.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        return this;
    }
}
