package com.vivo.pay.bank.event;

/** Outcome of a face (liveness) verification and the server check that follows it. */
public class FaceVerifyEvent {

    public boolean success;
    /** Set when the verification page itself handled the result. */
    public boolean flag;
    public String code;
    public String message;
    public String requestId;
    public String sourceType;
    public String sdkFlag;
    public String bindSource;
    public String bindSourceFlag;

    @Override
    public String toString() {
        return "FaceVerifyEvent{success=" + success + ", code=" + code + ", message=" + message + "}";
    }
}
