package helper;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.vivo.pay.swing.dealer.WindowViewManager;
import com.vivo.pay.swing.utils.LinkOpener;

/**
 * Opens a link from the swipe window and closes the window after it: action 1 is a web page
 * (the wallet's web screen), any other action a deep link or address opened by ACTION_VIEW.
 */
public final class JumpHelper {
    public static final int ACTION_WEB = 1;

    private JumpHelper() {
    }

    public static void jump(Activity activity, WindowViewManager windowManager, int action, String url, long finishDelay) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        boolean opened;
        if (action == ACTION_WEB) {
            ARouter.getInstance().build("/common/base_web_activity").withString("web_url", url).navigation(activity);
            opened = true;
        } else {
            opened = LinkOpener.openLink(activity, url);
        }
        if (opened && windowManager != null) {
            windowManager.finishWindow(finishDelay);
        }
    }
}
