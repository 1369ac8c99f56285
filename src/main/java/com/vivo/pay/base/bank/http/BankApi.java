/*
 * Builds the bank-card requests and hands them to the wallet server. Each public method turns its
 * arguments into a flat string map, either from key/value pairs through body or by copying the
 * caller's map through copy. It then picks one endpoint of Service from api() and returns that
 * call's Observable without subscribing. Many public names are overloaded across unrelated
 * endpoints, so the parameter list alone chooses the request. BankApi keeps no state of its own;
 * the client, Gson and the per-URL service cache live in WalletServer.
 */
package com.vivo.pay.base.bank.http;

import com.vivo.pay.base.bank.bean.AccountMatch;
import com.vivo.pay.base.bank.bean.AuthCheckResult;
import com.vivo.pay.base.bank.bean.BankAgreementResultBean;
import com.vivo.pay.base.bank.bean.BannerVos;
import com.vivo.pay.base.bank.bean.BasicConfig;
import com.vivo.pay.base.bank.bean.FaceImageData;
import com.vivo.pay.base.bank.bean.MaintenanceMessage;
import com.vivo.pay.base.bank.bean.NfcBankCardInfo;
import com.vivo.pay.base.bank.bean.PayCodeOpenResult;
import com.vivo.pay.base.bank.bean.SecurityApkResult;
import com.vivo.pay.base.bank.bean.UserAuthCode;
import com.vivo.pay.base.bank.http.entities.AccountInfo;
import com.vivo.pay.base.bank.http.entities.ApplyResult;
import com.vivo.pay.base.bank.http.entities.BankCardResult;
import com.vivo.pay.base.bank.http.entities.BatchQRCodeResult;
import com.vivo.pay.base.bank.http.entities.CheckBinResult;
import com.vivo.pay.base.bank.http.entities.CryptogramApplyResponse;
import com.vivo.pay.base.bank.http.entities.DeleteResult;
import com.vivo.pay.base.bank.http.entities.GetHJBKCardListResponse;
import com.vivo.pay.base.bank.http.entities.GetTSMLibDataResult;
import com.vivo.pay.base.bank.http.entities.HJBKBindCardsResponse;
import com.vivo.pay.base.bank.http.entities.JsPayInfo;
import com.vivo.pay.base.bank.http.entities.JsPayResultNo;
import com.vivo.pay.base.bank.http.entities.PersonalizedResult;
import com.vivo.pay.base.bank.http.entities.QueryIssuerListResponse;
import com.vivo.pay.base.bank.http.entities.QueryIssuerListV1Response;
import com.vivo.pay.base.bank.http.entities.SendSmsCodeResult;
import com.vivo.pay.base.bank.http.entities.SmsCodeCheckResult;
import com.vivo.pay.base.bank.http.entities.TokenApplyQueryResponse;
import com.vivo.pay.base.bean.AuthorizationData;
import com.vivo.pay.base.cardbag.http.entities.CommonCardBannerList;
import com.vivo.pay.base.http.entities.ReturnMsg;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The bank-card requests to the wallet server (see {@link WalletServer} for the base URL). Each
 * method posts a JSON object of string fields and emits the server's reply, a {@link ReturnMsg}
 * whose code is "0" on success. Nothing is sent until the Observable is subscribed to; callers
 * subscribe on an io scheduler.
 * <p>
 * Several request names are used by the callers for more than one request (told apart by their
 * parameters); each form below says which request it sends.
 */
public final class BankApi {

