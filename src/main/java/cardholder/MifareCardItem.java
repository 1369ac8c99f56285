package cardholder;

import android.view.View;

import com.vivo.pay.swing.adapter.SwipeCardAdapter;
import com.vivo.pay.base.mifare.http.entities.MifareCardInfo;

/** A door card in the swipe card bag. */
public class MifareCardItem extends CardItem<MifareCardInfo> {

    public MifareCardItem(View itemView, SwipeCardAdapter.CardCallback callback) {
        super(itemView, callback);
    }
}
