package reach;

import android.content.ComponentName;

/**
 * Whether the app a third-party pay type hands off to (117 WeChat, 118 Alipay) has come to the
 * front: the resumed component belongs to that app's package.
 */
public final class AppReachChecker {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    public static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

    private AppReachChecker() {
    }

    /** The package of a pay type's app, or null for other types. */
    public static String getPackageName(int cardType) {
        if (cardType == 117) {
            return WECHAT_PACKAGE;
        }
        if (cardType == 118) {
            return ALIPAY_PACKAGE;
        }
        return null;
    }

    public static boolean isReached(int cardType, ComponentName component) {
        String pkg = getPackageName(cardType);
        return pkg != null && component != null && pkg.equals(component.getPackageName());
    }
}