    /** The server's bank endpoints, relative to the base URL. */
    interface Service {
        /**
         * Each endpoint path is relative with no leading slash, so Retrofit resolves it under the
         * base URL, which WalletServer always ends with "/". A leading "/" would resolve from the
         * host root and drop any path in the base URL. The Gson converter sends the body map as
         * one flat JSON object, and the RxJava2 adapter sends the request on subscription and
         * emits one reply or an error.
         */
        @POST("bank/card/list") Observable<ReturnMsg<List<NfcBankCardInfo>>> cardList(@Body Map<String, String> body);
        @POST("bank/card/apply") Observable<ReturnMsg<ApplyResult>> applyCard(@Body Map<String, String> body);
        @POST("bank/card/applyNfc") Observable<ReturnMsg<ApplyResult>> applyNfcCard(@Body Map<String, String> body);
        @POST("bank/card/applyVirtual") Observable<ReturnMsg<ApplyResult>> applyVirtualCard(@Body Map<String, String> body);
        @POST("bank/card/applyToken") Observable<ReturnMsg<ApplyResult>> applyToken(@Body Map<String, String> body);
        @POST("bank/card/checkBin") Observable<ReturnMsg<CheckBinResult>> checkCardBin(@Body Map<String, String> body);
        @POST("bank/card/checkBinNoneNfc") Observable<ReturnMsg<CheckBinResult>> checkNoneNfcCardBin(@Body Map<String, String> body);
        @POST("bank/card/cloudInfo") Observable<ReturnMsg<CheckBinResult>> cloudCardInfo(@Body Map<String, String> body);
        @POST("bank/card/delete") Observable<ReturnMsg<DeleteResult>> deleteCard(@Body Map<String, String> body);
        /**
         * Replies typed ReturnMsg<Object> carry data that Gson parses into its generic maps,
         * lists, numbers or strings, so callers of these endpoints can in practice only act on the
         * reply code.
         */
        @POST("bank/card/deleteById") Observable<ReturnMsg<Object>> deleteCardById(@Body Map<String, String> body);
        @POST("bank/card/deleteNoneNfc") Observable<ReturnMsg<Object>> deleteNoneNfcCard(@Body Map<String, String> body);
        @POST("bank/card/unbindWalletPay") Observable<ReturnMsg<Object>> unbindWalletPay(@Body Map<String, String> body);
        @POST("bank/card/deleteConfirm") Observable<ReturnMsg<DeleteResult>> notifyDeleteConfirm(@Body Map<String, String> body);
        @POST("bank/device/wipe") Observable<ReturnMsg<Object>> wipeDevice(@Body Map<String, String> body);
        @POST("bank/device/wipeApply") Observable<ReturnMsg<DeleteResult>> wipeApply(@Body Map<String, String> body);
        /**
         * wipeApply replies with a DeleteResult (result code plus a TsmLibData), while wipeStatus
         * and tsmLibData reply with GetTSMLibDataResult, so the apply and status steps of a wipe
         * are read through different types.
         */
        @POST("bank/device/wipeStatus") Observable<ReturnMsg<GetTSMLibDataResult>> wipeStatus(@Body Map<String, String> body);
        @POST("bank/tsm/libData") Observable<ReturnMsg<GetTSMLibDataResult>> tsmLibData(@Body Map<String, String> body);
        @POST("bank/tsm/result") Observable<ReturnMsg<Object>> tsmResult(@Body Map<String, String> body);
        @POST("bank/token/query") Observable<ReturnMsg<TokenApplyQueryResponse>> tokenApplyQuery(@Body Map<String, String> body);
        @POST("bank/token/personalized") Observable<ReturnMsg<PersonalizedResult>> personalized(@Body Map<String, String> body);
        @POST("bank/token/cryptogram") Observable<ReturnMsg<CryptogramApplyResponse>> applyCryptogram(@Body Map<String, String> body);
        @POST("bank/noneNfc/apply") Observable<ReturnMsg<BankCardResult>> applyNoneNfc(@Body Map<String, String> body);
        @POST("bank/sms/send") Observable<ReturnMsg<SendSmsCodeResult>> sendSms(@Body Map<String, String> body);
        @POST("bank/sms/otp") Observable<ReturnMsg<SendSmsCodeResult>> sendOtp(@Body Map<String, String> body);
        @POST("bank/sms/check") Observable<ReturnMsg<SmsCodeCheckResult>> checkSms(@Body Map<String, String> body);
        @POST("bank/sms/request") Observable<ReturnMsg<Object>> requestSms(@Body Map<String, String> body);
        @POST("bank/auth/state") Observable<ReturnMsg<AuthCheckResult>> authState(@Body Map<String, String> body);
        @POST("bank/auth/union") Observable<ReturnMsg<AuthorizationData>> authUnion(@Body Map<String, String> body);
        @POST("bank/auth/cancel") Observable<ReturnMsg<AuthorizationData>> cancelAuth(@Body Map<String, String> body);
        @POST("bank/auth/account") Observable<ReturnMsg<AccountInfo>> accountInfo(@Body Map<String, String> body);
        @POST("bank/auth/code") Observable<ReturnMsg<UserAuthCode>> authCode(@Body Map<String, String> body);
        @POST("bank/account/match") Observable<ReturnMsg<AccountMatch>> accountMatch(@Body Map<String, String> body);
        @POST("bank/agreement/list") Observable<ReturnMsg<BankAgreementResultBean>> agreements(@Body Map<String, String> body);
        @POST("bank/issuer/list") Observable<ReturnMsg<QueryIssuerListResponse>> issuerList(@Body Map<String, String> body);
        @POST("bank/issuer/listV1") Observable<ReturnMsg<QueryIssuerListV1Response>> issuerListV1(@Body Map<String, String> body);
        @POST("bank/union/cards") Observable<ReturnMsg<GetHJBKCardListResponse>> unionCards(@Body Map<String, String> body);
        @POST("bank/union/bind") Observable<ReturnMsg<HJBKBindCardsResponse>> unionBind(@Body Map<String, String> body);
        @POST("bank/qrcode/batch") Observable<ReturnMsg<BatchQRCodeResult>> batchQrCode(@Body Map<String, String> body);
        @POST("bank/qrcode/open") Observable<ReturnMsg<PayCodeOpenResult>> openPayCode(@Body Map<String, String> body);
        @POST("bank/qrcode/stop") Observable<ReturnMsg<PayCodeOpenResult>> stopPayCode(@Body Map<String, String> body);
        @POST("bank/jspay/check") Observable<ReturnMsg<Object>> checkJsPayOrder(@Body Map<String, String> body);
        @POST("bank/jspay/marketing") Observable<ReturnMsg<JsPayInfo>> jsPayMarketing(@Body Map<String, String> body);
        @POST("bank/jspay/pay") Observable<ReturnMsg<JsPayResultNo>> startJsPay(@Body Map<String, String> body);
        @POST("bank/jspay/result") Observable<ReturnMsg<JsPayResultNo>> checkOrderResult(@Body Map<String, String> body);
        @POST("bank/face/query") Observable<ReturnMsg<FaceImageData>> queryFaceImage(@Body Map<String, String> body);
        @POST("bank/face/verify") Observable<ReturnMsg<Object>> verifyFaceImage(@Body Map<String, String> body);
        @POST("bank/face/upload") Observable<ReturnMsg<Object>> uploadFaceImage(@Body Map<String, String> body);
        @POST("bank/config/maintenance") Observable<ReturnMsg<MaintenanceMessage>> maintenance(@Body Map<String, String> body);
        @POST("bank/config/banner") Observable<ReturnMsg<List<BannerVos>>> banners(@Body Map<String, String> body);
        @POST("bank/config/cardBanner") Observable<ReturnMsg<CommonCardBannerList>> cardBanners(@Body Map<String, String> body);
        @POST("bank/config/basic") Observable<ReturnMsg<BasicConfig>> basicConfig(@Body Map<String, String> body);
        @POST("bank/device/credit") Observable<ReturnMsg<Integer>> deviceCredit(@Body Map<String, String> body);
        @POST("bank/token/bindSeed") Observable<ReturnMsg<Object>> bindSeedToken(@Body Map<String, String> body);
        @POST("bank/config/securityApk") Observable<ReturnMsg<SecurityApkResult>> securityApk(@Body Map<String, String> body);
    }

