/*
 * Binds search results through CampusListBaseAdapter and overrides getName to colour the first
 * occurrence of the search key in each school name. setCampusList swaps the results but keeps the
 * cloud cards, setSearchKey sets the key used at the next bind, and taps go to an
 * OnSearchCampusClickListener.
 */
package com.vivo.pay.campus.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.vivo.pay.base.buscard.http.entities.UserCloudCardInfo;
import com.vivo.pay.base.campus.http.entities.CampusInfoModel;
import com.vivo.pay.campus.R;

import java.util.List;

import listener.OnSearchCampusClickListener;

/** Campus search results, with the search key highlighted in the school name. */
public class CampusSearchAdapter extends CampusListBaseAdapter {
    private static final int HIGHLIGHT = Color.parseColor("#FF415FFF");

    private OnSearchCampusClickListener listener;
    private String searchKey;

    public CampusSearchAdapter(Context context) {
        super(context);
    }

    public void setOnItemClickListener(OnSearchCampusClickListener listener) {
        this.listener = listener;
    }

    /** Replaces the results, keeping the known cloud cards. */
    public void setCampusList(List<CampusInfoModel> list) {
        // A copy is passed because replace clears cloudCards before adding the given list; passing
        // the field itself would leave it empty.
        replace(list, new java.util.ArrayList<>(cloudCards));
    }

    public void setData(List<CampusInfoModel> list, List<UserCloudCardInfo> cards) {
        replace(list, cards);
    }

    public void setSearchKey(String key) {
        // Takes effect only when rows are next bound.
        this.searchKey = key;
    }

    @Override
    protected CharSequence getName(CampusInfoModel campus) {
        String name = campus.schoolName == null ? "" : campus.schoolName;
        String key = searchKey == null ? "" : searchKey.trim();
        // Only the first match is used, and the match is case-sensitive. Example: name "ABC
        // University" with key " BC " trims to "BC", so start is 1 and the span covers indexes 1
        // to 3.
        int start = key.isEmpty() ? -1 : name.indexOf(key);
        // An empty key or no match returns the name unstyled.
        if (start < 0) {
            return name;
        }
        SpannableString span = new SpannableString(name);
        span.setSpan(new ForegroundColorSpan(HIGHLIGHT), start, start + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    @Override
    protected String getTabName() {
        return context.getString(R.string.campus_tab_search);
    }

    @Override
    protected void onCampusClick(CampusInfoModel campus, String tab) {
        if (listener != null) {
            listener.onItemClick(campus, tab);
        }
    }
}
