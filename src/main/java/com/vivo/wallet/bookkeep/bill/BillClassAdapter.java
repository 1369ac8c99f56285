/*
 * Feeds a ListView of the monthly report with one row per category statistic. getView reuses or
 * inflates a MonthlyReportListItem, hands it a '#'-joined string of share percent, count and
 * category name, and sizes its bar by the same percent in the category's colour. Rows live in the
 * adapter's own list, which setData replaces.
 */
package com.vivo.wallet.bookkeep.bill;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.vivo.wallet.bookkeep.R;
import com.vivo.wallet.bookkeep.bean.BillMonthlyStatisticsInfoBean;
import com.vivo.wallet.bookkeep.utils.BillCategoryUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Rows of the monthly report: one category per row with its share, count and a bar. */
public class BillClassAdapter extends BaseAdapter {
    private final Context context;
    private final List<BillMonthlyStatisticsInfoBean> data = new ArrayList<>();

    /**
     * Copies the initial items into the adapter's list, so later changes to the caller's list do
     * not show here.
     */
    public BillClassAdapter(Context context, ArrayList<BillMonthlyStatisticsInfoBean> initial) {
        this.context = context;
        if (initial != null) {
            data.addAll(initial);
        }
    }

    /** Replaces the rows; null clears them. */
    public void setData(ArrayList<BillMonthlyStatisticsInfoBean> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Redraws the current rows without replacing them.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions give null here and -1 in getItemId instead of throwing.
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position >= 0 && position < data.size() ? position : -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a MonthlyReportListItem; anything else is
        // replaced by a freshly inflated row.
        MonthlyReportListItem item = convertView instanceof MonthlyReportListItem
                ? (MonthlyReportListItem) convertView
                : (MonthlyReportListItem) LayoutInflater.from(context)
                .inflate(R.layout.bookkeep_monthly_report_list_item, parent, false);
        BillMonthlyStatisticsInfoBean bean = data.get(position);
        // Proportion is a fraction: 0.123 becomes 12.3, written with Locale.US so the decimal mark
        // is always a point, and with a count of 4 the text starts "12.3#4#" followed by the
        // category name.
        float percent = bean.getProportion() * 100f;
        StringBuilder text = new StringBuilder()
                .append(String.format(Locale.US, "%.1f", percent)).append('#')
                .append(bean.getCount()).append('#')
                .append(BillCategoryUtils.getCategoryName(bean.getEventName()));
        item.setContent(text, null);
        item.setHorizontalBarView2(percent, BillCategoryUtils.getCategoryColor(bean.getEventName()));
        item.setItemClickable(true);
        return item;
    }
}