    /**
     * Only static methods are offered; no instance is ever made.
     */
    private BankApi() {
    }

    private static Service api() {
        // WalletServer.service is called on every request, so the base URL is read again each
        // time. A changed system property or preference takes effect on the next call, through a
        // new Retrofit instance cached under the interface name plus that URL.
        return WalletServer.service(Service.class);
    }

    /** A request body from alternating keys and values; null values are sent as "". */
    private static Map<String, String> body(String... keyValues) {
        // Pairs are read two at a time, so an odd trailing key is dropped. For example
        // body("cardNo", "A1", "hashId", null) gives {cardNo=A1, hashId=""}, so a key passed with
        // a null value is still sent.
        return WalletServer.body(keyValues);
    }

    private static Map<String, String> copy(Map<String, String> params) {
        // A new map is built at call time, so later edits to the caller's map do not change the
        // request. A null map sends an empty JSON object, and null values become "".
        return WalletServer.copy(params);
    }

    // ---- cards ----

    /** The user's bank cards; queryAccountState "1" also asks for the account state. */
    public static Observable<ReturnMsg<List<NfcBankCardInfo>>> queryCardById(String queryAccountState) {
        // queryBankCards posts to the same list endpoint; the two differ only in the single key
        // sent, queryAccountState here and bluetoothOpen there.
        return api().cardList(body("queryAccountState", queryAccountState));
    }

