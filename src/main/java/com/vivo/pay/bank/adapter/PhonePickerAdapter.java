/*
 * Feeds the picker list from its own copy of the items, inflating the platform single-choice row
 * and filling its text1 with the formatted number.
 */
package com.vivo.pay.bank.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vivo.pay.bank.model.data.AuthCardItem;
import com.vivo.pay.bank.network.ClickDebouncer;
import com.vivo.pay.bank.util.CardNumberUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-choice rows of the reserved-phone picker: a reserved phone (type 1) shows masked, a
 * card number in groups of four.
 */
public class PhonePickerAdapter extends BaseAdapter {

    private final List<AuthCardItem> items;

    public PhonePickerAdapter(List<AuthCardItem> items) {
        // Because the list is copied, later changes to the caller's list do not show; null becomes
        // an empty list, so getCount is 0.
        this.items = items == null ? new ArrayList<AuthCardItem>() : new ArrayList<>(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public AuthCardItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable across a new item list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled row is reused; only its text is reset below.
        if (view == null) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_single_choice, parent, false);
        }
        AuthCardItem item = getItem(position);
        // Any type other than 1 goes to formatCardNo.
        String text = item.type == 1 ? ClickDebouncer.maskPhone(item.cardNo) : CardNumberUtil.formatCardNo(item.cardNo);
        ((TextView) view.findViewById(android.R.id.text1)).setText(text);
        return view;
    }
}
