package com.vivo.pay.base.core.task;

/**
 * One card operation handed to {@link com.vivo.pay.base.core.CardManager}, and the place its
 * result comes back to. The type says what the operation does:
 * {@link #TYPE_TASK} runs {@link #execute(Object)} once the card service is ready,
 * {@link #TYPE_SECURE_DATA} has the secure element work on {@link #hashId}, {@link #requestData},
 * {@link #refId} or {@link #param}, {@link #TYPE_TSM_SCRIPT} runs the TSM script named by
 * {@link #ssid} and {@link #sign}, and {@link #TYPE_RECORDS} reads the records of {@link #tokenId}.
 * Results are delivered on the main thread.
 */
public abstract class OperationCallback {
    public static final int TYPE_TASK = 1000;
    public static final int TYPE_SECURE_DATA = 1006;
    public static final int TYPE_TSM_SCRIPT = 1007;
    public static final int TYPE_RECORDS = 1018;

    public final int type;
    public String ssid;
    public String sign;
    public Object param;
    public String hashId;
    public String requestData;
    public String refId;
    public String tokenId;

    public OperationCallback(int type) {
        this.type = type;
    }

    public OperationCallback(int type, String ssid, String sign) {
        this.type = type;
        this.ssid = ssid;
        this.sign = sign;
    }

    /** The work of a {@link #TYPE_TASK} operation; runs on the card worker thread. */
    public void execute(Object param) {
    }

    public void onSuccess(Object result) {
    }

    /** Called on failure; by default passes the error on to {@link #onError(OperationError)}. */
    public void onFailure(OperationError error) {
        onError(error);
    }

    public void onError(OperationError error) {
        OperationError.log(error);
    }

    public void onProgress(int progress) {
    }
}