    /** The user's bank cards for the cashier; bluetoothOpen is "1" or "0". */
    public static Observable<ReturnMsg<List<NfcBankCardInfo>>> queryBankCards(String bluetoothOpen) {
        return api().cardList(body("bluetoothOpen", bluetoothOpen));
    }

    public static Observable<ReturnMsg<ApplyResult>> applyCard(Map<String, String> params) {
        // The four apply methods pass the caller's fields through unchanged apart from nulls
        // becoming "", so the field names the server expects are chosen by the callers, not here.
        return api().applyCard(copy(params));
    }

    public static Observable<ReturnMsg<ApplyResult>> applyNfcCard(Map<String, String> params) {
        return api().applyNfcCard(copy(params));
    }

    public static Observable<ReturnMsg<ApplyResult>> applyVirtualCard(Map<String, String> params) {
        return api().applyVirtualCard(copy(params));
    }

    public static Observable<ReturnMsg<ApplyResult>> applyToken(Map<String, String> params) {
        return api().applyToken(copy(params));
    }

    public static Observable<ReturnMsg<CheckBinResult>> checkCardBin(String cardNumber, String hashId) {
        // The card number goes out under the key "cardNo". checkNoneNfcCardBin sends the same two
        // keys and differs only in the endpoint path.
        return api().checkCardBin(body("cardNo", cardNumber, "hashId", hashId));
    }

    public static Observable<ReturnMsg<CheckBinResult>> checkNoneNfcCardBin(String cardNumber, String hashId) {
        return api().checkNoneNfcCardBin(body("cardNo", cardNumber, "hashId", hashId));
    }

    /** The bin data of a cloud card. */
    public static Observable<ReturnMsg<CheckBinResult>> getCloudCardInfo(String cardIndex, String hAppPubId) {
        return api().cloudCardInfo(body("cardIndex", cardIndex, "hAppPubId", hAppPubId));
    }

    /** Deletes the card (qrTokenId, virtualCardRefId) from the server. */
    public static Observable<ReturnMsg<DeleteResult>> deleteCard(String qrTokenId, String virtualCardRefId) {
        // Of the five deleteCard forms, only this two-string one reaches the delete endpoint. The
        // others send a wipe, an OTP resend, a cryptogram apply or an auth-code request, chosen
        // purely by argument count and types.
        return api().deleteCard(body("qrTokenId", qrTokenId, "virtualCardRefId", virtualCardRefId));
    }

    /** Deletes a card by its ids (qrTokenId, virtualCardRefId and up to three more). */
    public static Observable<ReturnMsg<Object>> queryCardById(String qrTokenId, String virtualCardRefId,
                                                               String tokenId, String reason, String extra) {
        // All five keys are always present because null values become "". Passing reason as null,
        // for example, still sends "reason":"" alongside the ids.
        return api().deleteCardById(body("qrTokenId", qrTokenId, "virtualCardRefId", virtualCardRefId,
                "tokenId", tokenId, "reason", reason, "extra", extra));
    }

    public static Observable<ReturnMsg<Object>> deleteNoneNfcCard(String qrTokenId, String tokenId, String oldPlcc) {
        // The token key here is tokenId, with oldPlcc as a third field; virtualCardRefId is not
        // sent on this path.
        return api().deleteNoneNfcCard(body("qrTokenId", qrTokenId, "tokenId", tokenId, "oldPlcc", oldPlcc));
    }

    /** Ends the card's wallet-pay binding (the card of account number cardAcctNo). */
    public static Observable<ReturnMsg<Object>> unbindWalletPay(String cardAcctNo) {
        return api().unbindWalletPay(body("cardAcctNo", cardAcctNo));
    }

