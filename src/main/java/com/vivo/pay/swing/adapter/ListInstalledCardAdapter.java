/*
 * Shows installed cards as radio-button rows in a dialog and reports the tapped row's position to
 * an OnCardSelectedListener. A MifareCardInfo row is checked when its autoType is 1; an
 * InstallCardInfo row is checked when its aid equals selectedAid. Binding records the last checked
 * radio in selectedRadio. A row tap unchecks that radio, checks its own, dismisses the dialog and
 * then calls the listener.
 */
package com.vivo.pay.swing.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.pay.base.buscard.http.entities.InstallCardInfo;
import com.vivo.pay.base.common.view.VivoRadioButton;
import com.vivo.pay.base.mifare.http.entities.MifareCardInfo;
import com.vivo.pay.swing.R2;
import com.vivo.pay.swing.utils.ImageLoader;

import java.util.List;

public class ListInstalledCardAdapter extends RecyclerView.Adapter<ListInstalledCardAdapter.ListCardViewHolder> {

    private Context context;
    private List<Object> cards;
    private OnCardSelectedListener listener;
    private Dialog dialog;
    /**
     * The radio of the most recently bound row that was marked checked; a tap unchecks it before
     * checking the tapped row.
     */
    private RadioButton selectedRadio;
    private String selectedAid;

    public interface OnCardSelectedListener {
        void onCardSelected(int position);
    }

    public ListInstalledCardAdapter(Context context, List<Object> cards, Dialog dialog, String selectedAid,
                                    OnCardSelectedListener listener) {
        this.context = context;
        this.cards = cards;
        this.dialog = dialog;
        this.selectedAid = selectedAid;
        this.listener = listener;
    }

    @NonNull
    @Override
    public void onBindViewHolder(@NonNull ListInstalledCardAdapter.ListCardViewHolder holder, int position) {
        bindItemViewHolder(holder, position);
    }

    @NonNull
    @Override
    public ListInstalledCardAdapter.ListCardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public ListCardViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Falls back to the parent's context when none was given to the constructor.
        if (context == null) {
            context = parent.getContext();
        }
        View view = LayoutInflater.from(context).inflate(R2.layout.item_installed_card, parent, false);

        return new ListCardViewHolder(view);
    }

    public void bindItemViewHolder(@NonNull ListCardViewHolder holder, int position) {
        Object bean = cards.get(position);

        // Entries of any other type show an empty name and picture and leave the radio in whatever
        // state the recycled view had.
        String cardPic = "";
        String cardName = "";
        // The position is captured at bind time and used later by the click handler, which does
        // not re-read it.
        int posi = holder.getAdapterPosition();
        if (bean instanceof MifareCardInfo) {
            MifareCardInfo info = (MifareCardInfo) bean;
            cardPic = info.cardColor;
            cardName = info.cardName;
            if (info.autoType == 1) {
                selectedRadio = holder.radio;
                holder.radio.setChecked(true);
            } else {
                holder.radio.setChecked(false);
            }
        } else if (bean instanceof InstallCardInfo) {
            InstallCardInfo info = (InstallCardInfo) bean;
            // selectedAid must be non-null whenever the list holds InstallCardInfo entries, since
            // equals is called on it.
            if (selectedAid.equals(info.aid)) {
                selectedRadio = holder.radio;
                holder.radio.setChecked(true);
            } else {
                holder.radio.setChecked(false);
            }
            cardPic = info.cardPicUrl;
            cardName = info.cardName;
        }
        holder.cardName.setText(cardName);
        ImageLoader.load(context, cardPic, holder.cardPic, 5);

        // Unchecking the previously recorded radio first leaves only the tapped row checked. The
        // dialog is dismissed before the listener is called with the captured position.
        holder.cardRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedRadio != null) {
                    selectedRadio.setChecked(false);
                }
                holder.radio.setChecked(true);
                dialog.dismiss();
                listener.onCardSelected(posi);
            }
        });
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    /**
     * Looks up the picture, name, row container and radio views once for each inflated
     * item_installed_card layout.
     */
    static class ListCardViewHolder extends RecyclerView.ViewHolder {
        ImageView cardPic;
        TextView cardName;
        LinearLayout cardRow;
        VivoRadioButton radio;

        public ListCardViewHolder(@NonNull View itemView) {
            super(itemView);
            cardPic = itemView.findViewById(R2.id.card_pic);
            cardName = itemView.findViewById(R2.id.card_name);
            cardRow = itemView.findViewById(R2.id.card_row);
            radio = itemView.findViewById(R2.id.radio);
        }
    }

}
