package com.vivo.wallet.auto.bean.response;

import com.google.gson.annotations.SerializedName;

/** Server configuration of the page analyser; any part may be missing (null). */
public class PageAnalyzerConfig {
    @SerializedName("otherConfig") public OtherConfig otherConfig;
    @SerializedName("wechatSendRedPacketConfig") public WechatSendRedPacketConfig wechatSendRedPacketConfig;
    @SerializedName("dyRedPacketEtcConfig") public DyRedPacketEtcConfig dyRedPacketEtcConfig;
}
