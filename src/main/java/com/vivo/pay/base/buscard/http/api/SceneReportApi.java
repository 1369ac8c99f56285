package com.vivo.pay.base.buscard.http.api;

import com.google.gson.JsonElement;
import com.vivo.pay.base.bank.http.WalletServer;
import com.vivo.pay.base.http.entities.ReturnMsg;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/** Reports the region the phone is in, so the server can suggest the cards used there. */
public final class SceneReportApi {

    interface Service {
        @POST("scene/report")
        Observable<ReturnMsg<JsonElement>> report(@Body Map<String, String> body);
    }

    private SceneReportApi() {
    }

    /**
     * Sends the region (province, city and district joined) and the scene type. The answer's data
     * is the server's JSON (a JsonElement, whose text is that JSON), which the caller parses.
     */
    public static Observable<ReturnMsg<Object>> reportScene(String region, int type) {
        Map<String, String> body = new HashMap<>();
        body.put("region", region == null ? "" : region);
        body.put("type", String.valueOf(type));
        return WalletServer.service(Service.class).report(body).map(reply -> {
            ReturnMsg<Object> msg = new ReturnMsg<>();
            msg.code = reply.code;
            msg.msg = reply.msg;
            msg.data = reply.data == null || reply.data.isJsonNull() ? null : reply.data;
            return msg;
        });
    }
}
