package com.vivo.wallet.auto.analyzer;

import com.vivo.wallet.auto.bean.response.PageAnalyzerConfig;
import com.vivo.wallet.auto.bean.response.WechatSendRedPacketConfig;

import autoconfig.AutoConfigManager;

/** WeChat red-packet rules of the current configuration, null when none is configured. */
public class RedPacketPageConfigProvider {
    public static WechatSendRedPacketConfig getWechatSendRedPacketConfig() {
        PageAnalyzerConfig config = AutoConfigManager.getInstance().getPageAnalyzerConfig();
        return config != null ? config.wechatSendRedPacketConfig : null;
    }
}
