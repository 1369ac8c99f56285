package listener;

import com.vivo.pay.base.buscard.http.entities.BusCardTypeList;

/** A card (or recommended city) of the bus-card search results was tapped. */
public interface OnCardTypeClickListener {
    void onCardTypeClick(BusCardTypeList cardTypeList);
}
