/*
 * Gson model of the sign-in reply: code and message come from NetworkResult, and data carries the
 * user's session.
 */
package com.vivo.wallet.base.account.bean;

import com.google.gson.annotations.SerializedName;
import com.vivo.wallet.base.network.model.NetworkResult;

/** Reply to a wallet sign-in: the session of the user on code "0". */
public class AppLoginResult extends NetworkResult {
    @SerializedName("data")
    private UserData data;

    public UserData getData() {
        return data;
    }

    public void setData(UserData data) {
        this.data = data;
    }

    /**
     * AccountActivity.login stores token and openId from here into AccountCache; phone is not
     * stored by it.
     */
    public static class UserData {
        @SerializedName("token")
        private String token;
        @SerializedName("openId")
        private String openId;
        @SerializedName("phone")
        private String phone;

        public String getToken() {
            return token;
        }

        public String getOpenId() {
            return openId;
        }

        public String getPhone() {
            return phone;
        }
    }
}
