/*
 * Sends the door-card server requests through a Retrofit service from WalletServer. Each public
 * method fills a body map, from alternating key and value arguments or from a copy of the caller's
 * map, and posts it to a path on the wallet server. Most methods return a cold RxJava Observable
 * that sends nothing until it is subscribed. The remote delete status is returned as a Retrofit
 * Call that the caller runs.
 */
package com.vivo.pay.base.mifare.http;

import com.vivo.pay.base.bank.http.WalletServer;
import com.vivo.pay.base.bean.RemoteShiftStatusData;
import com.vivo.pay.base.http.entities.ReturnMsg;
import com.vivo.pay.base.mifare.http.entities.MifareCardInfo;
import com.vivo.pay.base.mifare.http.entities.MifareCardSource;
import com.vivo.pay.base.mifare.http.entities.MifareCreateResult;
import com.vivo.pay.base.mifare.http.entities.MifareInitResult;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The door-card (and other secure-element card) requests to the wallet server (base URL: see
 * {@link WalletServer}). Each posts a JSON object of string fields.
 */
public final class MifareHttpRequest {

    /**
     * The paths are relative to the wallet server's base URL, and each map is posted as the JSON
     * request body.
     */
    interface Service {
        @POST("mifare/card/list") Observable<ReturnMsg<List<MifareCardInfo>>> cardList(@Body Map<String, String> body);
        @POST("mifare/card/create") Observable<ReturnMsg<MifareCreateResult>> createCard(@Body Map<String, String> body);
        @POST("mifare/card/delete") Observable<ReturnMsg<Object>> deleteCard(@Body Map<String, String> body);
        @POST("mifare/card/locationTips") Observable<ReturnMsg<List<String>>> locationTips(@Body Map<String, String> body);
        @POST("mifare/source/list") Observable<ReturnMsg<List<MifareCardSource>>> cardSources(@Body Map<String, String> body);
        @POST("mifare/source/notices") Observable<ReturnMsg<List<MifareCardSource>>> sourceNotices(@Body Map<String, String> body);
        @POST("mifare/remoteDelete/init") Observable<ReturnMsg<MifareInitResult>> remoteDeleteInit(@Body Map<String, String> body);
        /**
         * A Call can be executed only once, so polling needs a clone for each attempt.
         */
        @POST("mifare/remoteDelete/status") Call<ReturnMsg<RemoteShiftStatusData>> remoteShiftStatus(@Body Map<String, String> body);
        @POST("mifare/remoteDelete/reserve") Observable<ReturnMsg<Object>> reserveDelete(@Body Map<String, String> body);
    }

    private MifareHttpRequest() {
    }

    private static Service api() {
        return WalletServer.service(Service.class);
    }

    private static Map<String, String> copy(Map<String, String> params) {
        return WalletServer.copy(params);
    }

    private static Map<String, String> body(String... keyValues) {
        return WalletServer.body(keyValues);
    }

    /** The user's door cards on this phone; aid and cardStatus narrow the list when not empty. */
    public static Observable<ReturnMsg<List<MifareCardInfo>>> queryCardList(String aid, String cardStatus) {
        // The arguments are alternating keys and values: aid, then cardStatus.
        return api().cardList(body("aid", aid, "cardStatus", cardStatus));
    }

    /** Creates a door card from the fields of its creation (uid, cardName, cardSource, ...). */
    public static Observable<ReturnMsg<MifareCreateResult>> createCard(Map<String, String> params) {
        // The caller's map is passed through WalletServer.copy rather than posted directly.
        return api().createCard(copy(params));
    }

    public static Observable<ReturnMsg<Object>> deleteCard(String aid) {
        return api().deleteCard(body("aid", aid));
    }

    public static Observable<ReturnMsg<List<String>>> queryLocationTips() {
        // No fields are passed, so the body has no caller data.
        return api().locationTips(body());
    }

    public static Observable<ReturnMsg<List<MifareCardSource>>> queryCardSources() {
        return api().cardSources(body());
    }

    public static Observable<ReturnMsg<List<MifareCardSource>>> queryCardSourceNotices() {
        return api().sourceNotices(body());
    }

    public static Observable<ReturnMsg<MifareInitResult>> mifareRemoteDeleteInit(Map<String, String> params) {
        return api().remoteDeleteInit(copy(params));
    }

    /** The state of a remote delete, as a call the caller runs itself (it polls). */
    public static Call<ReturnMsg<RemoteShiftStatusData>> queryRemoteShiftStatus(Map<String, String> params) {
        // This is the only request returned as a Call rather than an Observable.
        return api().remoteShiftStatus(copy(params));
    }

    public static Observable<ReturnMsg<Object>> reserveDelete(Map<String, String> params) {
        return api().reserveDelete(copy(params));
    }
}
