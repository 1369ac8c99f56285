/*
 * Binds the full campus list through CampusListBaseAdapter. setData supplies the campuses and
 * cloud cards, and taps are labelled with the all-campuses tab name and passed to an
 * OnNormalCampusClickListener.
 */
package com.vivo.pay.campus.adapter;

import android.content.Context;

import com.vivo.pay.base.buscard.http.entities.UserCloudCardInfo;
import com.vivo.pay.base.campus.http.entities.CampusInfoModel;
import com.vivo.pay.campus.R;

import java.util.List;

import listener.OnNormalCampusClickListener;

/** The A-Z list of all supported campuses. */
public class CampusNormalAdapter extends CampusListBaseAdapter {
    private OnNormalCampusClickListener listener;

    public CampusNormalAdapter(Context context) {
        super(context);
    }

    public void setOnItemClickListener(OnNormalCampusClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces both lists, and either argument may be null, which leaves that list empty.
     */
    public void setData(List<CampusInfoModel> list, List<UserCloudCardInfo> cards) {
        replace(list, cards);
    }

    @Override
    protected String getTabName() {
        return context.getString(R.string.campus_tab_all);
    }

    @Override
    protected void onCampusClick(CampusInfoModel campus, String tab) {
        // Taps are ignored until a listener is set.
        if (listener != null) {
            listener.onItemClick(campus, tab);
        }
    }
}
