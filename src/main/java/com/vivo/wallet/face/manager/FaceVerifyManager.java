/*
 * Queries the server for the user's face status through a shared singleton. queryFaceStatus sends
 * the optional scene, Gson fills StatusResult from the reply, and the callback reports either
 * onFaceCheckResult with the order number and isOld string, or onFaceCheckError with a code.
 * Failed replies, empty replies and transport errors all end in onFaceCheckError, so the listener
 * gets exactly one callback per request.
 */
package com.vivo.wallet.face.manager;

import com.google.gson.annotations.SerializedName;
import com.vivo.wallet.base.network.NetworkClient;
import com.vivo.wallet.base.network.callback.ResultCallback;
import com.vivo.wallet.base.network.model.NetworkResult;
import com.vivo.wallet.face.listener.FaceVerifyListener;

import okhttp3.Call;

/** Asks the server whether the user has a face record (and whether it is an earlier one). */
public class FaceVerifyManager {
    /**
     * Request path of the status query.
     */
    private static final String PATH_STATUS = "face/status/query";
    private static final FaceVerifyManager INSTANCE = new FaceVerifyManager();

    /**
     * Reply shape: the common NetworkResult fields plus a data object matched by the
     * SerializedName keys.
     */
    static class StatusResult extends NetworkResult {
        @SerializedName("data") Data data;

        static class Data {
            @SerializedName("orderNo") String orderNo;
            @SerializedName("isOld") String isOld;
        }
    }

    /**
     * The manager keeps no per-call state, so one instance serves all callers.
     */
    public static FaceVerifyManager getInstance() {
        return INSTANCE;
    }

    /** @param scene optional business scene sent with the query (may be null) */
    public void queryFaceStatus(final FaceVerifyListener listener, String scene) {
        NetworkClient.request().url(PATH_STATUS).tag("FaceVerifyManager")
                .addParams("scene", scene)
                .build().execute(new ResultCallback<StatusResult>() {
                    @Override
                    public void onResponse(StatusResult response, int id) {
                        // With a null listener the request is still sent and its reply is dropped.
                        if (listener == null) {
                            return;
                        }
                        // Success needs both the success flag and a data object; orderNo and isOld
                        // may still be null and are passed on as they are.
                        if (response != null && response.isSuccess() && response.data != null) {
                            listener.onFaceCheckResult(response.data.orderNo, response.data.isOld);
                        } else {
                            // An unsuccessful reply forwards the server code; a null reply maps to
                            // "-1", the same code as a transport error.
                            listener.onFaceCheckError(response != null ? response.getCode() : "-1");
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (listener != null) {
                            // Any request failure reports "-1".
                            listener.onFaceCheckError("-1");
                        }
                    }
                });
    }
}
