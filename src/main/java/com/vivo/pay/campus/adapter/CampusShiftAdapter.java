/*
 * Binds the shift section through CampusListBaseAdapter. Its campuses are set once in the
 * constructor, and taps are passed to an OnShiftCampusClickListener under the shift tab name.
 */
package com.vivo.pay.campus.adapter;

import android.content.Context;

import com.vivo.pay.base.campus.http.entities.CampusInfoModel;
import com.vivo.pay.campus.R;

import java.util.List;

import listener.OnShiftCampusClickListener;

/** The campuses whose card the user has in the cloud (can be shifted onto this phone). */
public class CampusShiftAdapter extends CampusListBaseAdapter {
    private OnShiftCampusClickListener listener;

    public CampusShiftAdapter(Context context, List<CampusInfoModel> list) {
        super(context);
        // No cloud cards are given, so hasCloudCard is false for every row and the cloud-card note
        // never shows in this list.
        replace(list, null);
    }

    public void setOnItemClickListener(OnShiftCampusClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected String getTabName() {
        return context.getString(R.string.campus_tab_shift);
    }

    @Override
    protected void onCampusClick(CampusInfoModel campus, String tab) {
        // Taps that come before a listener is set are dropped.
        if (listener != null) {
            listener.onItemClick(campus, tab);
        }
    }
}
