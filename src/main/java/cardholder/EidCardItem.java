package cardholder;

import android.view.View;

import com.vivo.pay.swing.adapter.SwipeCardAdapter;
import com.vivo.pay.base.eid.http.entities.EidCardInfo;

/** An eID card in the swipe card bag. */
public class EidCardItem extends CardItem<EidCardInfo> {

    public EidCardItem(View itemView, SwipeCardAdapter.CardCallback callback) {
        super(itemView, callback);
    }
}
