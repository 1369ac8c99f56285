/*
 * Binds the installed-campus section through CampusListBaseAdapter. It loads its campuses and
 * cloud cards once in the constructor, labels taps with the download tab name and passes them to
 * an OnDownLoadCampusClickListener.
 */
package com.vivo.pay.campus.adapter;

import android.content.Context;

import com.vivo.pay.base.buscard.http.entities.UserCloudCardInfo;
import com.vivo.pay.base.campus.http.entities.CampusInfoModel;
import com.vivo.pay.campus.R;

import java.util.List;

import listener.OnDownLoadCampusClickListener;

/** The campuses whose app is installed on this phone. */
public class CampusDownLoadAdapter extends CampusListBaseAdapter {
    private OnDownLoadCampusClickListener listener;

    public CampusDownLoadAdapter(Context context, List<CampusInfoModel> list, List<UserCloudCardInfo> cards) {
        super(context);
        // The lists are fixed at construction; this class offers no setter to change them later.
        replace(list, cards);
    }

    public void setOnItemClickListener(OnDownLoadCampusClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected String getTabName() {
        return context.getString(R.string.campus_tab_download);
    }

    @Override
    protected void onCampusClick(CampusInfoModel campus, String tab) {
        // Taps that come before a listener is set are dropped.
        if (listener != null) {
            listener.onItemClick(campus, tab);
        }
    }
}
