package listener;

import com.vivo.pay.base.buscard.http.entities.BusCityInfoModel;

/** A city (or hot card) of the bus-card city list was tapped. */
public interface OnCityClickListener {
    void onCityClick(BusCityInfoModel cityInfo);
}
