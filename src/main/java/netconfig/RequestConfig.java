package netconfig;

/** Settings of a request of the network.HttpRequest builder. */
public class RequestConfig {
    public static class Method {
        public static final String GET = "GET";
        public static final String POST = "POST";
    }
}
