package navigation;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;

/** Screens the card-issue flow sends the user to. */
public final class CardIssueNavigator {
    public static final String PATH_SPACE_MANAGE = "/nfc/spacemanageactivity";

    private CardIssueNavigator() {
    }

    /** The card space management page, to free room on the secure element. */
    public static void startSpaceManage(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ARouter.getInstance().build(PATH_SPACE_MANAGE).navigation(activity);
    }
}
