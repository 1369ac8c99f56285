package mifarenav;

import android.app.Activity;

import com.vivo.pay.base.mifare.http.entities.MifareCardInfo;

import swipe.SwipeHelper;

/** The swipe pages under the names the door-card list uses (see SwipeHelper). */
public final class MifareActionTracker {

    private MifareActionTracker() {
    }

    public static void openSwipePage(String source, String aid, String cardType, Activity activity) {
        SwipeHelper.openSwipePage(source, aid, cardType, activity);
    }

    public static void openSwipeOptimization(MifareCardInfo card, Activity activity) {
        SwipeHelper.openSwipeOptimization(card, activity);
    }
}
