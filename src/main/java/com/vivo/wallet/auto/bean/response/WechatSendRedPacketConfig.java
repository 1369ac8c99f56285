/*
 * Holds the WeChat red-packet rules that Gson fills from the server's JSON under the
 * SerializedName keys. The getters return the fields as parsed, so a key missing from the reply
 * reads as null, including the two page lists.
 */
package com.vivo.wallet.auto.bean.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** Server rules for WeChat red packets (lucky money). */
public class WechatSendRedPacketConfig {
    @SerializedName("groupRedEnvelopeRule") private String groupRedEnvelopeRule;
    @SerializedName("groupRedExtractTwoMoneyRule") private String groupRedExtractTwoMoneyRule;
    @SerializedName("groupRedExtractTimeRule") private String groupRedExtractTimeRule;
    /**
     * This list and the one below are null, not empty, when the server leaves the key out.
     */
    @SerializedName("redPacketCoverPage") private List<String> redPacketCoverPage;
    @SerializedName("receiveRedPacketRelativePage") private List<String> receiveRedPacketRelativePage;

    public String getGroupRedEnvelopeRule() {
        return groupRedEnvelopeRule;
    }

    public String getGroupRedExtractTwoMoneyRule() {
        return groupRedExtractTwoMoneyRule;
    }

    public String getGroupRedExtractTimeRule() {
        return groupRedExtractTimeRule;
    }

    public List<String> getRedPacketCoverPage() {
        return redPacketCoverPage;
    }

    public List<String> getReceiveRedPacketRelativePage() {
        return receiveRedPacketRelativePage;
    }
}
