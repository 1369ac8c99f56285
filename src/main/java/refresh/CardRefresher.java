package refresh;

import com.vivo.pay.base.core.CardManager;

/** Tells the card lists that the stored cards changed, so they reload. */
public final class CardRefresher {

    private CardRefresher() {
    }

    public static void refresh() {
        CardManager.getInstance().refreshCards();
    }
}
