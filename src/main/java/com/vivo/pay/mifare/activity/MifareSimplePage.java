/*
 * Wraps a single shared layout so door-card screens can fill in a title, message, optional input,
 * optional list and one button. The constructor replaces the activity's content, set() fills the
 * texts and button, and showList() turns the list into tappable rows that report positions.
 */
package com.vivo.pay.mifare.activity;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.vivo.pay.mifare.R;

/**
 * The plain page most door-card management screens use: a title, a message, an optional text
 * field and list, and one main button (layout mifare_activity_simple_page).
 */
final class MifareSimplePage {
    final TextView title;
    final TextView message;
    final EditText input;
    final androidx.recyclerview.widget.RecyclerView list;
    final Button button;

    MifareSimplePage(Activity activity) {
        // Replaces the activity's whole content, so it must run before any of the fields below are
        // used. The views are looked up in this layout.
        activity.setContentView(R.layout.mifare_activity_simple_page);
        title = activity.findViewById(R.id.mifare_page_title);
        message = activity.findViewById(R.id.mifare_page_message);
        input = activity.findViewById(R.id.mifare_page_input);
        list = activity.findViewById(R.id.mifare_page_list);
        button = activity.findViewById(R.id.mifare_page_button);
    }

    /** Shows the texts as a tappable list; the listener gets the tapped position. */
    void showList(final java.util.List<String> texts, final OnRowClickListener listener) {
        list.setVisibility(View.VISIBLE);
        // A vertical LinearLayoutManager makes the rows stack top to bottom.
        list.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(list.getContext()));
        // The adapter reads the given list directly, so its size and order decide the rows.
        list.setAdapter(new androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {
            @Override
            public androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
                View row = android.view.LayoutInflater.from(parent.getContext()).inflate(R.layout.mifare_page_row, parent, false);
                return new androidx.recyclerview.widget.RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(androidx.recyclerview.widget.RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView.findViewById(R.id.mifare_page_row_text)).setText(texts.get(position));
                // Uses the position at tap time rather than the bound position, so the reported
                // index matches the row's current place.
                holder.itemView.setOnClickListener(v -> listener.onRowClick(holder.getAdapterPosition()));
            }

            @Override
            public int getItemCount() {
                return texts.size();
            }
        });
    }

    interface OnRowClickListener {
        void onRowClick(int position);
    }

    /**
     * Returns this so calls can be chained.
     */
    MifareSimplePage set(int titleRes, CharSequence text, int buttonRes, View.OnClickListener onClick) {
        title.setText(titleRes);
        message.setText(text);
        // A buttonRes of 0 hides the button and ignores onClick. Nothing here makes the button
        // visible again later.
        if (buttonRes == 0) {
            button.setVisibility(View.GONE);
        } else {
            button.setText(buttonRes);
            button.setOnClickListener(onClick);
        }
        return this;
    }
}
