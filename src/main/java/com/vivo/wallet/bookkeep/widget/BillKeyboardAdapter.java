/*
 * Builds sixteen key maps once in the constructor and serves them to a grid by position. getView
 * labels each key from its map, gives the last key its own background and sends every click to the
 * listener with the key's position. Changing the key mode redraws the grid only when the mode
 * actually changes, and that redraw is how the last key flips between the save label and "=".
 */
package com.vivo.wallet.bookkeep.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vivo.wallet.bookkeep.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The editor's calculator keypad, four keys a row:
 * 1 2 3 ⌫ / 4 5 6 + / 7 8 9 - / again 0 . save(=).
 * Each key map holds either "number" (a digit) or "symbol" (".", "remove_btn", "plus_btn",
 * "minus_btn", "again_btn", "equal_or_save_btn"). In key mode 1 the last key shows "=".
 */
public class BillKeyboardAdapter extends BaseAdapter {

    public interface OnKeyClickListener {
        void onKeyClick(View view, int position);
    }

    private final Context context;
    private final ArrayList<Map<String, String>> keyItems = new ArrayList<>();
    private OnKeyClickListener onKeyClickListener;
    /**
     * Starts at 0, so the last key shows the save label until setKeyMode(1) is called.
     */
    private int keyMode = 0;

    public BillKeyboardAdapter(Context context) {
        this.context = context;
        String[] keys = {"1", "2", "3", "remove_btn", "4", "5", "6", "plus_btn",
                "7", "8", "9", "minus_btn", "again_btn", "0", ".", "equal_or_save_btn"};
        for (String key : keys) {
            Map<String, String> item = new HashMap<>();
            // Only one-digit strings become "number"; ".", although it is one character, is stored
            // as a symbol.
            if (key.length() == 1 && Character.isDigit(key.charAt(0))) {
                item.put("number", key);
            } else {
                item.put("symbol", key);
            }
            keyItems.add(item);
        }
    }

    public ArrayList<Map<String, String>> getKeyItems() {
        // Returns the live list, so a caller can map a clicked position back to its key.
        return keyItems;
    }

    public void setOnKeyClickListener(OnKeyClickListener listener) {
        this.onKeyClickListener = listener;
    }

    /** 0: the last key saves; 1: it calculates the pending expression. */
    public void setKeyMode(int mode) {
        if (keyMode != mode) {
            keyMode = mode;
            // Redraws the grid so that getView relabels the last key.
            notifyDataSetChanged();
        }
    }

    public int getKeyMode() {
        return keyMode;
    }

    @Override
    public int getCount() {
        return keyItems.size();
    }

    @Override
    public Object getItem(int position) {
        return keyItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private String labelOf(Map<String, String> item) {
        String number = item.get("number");
        if (number != null) {
            return number;
        }
        String symbol = item.get("symbol");
        if ("remove_btn".equals(symbol)) {
            return "⌫";
        } else if ("plus_btn".equals(symbol)) {
            return "+";
        } else if ("minus_btn".equals(symbol)) {
            return "-";
        } else if ("again_btn".equals(symbol)) {
            return context.getString(R.string.bookkeep_key_again);
        } else if ("equal_or_save_btn".equals(symbol)) {
            return keyMode == 1 ? "=" : context.getString(R.string.bookkeep_key_save);
        }
        // Any other symbol, which here is only ".", is shown as its own text.
        return symbol;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // A recycled view is reused as it is; text, background and listener are all set again
            // below, so nothing from another key carries over.
            view = LayoutInflater.from(context).inflate(R.layout.bookkeep_keyboard_item, parent, false);
        }
        TextView keyText = view.findViewById(R.id.bookkeep_key_text);
        Map<String, String> item = keyItems.get(position);
        keyText.setText(labelOf(item));
        boolean save = "equal_or_save_btn".equals(item.get("symbol"));
        view.setBackgroundResource(save ? R.drawable.bookkeep_key_save_bg : R.drawable.bookkeep_key_bg);
        // The listener is read on each click, so one set after the grid is drawn still receives
        // the keys.
        view.setOnClickListener(v -> {
            if (onKeyClickListener != null) {
                onKeyClickListener.onKeyClick(v, position);
            }
        });
        return view;
    }
}
