/*
 * Wraps a Retrofit service whose POST paths resolve against WalletServer's base URL; each public
 * method builds a map of string fields and returns that endpoint's Observable untouched. Bodies
 * are built in one of two ways. Most come from alternating key-value arguments given to
 * WalletServer.body. The shift-progress, retry and remote-delete start calls instead pass a
 * caller-built map through WalletServer.copy. Numbers are turned into text with String.valueOf
 * first, so every field is sent as a string.
 */
package com.vivo.pay.base.buscard.http.api;

import com.vivo.pay.base.bank.http.WalletServer;
import com.vivo.pay.base.bean.DataStartRetryShiftOrDelete;
import com.vivo.pay.base.bean.RemoteDeleteStatusData;
import com.vivo.pay.base.bean.RemoteInitDataCard;
import com.vivo.pay.base.bean.ShiftProgressWrapperData;
import com.vivo.pay.base.buscard.http.entities.BusAllCityModel;
import com.vivo.pay.base.buscard.http.entities.BusCardTypeList;
import com.vivo.pay.base.buscard.http.entities.BusCityInfoModel;
import com.vivo.pay.base.buscard.http.entities.BusHotCityAndCardModel;
import com.vivo.pay.base.buscard.http.entities.CardTypeList;
import com.vivo.pay.base.buscard.http.entities.CloudCardManagementInfo;
import com.vivo.pay.base.buscard.http.entities.InstallCardInfo;
import com.vivo.pay.base.buscard.http.entities.OpenCardOrder;
import com.vivo.pay.base.buscard.http.entities.OrderData;
import com.vivo.pay.base.buscard.http.entities.OrderInfo;
import com.vivo.pay.base.buscard.http.entities.UserCloudCardInfo;
import com.vivo.pay.base.http.entities.ReturnMsg;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The transit-card and cloud-card requests to the wallet server (base URL: see
 * {@link WalletServer}). Each posts a JSON object of string fields and emits the server's
 * {@link ReturnMsg} ("0" = success) when subscribed to.
 */
public final class BusCardHttpRequest {

    /**
     * Each method maps one endpoint; the type argument of ReturnMsg is what the reply's data is
     * parsed into, with Object where no specific type is declared.
     */
    interface Service {
        @POST("buscard/city/hot") Observable<ReturnMsg<BusHotCityAndCardModel>> hotCityAndCard(@Body Map<String, String> body);
        @POST("buscard/city/all") Observable<ReturnMsg<List<BusAllCityModel>>> allCities(@Body Map<String, String> body);
        @POST("buscard/city/recommend") Observable<ReturnMsg<List<BusCityInfoModel>>> recommendCities(@Body Map<String, String> body);
        @POST("buscard/card/search") Observable<ReturnMsg<List<BusCardTypeList>>> searchCards(@Body Map<String, String> body);
        @POST("buscard/card/checkShift") Observable<ReturnMsg<BusCardTypeList>> checkShiftCard(@Body Map<String, String> body);
        @POST("buscard/card/types") Observable<ReturnMsg<List<CardTypeList>>> cardTypes(@Body Map<String, String> body);
        @POST("buscard/cloud/list") Observable<ReturnMsg<CloudCardManagementInfo>> cloudCards(@Body Map<String, String> body);
        @POST("buscard/cloud/userCards") Observable<ReturnMsg<List<UserCloudCardInfo>>> userCloudCards(@Body Map<String, String> body);
        @POST("buscard/cloud/delete") Observable<ReturnMsg<Object>> deleteCloudCard(@Body Map<String, String> body);
        @POST("buscard/order/shiftIn") Observable<ReturnMsg<OrderInfo>> shiftInOrder(@Body Map<String, String> body);
        @POST("buscard/order/issue") Observable<ReturnMsg<OpenCardOrder>> issueOrder(@Body Map<String, String> body);
        @POST("buscard/order/pay") Observable<ReturnMsg<OpenCardOrder>> payOrder(@Body Map<String, String> body);
        @POST("buscard/card/install") Observable<ReturnMsg<InstallCardInfo>> installCard(@Body Map<String, String> body);
        @POST("buscard/shift/progress") Observable<ReturnMsg<ShiftProgressWrapperData>> shiftProgress(@Body Map<String, String> body);
        @POST("buscard/shift/retry") Observable<ReturnMsg<DataStartRetryShiftOrDelete>> retryShiftOrDelete(@Body Map<String, String> body);
        @POST("buscard/remoteDelete/reserve") Observable<ReturnMsg<Object>> reserveDelete(@Body Map<String, String> body);
        @POST("buscard/remoteDelete/online") Observable<ReturnMsg<RemoteDeleteStatusData>> deleteOnlineStatus(@Body Map<String, String> body);
        @POST("buscard/remoteDelete/start") Observable<ReturnMsg<RemoteInitDataCard>> remoteDelete(@Body Map<String, String> body);
        @POST("buscard/remoteDelete/order") Observable<ReturnMsg<OrderData>> createDeleteOrder(@Body Map<String, String> body);
    }

    private BusCardHttpRequest() {
    }

    /**
     * Asks WalletServer for the Service implementation on every request.
     */
    private static Service api() {
        return WalletServer.service(Service.class);
    }

    /**
     * keyValues are alternating keys and values, handed to WalletServer.body to build the request
     * map.
     */
    private static Map<String, String> body(String... keyValues) {
        return WalletServer.body(keyValues);
    }

    /**
     * Used for endpoints whose field names are chosen by the caller instead of here.
     */
    private static Map<String, String> copy(Map<String, String> params) {
        return WalletServer.copy(params);
    }