    public static Observable<ReturnMsg<DeleteResult>> notifyDeleteConfirm(String qrTokenId, String virtualCardRefId) {
        // Sends the same two keys as the two-string deleteCard; only the path, deleteConfirm,
        // tells the server this is the confirmation step.
        return api().notifyDeleteConfirm(body("qrTokenId", qrTokenId, "virtualCardRefId", virtualCardRefId));
    }

    // ---- device wipe ----

    /** Asks the server to wipe the cards of this device. */
    public static Observable<ReturnMsg<Object>> deleteCard() {
        // The body is an empty map, so the server gets {} and must identify the device from
        // something other than these fields.
        return api().wipeDevice(body());
    }

    /** Applies for the TSM data of a device wipe. */
    public static Observable<ReturnMsg<DeleteResult>> getTsmLibData(String type, String deviceId, String seId, String refId) {
        // refId is sent under the key "virtualCardRefId". queryCardById has the same four-String
        // signature and the same keys, so only the method name picks wipeApply here over
        // wipeStatus there.
        return api().wipeApply(body("type", type, "deviceId", deviceId, "seId", seId, "virtualCardRefId", refId));
    }

    /** The state of a device wipe. */
    public static Observable<ReturnMsg<GetTSMLibDataResult>> queryCardById(String type, String deviceId, String seId, String refId) {
        return api().wipeStatus(body("type", type, "deviceId", deviceId, "seId", seId, "virtualCardRefId", refId));
    }

    // ---- TSM ----

    /** The TSM data of a card operation (type "1" install, "2" delete). */
    public static Observable<ReturnMsg<GetTSMLibDataResult>> getTsmLibData(String type, String deviceId, String seId,
                                                                           String virtualCardRefId, String subTokenId) {
        // Unlike the wipe forms, this one adds subTokenId and posts to the TSM libData path; with
        // five Strings it cannot be confused with the four-String wipe overloads.
        return api().tsmLibData(body("type", type, "deviceId", deviceId, "seId", seId,
                "virtualCardRefId", virtualCardRefId, "subTokenId", subTokenId));
    }

    /** The TSM data of an install, for the card info the user entered. */
    public static Observable<ReturnMsg<GetTSMLibDataResult>> getTsmLibDataByRef(String cardInfo, String virtualCardRefId) {
        // The type is fixed to "1" and no deviceId or seId keys are added, so the server gets only
        // type, cardInfo and virtualCardRefId.
        return api().tsmLibData(body("type", "1", "cardInfo", cardInfo, "virtualCardRefId", virtualCardRefId));
    }

    /** Reports the outcome of a TSM script. */
    public static Observable<ReturnMsg<Object>> sendTsmResult(Map<String, String> body) {
        // The caller's map is copied, so a result map the caller keeps reusing can be changed
        // after this call without altering the sent body.
        return api().tsmResult(copy(body));
    }

    /** The card-bag banner configuration of a page (the form the bank pages call). */
    public static Observable<ReturnMsg<CommonCardBannerList>> getTsmLibData(int count, String business, String pageId, String area) {
        // Delegates to getCardBanners, so any change to the banner request body belongs there
        // only.
        return getCardBanners(count, business, pageId, area);
    }

    /** The card-bag banner configuration of a page: count banners of business on pageId. */
    public static Observable<ReturnMsg<CommonCardBannerList>> getCardBanners(int count, String business, String pageId, String area) {
        // count is sent as text: 3 becomes "3", and a negative count such as -1 goes out as "-1"
        // unchanged.
        return api().cardBanners(body("count", String.valueOf(count), "business", business, "pageId", pageId, "area", area));
    }

    // ---- token apply ----

    /** Queries the token apply of a card (the query of the token-apply step). */
    public static Observable<ReturnMsg<TokenApplyQueryResponse>> getTsmLibData(String cardType, String applyChannel, String otp,
                                                                               String encryptedData, String secCode, String tokenType,
                                                                               String nfcFlag, String bankName) {
        // This form and queryTokenApply take eight Strings and send the same keys except the
        // fifth. Here it is sent as secCode, there as orderId, so which method is called decides
        // which of the two the server receives.
        return api().tokenApplyQuery(body("cardType", cardType, "applyChannel", applyChannel, "otp", otp,
                "encryptedData", encryptedData, "secCode", secCode, "tokenType", tokenType, "nfcFlag", nfcFlag, "bankName", bankName));
    }

