/*
 * Holds the title row of the auto swing list. createTitleView inflates the layout unattached to
 * its parent, and setItem only passes the bean to the base holder, so the row shows the layout's
 * fixed content.
 */
package com.vivo.pay.swing.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.pay.swing.R;
import com.vivo.pay.swing.model.SwingCardBean;
import com.vivo.pay.swing.adapter.AutoSwingAdapter;

public class AutoSwingTitleViewHolder extends AutoSwingAdapter.ViewHolder {


    public AutoSwingTitleViewHolder(View view) {
        super(view);
    }

    @Override
    public void setItem(SwingCardBean bean) {
        super.setItem(bean);
    }

    public static View createTitleView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_auto_swing_title, parent, false);
    }
}
