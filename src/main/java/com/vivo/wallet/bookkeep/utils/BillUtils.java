package com.vivo.wallet.bookkeep.utils;

/** Package rules of automatic bookkeeping. */
public class BillUtils {
    /** Apps whose page text is cached until their bill arrives (Pinduoduo, Douyin). */
    private static final String[] PAGE_TEXT_CACHE_PACKAGES = {"com.xunmeng.pinduoduo", "com.ss.android.ugc.aweme"};

    public static boolean isPageTextCachePackage(String pkg) {
        for (String item : PAGE_TEXT_CACHE_PACKAGES) {
            if (item.equals(pkg)) {
                return true;
            }
        }
        return false;
    }
}
