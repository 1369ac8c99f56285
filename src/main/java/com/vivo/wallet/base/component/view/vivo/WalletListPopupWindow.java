/*
 * Shows PopupItem entries in a drop-down list and tints the selected row. setItems copies the
 * items and rebuilds the adapter, and the selection methods repaint the rows through that adapter.
 * applyStyle sets the background, the width and modal mode.
 */
package com.vivo.wallet.base.component.view.vivo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;

import com.torviria.widget.popup.PopupItem;
import com.vivo.wallet.base.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/** A drop-down list of text items; the selected item is shown in the accent colour. */
public class WalletListPopupWindow extends ListPopupWindow {
    private static final int SELECTED_COLOR = 0xFF456FFF;
    private final Context context;
    private final List<PopupItem> items = new ArrayList<>();
    /**
     * -1 means no row is selected.
     */
    private int selectedItem = -1;
    private ArrayAdapter<PopupItem> adapter;

    public WalletListPopupWindow(Context context) {
        super(context);
        this.context = context;
    }

    public void setItems(List<PopupItem> list) {
        items.clear();
        if (list != null) {
            // The items are copied into this list, so later changes to the caller's list do not
            // reach the popup.
            items.addAll(list);
        }
        adapter = new ArrayAdapter<PopupItem>(context, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                // Rows are recycled, so every row gets its colour set, not only the selected one.
                // The text is what ArrayAdapter shows for the item, which is its toString.
                view.setTextColor(position == selectedItem ? SELECTED_COLOR : Color.BLACK);
                return view;
            }
        };
        setAdapter(adapter);
    }

    public void setSelectedItem(int position) {
        selectedItem = position;
        // Before setItems there is no adapter, but the position is still kept and used once rows
        // are drawn.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setItemSelected(int position, boolean selected) {
        // With row 2 selected, deselecting 2 clears the selection and deselecting 3 keeps 2.
        setSelectedItem(selected ? position : (selectedItem == position ? -1 : selectedItem));
    }

    public int getSelectedPosition() {
        return selectedItem;
    }

    /** Rounded white background and a width of 180 dp. */
    public void applyStyle() {
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(DensityUtils.dp2px(context, 12f));
        setBackgroundDrawable(background);
        setWidth(DensityUtils.dp2px(context, 180f));
        setModal(true);
    }
}
