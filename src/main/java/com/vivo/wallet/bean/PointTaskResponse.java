/*
 * Gson model of a points-task answer. The outer code and message describe the request as a whole,
 * while the nested Data says whether the task succeeded and how many points it gave.
 */
package com.vivo.wallet.bean;

import com.google.gson.annotations.SerializedName;

/** Answer of a points task: code ("0" success), message and the points rewarded. */
public class PointTaskResponse {
    @SerializedName("code") private String code;
    @SerializedName("msg") private String message;
    @SerializedName("data") private Data data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * When the JSON lacks these keys the fields keep their Java defaults, false and 0.
         */
        @SerializedName("success") private boolean success;
        @SerializedName("points") private int points;

        public boolean isSuccess() {
            return success;
        }

        public int getPoints() {
            return points;
        }
    }
}
