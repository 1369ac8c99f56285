package com.vivo.wallet.base.account;

/** Paths of the wallet server's account requests (under the server's base URL). */
public class AccountApi {
    public static class Scene {
        /** Sends the sign-in SMS code again (param sceneType). */
        public static final String VERIFY_SMS_CODE = "account/sms/send";
        /** Signs in with an SMS code (params smsCode, openId); replies with AppLoginResult. */
        public static final String LOGIN_BY_SMS = "account/login/sms";
    }
}
