package swipe;

import android.app.Activity;
import android.content.Intent;

import com.vivo.pay.base.mifare.http.entities.MifareCardInfo;
import com.vivo.pay.mifare.activity.SuperMifareOptimizeActivity;
import com.vivo.pay.swing.activity.NewSwipeActivity;

/** Opens the swipe page on a card, and the swipe optimisation page of a door card. */
public final class SwipeHelper {
    public static final String EXTRA_SOURCE = "swipe_source";
    public static final String EXTRA_CARD_TYPE = "swipe_card_type";

    private SwipeHelper() {
    }

    /**
     * @param source   where the page was opened from ("7" card detail, "17" deeplink ...)
     * @param cardType the card bag type of the card ("2" door card)
     */
    public static void openSwipePage(String source, String aid, String cardType, Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent(activity, NewSwipeActivity.class);
        intent.putExtra(NewSwipeActivity.EXTRA_AID, aid);
        intent.putExtra(EXTRA_SOURCE, source);
        intent.putExtra(EXTRA_CARD_TYPE, cardType);
        activity.startActivity(intent);
    }

    public static void openSwipeOptimization(MifareCardInfo card, Activity activity) {
        if (activity == null || card == null) {
            return;
        }
        Intent intent = new Intent(activity, SuperMifareOptimizeActivity.class);
        intent.putExtra("aid", card.aid);
        activity.startActivity(intent);
    }
}
