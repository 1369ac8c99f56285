package account;

import com.vivo.pay.base.VivoNfcPayApplication;

/** The signed-in user, as the campus pages ask for it. */
public final class UserUtils {

    private UserUtils() {
    }

    public static boolean isLoggedIn() {
        VivoNfcPayApplication app = VivoNfcPayApplication.getInstance();
        return app != null && app.isLoggedIn();
    }

    /** The user's open id, "" when signed out. */
    public static String getOpenId() {
        VivoNfcPayApplication app = VivoNfcPayApplication.getInstance();
        String openId = app == null ? null : app.getOpenId();
        return openId == null ? "" : openId;
    }
}
