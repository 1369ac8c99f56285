package com.vivo.wallet.service.h5.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.vivo.wallet.base.network.NetworkClient;
import com.vivo.wallet.base.network.callback.ResultCallback;
import com.vivo.wallet.base.network.model.NetworkResult;
import com.vivo.wallet.base.utils.LogUtils;
import com.vivo.wallet.service.h5.config.VerifyConfig;

import java.util.Map;

import okhttp3.Call;

/**
 * Face verification for the H5 and bank flows. The server first opens a verification for the
 * scene; the live face capture then needs the camera face SDK, which this build does not carry,
 * so the capture step reports itself unavailable and the verification ends with code "1003".
 */
public class FaceVerifyManager {
    private static final String TAG = "FaceVerifyManager";
    private static final String PATH_INIT = "face/verify/init";
    private static final FaceVerifyManager INSTANCE = new FaceVerifyManager();

    /** Reply of the init step: the id of the opened verification. */
    static class InitResult extends NetworkResult {
        @com.google.gson.annotations.SerializedName("data") Data data;

        static class Data {
            @com.google.gson.annotations.SerializedName("certifyId") String certifyId;
        }
    }

    public static FaceVerifyManager getInstance() {
        return INSTANCE;
    }

    public void startVerify(final Activity activity, VerifyConfig config, final VerifyCallback callback) {
        if (activity == null || config == null || callback == null) {
            return;
        }
        NetworkClient.Builder request = NetworkClient.request().url(PATH_INIT).tag(TAG)
                .addParams("sceneId", config.getSceneId())
                .addParams("platform", config.getPlatform())
                .addParams("showGuide", config.isShowGuide() ? "1" : "0");
        for (Map.Entry<String, String> entry : config.getParams().entrySet()) {
            request.addParams(entry.getKey(), entry.getValue());
        }
        request.build().execute(new ResultCallback<InitResult>() {
            @Override
            public void onResponse(InitResult response, int id) {
                if (response == null || !response.isSuccess() || response.data == null) {
                    callback.onVerifyFail(response != null ? response.getCode() : "-1",
                            response != null ? response.getMessage() : null);
                    return;
                }
                capture(activity, response.data.certifyId, callback);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.w(TAG, "verify init failed: " + e);
                callback.onVerifyFail("-1", e.getMessage());
            }
        });
    }

    private void capture(Activity activity, String certifyId, VerifyCallback callback) {
        boolean camera = activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
        LogUtils.i(TAG, "capture " + certifyId + ", front camera " + camera);
        callback.onSDKResponse(-1, "capture", "face capture SDK not available");
        callback.onVerifyFail("1003", "face capture not available");
    }

    /** Cancels a pending verification request. */
    public void release() {
        NetworkClient.cancel(TAG);
    }
}
