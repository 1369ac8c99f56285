/*
 * Shows a dialog with a vertical list of phone numbers, each with a radio button, plus a cancel
 * button that dismisses it. The adapter keeps one selected position. A tap on another row moves
 * the selection, redraws the list and reports that row's number and position to the listener. Each
 * row's number and position travel on the item view's tags, which bind writes and the click
 * listener reads.
 */
package com.vivo.pay.bank.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.pay.bank.ResourceIds;
import com.vivo.pay.bank.model.data.PhoneItem;
import com.vivo.pay.bank.util.BankAppUtils;
import com.vivo.pay.base.bank.callback.ItemSelectListener;
import com.vivo.pay.base.common.view.VivoRadioButton;
import com.vivo.wallet.base.component.dialog.BaseDialog;

import java.util.List;

public class SelectPhoneDialog extends BaseDialog {

    public SelectPhoneDialog(Context context, List<PhoneItem> phones, ItemSelectListener<String> phoneSelectionListener) {
        super(context);
        View view = LayoutInflater.from(context).inflate(ResourceIds.layout.dialog_select_phone, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(ResourceIds.id.rv_phone_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Picking a row does not close the dialog; only the cancel button below calls dismiss.
        recyclerView.setAdapter(new SelectPhoneAdapter(phones, phoneSelectionListener));
        setCustomView(view);
        setDialogButton(ResourceIds.string.select_phone_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectPhoneDialog.this.dismiss();
            }
        });
    }

    public static class SelectPhoneAdapter extends RecyclerView.Adapter<SelectPhoneDialog.ViewHolder> {

        private final List<PhoneItem> phones;
        private final ItemSelectListener<String> selectionListener;

        /**
         * Starts at 0, so the first row shows as checked before any tap, and tapping it reports
         * nothing.
         */
        private int selectedPosition = 0;

        public SelectPhoneAdapter(List<PhoneItem> phone, ItemSelectListener<String> phoneSelectionListener) {
            this.phones = phone;
            this.selectionListener = phoneSelectionListener;
        }

        @Override
        public SelectPhoneDialog.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(SelectPhoneDialog.ViewHolder holder, int position) {
            bindHolder(holder, position);
        }

        public SelectPhoneDialog.ViewHolder inflateHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(ResourceIds.layout.item_select_phone, parent, false);
            SelectPhoneDialog.ViewHolder holder = new SelectPhoneDialog.ViewHolder(itemView);
            // One listener is set per created view; because views are recycled, it reads the row
            // from the view's tags instead of capturing a position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object o = v.getTag();
                    if (o instanceof Integer) {
                        int position = (Integer) o;
                        // Tapping the row that is already selected does nothing, so the listener
                        // fires only on a real change; notifyDataSetChanged rebinds every row so
                        // the old radio button is unchecked.
                        if (position != selectedPosition) {
                            selectedPosition = position;
                            notifyDataSetChanged();
                            if (selectionListener != null) {
                                // The number comes from the tag set in bind, which is the raw
                                // number, not the formatted text.
                                selectionListener.onItemSelected((String) v.getTag(ResourceIds.id.tag_phone_number),
                                        position);
                            }
                        }
                    }
                }
            });
            return holder;
        }

        public void bindHolder(SelectPhoneDialog.ViewHolder holder, int position) {
            // phones must be non-null, since both this call and getItemCount read it directly.
            PhoneItem phone = phones.get(position);
            holder.bind(phone, position, selectedPosition);
        }

        @Override
        public int getItemCount() {
            return phones.size();
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final TextView subtitleView;
        private final VivoRadioButton radioButton;

        public ViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(ResourceIds.id.tv_phone_number);
            subtitleView = (TextView) itemView.findViewById(ResourceIds.id.tv_phone_type);
            radioButton = (VivoRadioButton) itemView.findViewById(ResourceIds.id.rb_phone_select);
        }

        public void bind(PhoneItem phone, int position, int selectedPosition) {
            String title = phone.number;
            // The view shows the formatted number, while the content description and the tag are
            // built from the raw one.
            titleView.setText(BankAppUtils.formatPhoneNumber(title));
            titleView.setContentDescription(BankAppUtils.buildContentDescription(titleView, title));
            // Types 1, 2 and 3 each pick a label; any other value sets no text, so the subtitle
            // keeps whatever it held before.
            if (phone.type == 1) {
                subtitleView.setText(ResourceIds.string.phone_type_1);
            } else if (phone.type == 2) {
                subtitleView.setText(ResourceIds.string.phone_type_2);
            } else if (phone.type == 3) {
                subtitleView.setText(ResourceIds.string.phone_type_3);
            }
            // Checked only when this row is the adapter's selected position, for example position
            // 2 with selectedPosition 2.
            radioButton.setCheckedAnimated(position == selectedPosition, false);
            // Both tags are rewritten on every bind, so a recycled view reports the number and
            // position it now shows.
            itemView.setTag(ResourceIds.id.tag_phone_number, title);
            itemView.setTag(position);
        }
    }

}
