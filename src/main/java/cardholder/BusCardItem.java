package cardholder;

import android.view.View;

import com.vivo.pay.swing.adapter.SwipeCardAdapter;
import com.vivo.pay.base.buscard.http.entities.CreditInfo;
import com.vivo.pay.base.buscard.http.entities.InstallCardInfo;

import java.util.ArrayList;
import java.util.List;

/** A transit card in the swipe card bag, with the credit (pay-later) offers of transit cards. */
public class BusCardItem extends CardItem<InstallCardInfo> {

    public BusCardItem(View itemView, SwipeCardAdapter.CardCallback callback) {
        super(itemView, callback);
    }

    private final List<CreditInfo> creditInfos = new ArrayList<>();

    public void setCreditInfos(List<CreditInfo> infos) {
        creditInfos.clear();
        if (infos != null) {
            creditInfos.addAll(infos);
        }
    }

    public List<CreditInfo> getCreditInfos() {
        return creditInfos;
    }
}
