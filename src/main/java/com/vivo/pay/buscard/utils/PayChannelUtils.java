package com.vivo.pay.buscard.utils;

/**
 * Channel of a pay type of the checkout counter: 0 wallet balance (WALLET_PAY), 1 WeChat
 * (WECHAT_APP), 2 Alipay (ALIPAY_APP), 3 UnionPay (UNION_PAY), -1 unknown.
 */
public final class PayChannelUtils {
    public static final int CHANNEL_UNKNOWN = -1;
    public static final int CHANNEL_WALLET = 0;
    public static final int CHANNEL_WECHAT = 1;
    public static final int CHANNEL_ALIPAY = 2;
    public static final int CHANNEL_UNIONPAY = 3;

    private PayChannelUtils() {
    }

    public static int getChannelType(String payType) {
        if (payType == null) {
            return CHANNEL_UNKNOWN;
        }
        switch (payType) {
            case "WALLET_PAY":
                return CHANNEL_WALLET;
            case "WECHAT_APP":
                return CHANNEL_WECHAT;
            case "ALIPAY_APP":
                return CHANNEL_ALIPAY;
            case "UNION_PAY":
                return CHANNEL_UNIONPAY;
            default:
                return CHANNEL_UNKNOWN;
        }
    }
}