    public static Observable<ReturnMsg<TokenApplyQueryResponse>> queryTokenApply(String cardType, String applyChannel, String otp,
                                                                                 String encryptedData, String orderId, String tokenType,
                                                                                 String nfcFlag, String bankName) {
        return api().tokenApplyQuery(body("cardType", cardType, "applyChannel", applyChannel, "otp", otp,
                "encryptedData", encryptedData, "orderId", orderId, "tokenType", tokenType, "nfcFlag", nfcFlag, "bankName", bankName));
    }

    public static Observable<ReturnMsg<PersonalizedResult>> getPersonalizedResult(String virtualCardRefId) {
        return api().personalized(body("virtualCardRefId", virtualCardRefId));
    }

    public static Observable<ReturnMsg<CryptogramApplyResponse>> applyCryptogram(Map<String, String> params) {
        // deleteCard(Map) posts to the same cryptogram endpoint with the same copied body, so both
        // forms send identical requests for the same map.
        return api().applyCryptogram(copy(params));
    }

    /** Applies for a cryptogram with the issuer data of the verify-result page. */
    public static Observable<ReturnMsg<CryptogramApplyResponse>> deleteCard(Map<String, String> params) {
        return api().applyCryptogram(copy(params));
    }

    /** Applies a card without NFC with the card elements the user entered. */
    public static Observable<ReturnMsg<BankCardResult>> getTsmLibData(Map<String, String> infos) {
        // A single Map argument typed Map selects this overload; the non-NFC apply reply is a
        // BankCardResult, not the ApplyResult of the other apply calls.
        return api().applyNoneNfc(copy(infos));
    }

    // ---- sms ----

    /** Sends the sms code of a card apply. */
    public static Observable<ReturnMsg<SendSmsCodeResult>> queryCardById(String virtualCardRefId, String deviceId) {
        // With two Strings, queryCardById reaches sendSms. The cardRefId given here is sent under
        // "virtualCardRefId" together with the deviceId.
        return api().sendSms(body("virtualCardRefId", virtualCardRefId, "deviceId", deviceId));
    }

    /**
     * Sends the one-time password of a token apply again, for the card of the apply: the code page
     * passes the card's apply channel, encrypted data and token type.
     */
    public static Observable<ReturnMsg<SendSmsCodeResult>> deleteCard(String applyChannel, String encryptedData, String tokenType) {
        // Three Strings select this deleteCard form, which posts to the otp endpoint rather than
        // any delete path.
        return api().sendOtp(body("applyChannel", applyChannel, "encryptedData", encryptedData, "tokenType", tokenType));
    }

    public static Observable<ReturnMsg<SmsCodeCheckResult>> checkSmsCode(String cardRefId, String otpValue) {
        // The two parameters are renamed on the wire: cardRefId goes as "virtualCardRefId" and
        // otpValue as "otp".
        return api().checkSms(body("virtualCardRefId", cardRefId, "otp", otpValue));
    }

    public static Observable<ReturnMsg<Object>> requestSmsCode(String productId, String scene) {
        return api().requestSms(body("productId", productId, "scene", scene));
    }

    // ---- authentication ----

    public static Observable<ReturnMsg<AuthCheckResult>> queryAuthState() {
        // queryAuthState, checkAuth, authCheck and checkAuthState send the same empty body to the
        // same endpoint, so they are interchangeable.
        return api().authState(body());
    }

    public static Observable<ReturnMsg<AuthCheckResult>> checkAuth() {
        return api().authState(body());
    }

    public static Observable<ReturnMsg<AuthCheckResult>> authCheck() {
        return api().authState(body());
    }

    public static Observable<ReturnMsg<AuthCheckResult>> checkAuthState() {
        return api().authState(body());
    }

    public static Observable<ReturnMsg<AuthorizationData>> authUnion(String channel, String spAccount) {
        // authUnion takes (channel, spAccount) while authorizeUnion takes (spAccount,
        // channelCode). Both send the same two keys, so moving a call between them without
        // swapping the arguments sends each value under the other key.
        return api().authUnion(body("channelCode", channel, "spAccount", spAccount));
    }

