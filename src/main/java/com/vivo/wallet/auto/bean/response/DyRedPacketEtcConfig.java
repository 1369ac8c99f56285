/*
 * Gson-filled holder for the Douyin red-packet cover page list; the getter returns the list as
 * parsed, or null if the key was absent.
 */
package com.vivo.wallet.auto.bean.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** Server rules for Douyin red packets. */
public class DyRedPacketEtcConfig {
    @SerializedName("redPacketCoverPages") private List<String> redPacketCoverPages;

    public List<String> getRedPacketCoverPages() {
        return redPacketCoverPages;
    }
}