    public static Observable<ReturnMsg<BusHotCityAndCardModel>> queryHotCityAndCard(String type) {
        return api().hotCityAndCard(body("type", type));
    }

    public static Observable<ReturnMsg<List<BusAllCityModel>>> queryAllCities() {
        // Sends only what WalletServer.body builds from no arguments.
        return api().allCities(body());
    }

    public static Observable<ReturnMsg<List<BusCityInfoModel>>> queryRecommendCities(String key) {
        return api().recommendCities(body("key", key));
    }

    /** Cards matching key; clickType 1 for typed text, 0 for a tapped tile; searchType "card" or "city". */
    public static Observable<ReturnMsg<List<BusCardTypeList>>> searchCards(String key, int clickType, String searchType) {
        // clickType goes out as text, so 1 becomes "1"; key and searchType are sent as given.
        return api().searchCards(body("key", key, "clickType", String.valueOf(clickType), "searchType", searchType));
    }

    public static Observable<ReturnMsg<BusCardTypeList>> checkShiftCard(String aid, String cardCode) {
        // Sends the card's aid and cardCode; the reply is a single BusCardTypeList.
        return api().checkShiftCard(body("aid", aid, "cardCode", cardCode));
    }

    public static Observable<ReturnMsg<List<CardTypeList>>> queryCardTypeList(String cardCode, String cityCode, String deviceId,
                                                                           String aid, String cplc) {
        // All five identifiers are sent as given, under keys matching the parameter names.
        return api().cardTypes(body("cardCode", cardCode, "cityCode", cityCode, "deviceId", deviceId, "aid", aid, "cplc", cplc));
    }

    /** The user's cloud cards; type 1 on first load, 0 on refresh. */
    public static Observable<ReturnMsg<CloudCardManagementInfo>> queryCloudCardList(int type) {
        // type goes out as text, so 1 becomes "1".
        return api().cloudCards(body("type", String.valueOf(type)));
    }

    /** The user's cloud cards of a module (101 door, 102 transit, 106 campus ...); status "2" for cards pending on an old phone. */
    public static Observable<ReturnMsg<List<UserCloudCardInfo>>> queryUserCloudCards(String moduleType, String cardStatus) {
        // Both filters are strings already and are sent unchanged.
        return api().userCloudCards(body("moduleType", moduleType, "cardStatus", cardStatus));
    }

    public static Observable<ReturnMsg<Object>> deleteCloudCard(String aid, String cardCode) {
        // Identifies the cloud card by aid and cardCode; the reply's data is left untyped.
        return api().deleteCloudCard(body("aid", aid, "cardCode", cardCode));
    }

    public static Observable<ReturnMsg<OrderInfo>> queryShiftInOrderNo(String cardCode) {
        // Sends only the card code; the reply is an OrderInfo.
        return api().shiftInOrder(body("cardCode", cardCode));
    }

    /** Orders a new card of cardCode/aid with a top-up of topupAmount fen; the reply names the amount to pay. */
    public static Observable<ReturnMsg<OpenCardOrder>> createIssueOrder(String aid, String cardCode, long topupAmount) {
        // topupAmount is sent as its decimal text, so 2000 becomes "2000".
        return api().issueOrder(body("aid", aid, "cardCode", cardCode, "topupAmount", String.valueOf(topupAmount)));
    }

    /** Pays the order through the chosen channel; the reply carries the channel's transaction number. */
    public static Observable<ReturnMsg<OpenCardOrder>> payOrder(String orderNo, String payType) {
        // Both values are strings and go out unchanged under orderNo and payType.
        return api().payOrder(body("orderNo", orderNo, "payType", payType));
    }

    /** Installs the card of a paid issue order or of a shift order on this phone. */
    public static Observable<ReturnMsg<InstallCardInfo>> installCard(String aid, String cardCode, String orderNo) {
        // Sends aid, cardCode and orderNo together; the reply is an InstallCardInfo.
        return api().installCard(body("aid", aid, "cardCode", cardCode, "orderNo", orderNo));
    }

    public static Observable<ReturnMsg<ShiftProgressWrapperData>> queryShiftProgress(Map<String, String> params) {
        // Field names come entirely from the caller's map; this method adds none.
        return api().shiftProgress(copy(params));
    }

    public static Observable<ReturnMsg<DataStartRetryShiftOrDelete>> retryShiftOrDelete(Map<String, String> params) {
        // Like queryShiftProgress, the body is the caller's map; the reply's status and orderNo
        // describe the retry.
        return api().retryShiftOrDelete(copy(params));
    }

    public static Observable<ReturnMsg<Object>> reserveDelete(String cardCode, String cplc) {
        // The cplc argument is sent under the key cplcOld.
        return api().reserveDelete(body("cardCode", cardCode, "cplcOld", cplc));
    }

    public static Observable<ReturnMsg<RemoteDeleteStatusData>> queryDeleteOnlineStatus(String moveId, String vaid, String imei) {
        // vaid and imei go out as vaidOld and imeiOld, next to moveId.
        return api().deleteOnlineStatus(body("moveId", moveId, "vaidOld", vaid, "imeiOld", imei));
    }

    public static Observable<ReturnMsg<RemoteInitDataCard>> remoteDelete(Map<String, String> params) {
        // The caller supplies the whole body; the reply carries moveId, orderNo and status.
        return api().remoteDelete(copy(params));
    }

    public static Observable<ReturnMsg<OrderData>> createDeleteOrder(String cardCode, String cardNo, String cplc) {
        // As in reserveDelete, cplc is sent as cplcOld; the reply is an OrderData.
        return api().createDeleteOrder(body("cardCode", cardCode, "cardNo", cardNo, "cplcOld", cplc));
    }
}
