package com.vivo.wallet.redpacket.utils;

import com.vivo.wallet.base.utils.SpUtils;

/** Feature switches of the red-packet page. */
public class RedPacketFeatureUtils {
    private static final String KEY_CLOSE_TIME = "com.vivo.wallet.spkey.RED_PACKET_CLOSE_ANNOUNCEMENT_TIME";
    private static final long DAY = 24L * 60 * 60 * 1000;

    /** The announcement shows unless the user closed it within the last day. */
    public static boolean isNoticeEnabled() {
        long closed = SpUtils.getLong(KEY_CLOSE_TIME, 0L, false);
        return System.currentTimeMillis() - closed > DAY;
    }
}
