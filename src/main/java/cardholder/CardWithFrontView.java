package cardholder;

import android.view.View;

import com.vivo.pay.swing.adapter.SwipeCardAdapter;
import com.vivo.wallet.resources.bean.vivopay.NfcBankCardInfo;

/** A bank card in the swipe card bag; its face is shown on a separate front view. */
public class CardWithFrontView extends CardItem<NfcBankCardInfo> {

    public CardWithFrontView(View itemView, SwipeCardAdapter.CardCallback callback) {
        super(itemView, callback);
    }

    /** The card face; with create, a missing face is taken from the card view itself. */
    public View getFrontView(boolean create) {
        if (faceView != null || !create) {
            return faceView;
        }
        return itemView;
    }
}
