/*
 * Sends one push-switch change to the wallet server. buildParams turns the receive choice into the
 * map of the switch value, and setPushSwitch posts that map with the type code to the fixed path.
 * The NetworkResult is then turned into a single integer for the push callback, with parseCode
 * reading the server's code. All state lives in the request, so calls don't depend on one another.
 */
package push;

import com.vivo.push.restructure.request.IPushRequestCallback;
import com.vivo.wallet.base.network.NetworkClient;
import com.vivo.wallet.base.network.callback.ResultCallback;
import com.vivo.wallet.base.network.model.NetworkResult;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Per-type push switches ("do not disturb") on the wallet server. The callback gets 0 on success,
 * or the server's numeric error code (8004: already in the requested state), -1 for a failed call.
 */
public class PushSwitchManager {
    private static final String PATH = "message/push/switch";

    /** Request parameters of a switch value: "1" receives pushes, "0" mutes them. */
    public static Map<String, String> buildParams(boolean receive) {
        Map<String, String> params = new HashMap<>();
        params.put("switchValue", receive ? "1" : "0");
        return params;
    }

    public static void setPushSwitch(String typeCode, Map<String, String> params,
                                     final IPushRequestCallback<? super Integer> callback) {
        // The type code is added as its own parameter next to the caller's map, so buildParams
        // only has to carry the switch value.
        NetworkClient.request().url(PATH).tag("PushSwitchManager")
                .addParams("typeCode", typeCode)
                .params(params)
                .build().execute(new ResultCallback<NetworkResult>() {
                    @Override
                    public void onResponse(NetworkResult response, int id) {
                        // A null callback makes the call fire-and-forget: the response still
                        // arrives but is dropped.
                        if (callback == null) {
                            return;
                        }
                        if (response != null && response.isSuccess()) {
                            callback.onSuccess(0);
                        } else {
                            // A null response, or a code that is missing or not numeric, goes
                            // through parseCode and comes out as -1, the same value a failed call
                            // gives.
                            callback.onError(parseCode(response != null ? response.getCode() : null));
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (callback != null) {
                            // A transport failure has no server code, so it is always reported as
                            // -1.
                            callback.onError(-1);
                        }
                    }
                });
    }

    /**
     * Example: "8004" gives 8004. Null or "E12" throws inside parseInt and gives -1.
     */
    private static int parseCode(String code) {
        try {
            return Integer.parseInt(code);
        } catch (Exception e) {
            return -1;
        }
    }
}
