/*
 * Holds the empty-state row of the auto swing list. It binds no data of its own, so
 * createNoCardView only inflates the layout unattached and the base holder does the rest.
 */
package com.vivo.pay.swing.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.pay.swing.R;
import com.vivo.pay.swing.adapter.AutoSwingAdapter;

public class AutoSwingNoCardHolder extends AutoSwingAdapter.ViewHolder {

    public AutoSwingNoCardHolder(View view) {
        super(view);
    }

    public static View createNoCardView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_auto_swing_no_card, parent, false);
    }

}
