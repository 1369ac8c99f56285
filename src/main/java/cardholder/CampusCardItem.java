package cardholder;

import android.view.View;

import com.vivo.pay.swing.adapter.SwipeCardAdapter;
import com.vivo.pay.base.campus.http.entities.CampusCardInfo;

/** A campus card in the swipe card bag. */
public class CampusCardItem extends CardItem<CampusCardInfo> {

    public CampusCardItem(View itemView, SwipeCardAdapter.CardCallback callback) {
        super(itemView, callback);
    }
}
