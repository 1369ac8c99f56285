package cardholder;

import android.view.View;

import com.vivo.pay.swing.adapter.SwipeCardAdapter;
import com.vivo.pay.base.carkey.http.entities.CarKeyInstallCardItem;

/** A car key (type 5) in the swipe card bag, shown with its back side. */
public class CardWithBackView extends CardItem<CarKeyInstallCardItem> {

    public CardWithBackView(View itemView, SwipeCardAdapter.CardCallback callback) {
        super(itemView, callback);
    }

    /** The back side of the card; with create, the card view itself stands in for a missing one. */
    public View getBackView(boolean create) {
        View back = itemView.findViewById(com.vivo.pay.swing.R.id.swipe_card_back);
        if (back != null || !create) {
            return back;
        }
        return itemView;
    }
}
