package com.vivo.pay.buscard.adapter;

import android.content.Context;

import com.vivo.pay.base.buscard.http.entities.BusCityInfoModel;
import com.vivo.pay.buscard.R;

import java.util.List;

/** The A-Z list of cities of the bus-card city page; the list is the caller's and is shown as it is. */
public class CityNormalAdapter extends CityHotAdapter {

    public CityNormalAdapter(Context context, List<BusCityInfoModel> cities) {
        super(context, cities, R.layout.buscard_item_city_normal);
    }
}