    public static Observable<ReturnMsg<AuthorizationData>> authorizeUnion(String spAccount, String channelCode) {
        return api().authUnion(body("spAccount", spAccount, "channelCode", channelCode));
    }

    /** Cancels the union authorization. */
    public static Observable<ReturnMsg<AuthorizationData>> queryCardById(HashMap<String, String> params) {
        // Overload choice follows Java's most-specific rule. An argument whose static type is
        // HashMap picks this cancel request, while one typed only as Map picks the agreements
        // request below. A bare null argument matches the String, HashMap and Map forms and does
        // not compile without a cast.
        return api().cancelAuth(copy(params));
    }

    /** The bank agreements to show before binding. */
    public static Observable<ReturnMsg<BankAgreementResultBean>> queryCardById(Map<String, String> params) {
        // Reached for any argument statically typed Map (not HashMap); the body is the copied
        // caller map.
        return api().agreements(copy(params));
    }

    /** The account info of the signed-in user. */
    public static Observable<ReturnMsg<AccountInfo>> sendTsmResult() {
        // The no-argument sendTsmResult sends {} to the account endpoint and is unrelated to the
        // TSM result report, which takes a Map.
        return api().accountInfo(body());
    }

    /** The auth code of a tag or QR payment. */
    public static Observable<ReturnMsg<UserAuthCode>> getAuthCode(String qrCode) {
        // getAuthCode and deleteCard(String) share the auth-code endpoint. A request carries
        // either qrCode or serviceHost, never both, depending on which method is called.
        return api().authCode(body("qrCode", qrCode));
    }

    /** The auth code for the service host of an NFC tag. */
    public static Observable<ReturnMsg<UserAuthCode>> deleteCard(String serviceHost) {
        return api().authCode(body("serviceHost", serviceHost));
    }

    public static Observable<ReturnMsg<AccountMatch>> verifyAccountMatch() {
        // verifyAccountMatch and queryAccountMatch are identical empty-body requests.
        return api().accountMatch(body());
    }

    public static Observable<ReturnMsg<AccountMatch>> queryAccountMatch() {
        return api().accountMatch(body());
    }

    // ---- issuers and union cards ----

    public static Observable<ReturnMsg<QueryIssuerListResponse>> queryIssuerList(String keyword, String priority) {
        // The two-argument form omits the source key entirely, whereas the three-argument form
        // with a null source sends "source":"". The server sees these as different bodies.
        return api().issuerList(body("keyword", keyword, "priority", priority));
    }

    public static Observable<ReturnMsg<QueryIssuerListResponse>> queryIssuerList(String keyword, String priority, String source) {
        return api().issuerList(body("keyword", keyword, "priority", priority, "source", source));
    }

    public static Observable<ReturnMsg<QueryIssuerListV1Response>> queryIssuerListV1(String keyword, String priority) {
        // Same keys as the two-argument queryIssuerList; only the path and the reply type,
        // QueryIssuerListV1Response, differ.
        return api().issuerListV1(body("keyword", keyword, "priority", priority));
    }

    public static Observable<ReturnMsg<GetHJBKCardListResponse>> getHJBKCardList(String protocol) {
        // The protocol value is sent as given, with null becoming "".
        return api().unionCards(body("protocol", protocol));
    }

    public static Observable<ReturnMsg<HJBKBindCardsResponse>> bindHJBKCards(Map<String, String> params) {
        return api().unionBind(copy(params));
    }

    /** Binds the checked union cards after real-name checks: the same request as bindHJBKCards. */
    public static Observable<ReturnMsg<HJBKBindCardsResponse>> queryBindCards(Map<String, String> params) {
        // Delegates to bindHJBKCards, so the body is the same copied map sent to the union bind
        // endpoint.
        return bindHJBKCards(params);
    }

    // ---- pay code ----

    public static Observable<ReturnMsg<BatchQRCodeResult>> applyBatchQRCode(String refId, String altRefId) {
        // Both ids are always sent; a missing altRefId goes out as "".
        return api().batchQrCode(body("refId", refId, "altRefId", altRefId));
    }

