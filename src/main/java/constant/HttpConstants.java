package constant;

/** Constants of the wallet's small OkHttp request stack. */
public class HttpConstants {
    public static class RequestMethod {
        public static final String GET = "GET";
        public static final String POST = "POST";
    }
}
