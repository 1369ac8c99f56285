package cardholder;

import android.view.View;

import com.vivo.pay.swing.adapter.SwipeCardAdapter;
import com.vivo.pay.base.dcep.http.entities.DpCardItem;

/** A digital-RMB wallet card in the swipe card bag. */
public class DcepCardItem extends CardItem<DpCardItem> {

    public DcepCardItem(View itemView, SwipeCardAdapter.CardCallback callback) {
        super(itemView, callback);
    }
}
