package com.vivo.pay.base.campus.http.entities;

/**
 * One campus wish of a user.
 */
public class WishModel {
    public String openId;
    public long time;

    public WishModel() {
    }

    public WishModel(String openId) {
        this.openId = openId;
    }
}
