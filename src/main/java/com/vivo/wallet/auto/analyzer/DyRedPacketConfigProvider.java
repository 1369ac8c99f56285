package com.vivo.wallet.auto.analyzer;

import com.vivo.wallet.auto.bean.response.DyRedPacketEtcConfig;
import com.vivo.wallet.auto.bean.response.PageAnalyzerConfig;

import autoconfig.AutoConfigManager;

/** Douyin red-packet rules of the current configuration, null when none is configured. */
public class DyRedPacketConfigProvider {
    public static DyRedPacketEtcConfig getDyRedPacketEtcConfig() {
        PageAnalyzerConfig config = AutoConfigManager.getInstance().getPageAnalyzerConfig();
        return config != null ? config.dyRedPacketEtcConfig : null;
    }
}
