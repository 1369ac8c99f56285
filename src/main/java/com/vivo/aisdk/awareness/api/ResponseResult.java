package com.vivo.aisdk.awareness.api;

/** The answer to an awareness request: a code (200 = success) and the JSON data. */
public class ResponseResult {
    /** No connection to the awareness service. */
    public static final int CODE_NOT_CONNECTED = 503;
    /** The service failed or answered nothing. */
    public static final int CODE_ERROR = 500;

    private final int code;
    private final String data;

    public ResponseResult(int code, String data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }
}
