package com.vivo.wallet.walletresources.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The badges of the home entries: those with an animation and those with a corner text. */
public class DataInfo {
    @SerializedName("animationList")
    private List<CommonInfo> animationList;
    @SerializedName("subscriptList")
    private List<CommonInfo> subscriptList;

    public List<CommonInfo> getAnimationList() {
        return animationList;
    }

    public List<CommonInfo> getSubscriptList() {
        return subscriptList;
    }
}
