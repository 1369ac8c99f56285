package cardholder;

import android.view.View;

import com.vivo.pay.swing.adapter.SwipeCardAdapter;
import com.vivo.pay.base.carkey.http.entities.CarKeyInstallCardItem;

/** A car key in the swipe card bag. */
public class SmartKeyCardItem extends CardItem<CarKeyInstallCardItem> {

    public SmartKeyCardItem(View itemView, SwipeCardAdapter.CardCallback callback) {
        super(itemView, callback);
    }
}