    /** Opens the pay code of a card token. */
    public static Observable<ReturnMsg<PayCodeOpenResult>> sendTsmResult(String token, String bankName) {
        // The two-String sendTsmResult opens the pay code. It shares only its name with the TSM
        // report and account requests.
        return api().openPayCode(body("token", token, "bankName", bankName));
    }

    public static Observable<ReturnMsg<PayCodeOpenResult>> stopPayCode() {
        // The body is empty; the server must find the pay code to stop from something other than
        // these fields.
        return api().stopPayCode(body());
    }

    // ---- web pay ----

    public static Observable<ReturnMsg<Object>> checkJsPayOrder(Map<String, String> params) {
        // The web-pay calls all copy the caller's map, so their fields are chosen entirely by the
        // callers.
        return api().checkJsPayOrder(copy(params));
    }

    public static Observable<ReturnMsg<JsPayInfo>> jsPayMarketing(Map<String, String> params) {
        return api().jsPayMarketing(copy(params));
    }

    public static Observable<ReturnMsg<JsPayResultNo>> startJsPay(Map<String, String> params) {
        return api().startJsPay(copy(params));
    }

    public static Observable<ReturnMsg<JsPayResultNo>> checkOrderResult(String txnNo) {
        // The order result is looked up by txnNo alone.
        return api().checkOrderResult(body("txnNo", txnNo));
    }

    // ---- face verification ----

    public static Observable<ReturnMsg<FaceImageData>> queryFaceImage(String recordId) {
        return api().queryFaceImage(body("recordId", recordId));
    }

    public static Observable<ReturnMsg<Object>> verifyFaceImage(String orderId, String applyChannel, String cardType,
                                                                String sessionId, String image, String applyResult) {
        // The image travels as a string field inside the JSON body, so its whole encoded size is
        // part of one request under the 30-second write timeout set in WalletServer.
        return api().verifyFaceImage(body("orderId", orderId, "applyChannel", applyChannel, "cardType", cardType,
                "sessionId", sessionId, "image", image, "applyResult", applyResult));
    }

    public static Observable<ReturnMsg<Object>> uploadFaceImage(String orderId, String appId, String sessionId,
                                                                String extra, String image, String faceCheckFlag) {
        // uploadFaceImage shares orderId, sessionId and image with verifyFaceImage but sends
        // appId, extra and faceCheckFlag instead of applyChannel, cardType and applyResult.
        return api().uploadFaceImage(body("orderId", orderId, "appId", appId, "sessionId", sessionId,
                "extra", extra, "image", image, "faceCheckFlag", faceCheckFlag));
    }

    // ---- configuration ----

    public static Observable<ReturnMsg<MaintenanceMessage>> getMaintenanceMessage(String type) {
        // type selects which maintenance message the server returns; null is sent as "".
        return api().maintenance(body("type", type));
    }

    public static Observable<ReturnMsg<List<BannerVos>>> getBannerInfo(String pageId, int count) {
        // count is sent as text, so 5 becomes "5"; getCardBanners on the card-bag path uses the
        // same conversion.
        return api().banners(body("pageId", pageId, "count", String.valueOf(count)));
    }

    public static Observable<ReturnMsg<BasicConfig>> getBasicConfig() {
        return api().basicConfig(body());
    }

    /** The security (TSM) apk to download: url and md5. */
    public static Observable<ReturnMsg<SecurityApkResult>> queryCardById() {
        // The no-argument queryCardById posts {} to the securityApk endpoint, not to the card
        // list.
        return api().securityApk(body());
    }

    /** The credit score of this device (0 when the server has none). */
    public static Observable<ReturnMsg<Integer>> getDeviceCredit(String deviceId) {
        // The reply's data is an Integer parsed by Gson from the JSON number.
        return api().deviceCredit(body("deviceId", deviceId));
    }

    /** Binds the pay-code seed of a card token to this device. */
    public static Observable<ReturnMsg<Object>> bindSeedToken(String virtualCardRefId, String qrTokenId) {
        // Both ids are always present in the body, with null becoming "".
        return api().bindSeedToken(body("virtualCardRefId", virtualCardRefId, "qrTokenId", qrTokenId));
    }
}
