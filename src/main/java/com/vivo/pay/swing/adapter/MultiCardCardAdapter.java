/*
 * Lists Mifare cards with checkboxes and lets the user select at most four, storing each choice in
 * the card's autoType field (1 selected, 0 not). The constructor counts selectedCount from the
 * cards, and the checkbox listener keeps it in step and reports each new count to an
 * OnSelectionCountListener. When the count reaches four, a full rebind disables every unselected
 * checkbox and makes its row show a toast naming the limit. Dropping back to three rebinds again
 * to re-enable them. Each row also shows a default badge whose rule depends on the current card
 * mode.
 */
package com.vivo.pay.swing.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.pay.base.VivoNfcPayApplication;
import com.vivo.pay.base.common.util.Logger;
import com.vivo.pay.base.common.util.CardModeUtils;
import com.vivo.pay.base.common.view.VivoCheckBox;
import com.vivo.pay.base.core.CardManager;
import com.vivo.pay.base.mifare.http.entities.MifareCardInfo;
import com.vivo.pay.base.util.StateUtils;
import com.vivo.pay.swing.R2;
import com.vivo.pay.swing.utils.ImageLoader;

import java.util.List;

public class MultiCardCardAdapter extends RecyclerView.Adapter<MultiCardCardAdapter.MultiCardViewHolder> {

    private Context context;

    private List<MifareCardInfo> cards;
    // 记录已选中卡片数量
    private int selectedCount;
    private OnSelectionCountListener listener;

    public interface OnSelectionCountListener {
        void onSelectionChanged(int count);
    }

    public MultiCardCardAdapter(Context context, List<MifareCardInfo> cards, OnSelectionCountListener listener) {
        this.context = context;
        this.cards = cards;
        this.listener = listener;
        // cards must be non-null here. The starting count equals the number of cards that arrive
        // with autoType 1, for example 2 of 5.
        for (MifareCardInfo card : cards) {
            if (card.autoType == 1) {
                selectedCount++;
            }
        }
    }

    @NonNull
    @Override
    public void onBindViewHolder(@NonNull MultiCardCardAdapter.MultiCardViewHolder holder, int position) {
        bindItemViewHolder(holder, position);
    }

    @NonNull
    @Override
    public MultiCardCardAdapter.MultiCardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public MultiCardViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (context == null) {
            context = parent.getContext();
        }
        View view = LayoutInflater.from(context).inflate(R2.layout.item_multi_card, parent, false);

        return new MultiCardViewHolder(view);
    }

    public void bindItemViewHolder(@NonNull MultiCardViewHolder holder, int position) {
        MifareCardInfo card = cards.get(position);
        // The old listener is removed before setCard calls setChecked, so rebinding a recycled
        // holder does not toggle the previous card or change selectedCount.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.setCard(card);
        // The listener flips the captured card's autoType rather than reading isChecked, so the
        // card model and selectedCount change together on each toggle.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (card.autoType == 1) {
                    card.autoType = 0;
                    selectedCount--;
                    // 选中数量从最大值减一 解锁其他checkbox
                    if (selectedCount == 3) {
                        // Example: with 4 selected, unchecking one gives 3, and every row is
                        // rebound.
                        notifyDataSetChanged();
                    }
                } else {
                    card.autoType = 1;
                    selectedCount++;
                    // 若新增被选择卡片后达到最大数量 锁定未被选中checkbox
                    if (selectedCount >= 4) {
                        notifyDataSetChanged();
                    }
                }
                // The listener is optional and receives the count as it stands after this toggle.
                if (listener != null) {
                    listener.onSelectionChanged(selectedCount);
                }
            }
        });

        // Only unselected cards are handled here; updateViews has already enabled selected ones
        // and cleared their row listener.
        if (card.autoType == 0) {
            if (selectedCount >= 4) {
                holder.checkBox.setEnabled(false);
                holder.checkBox.setClickable(false);
                holder.checkRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.i("ListInstalledCardAdapter", "here is max size");
                        // The limit shown is the same 4 used in the checks above, formatted into
                        // the max_selection_message string.
                        String toastMessage = String.format(context.getString(R2.string.max_selection_message), String.valueOf(4));
                        Toast.makeText(VivoNfcPayApplication.getInstance().getContext(), toastMessage, Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                holder.checkBox.setEnabled(true);
                holder.checkBox.setClickable(true);
                holder.checkRow.setOnClickListener(null);
            }
        }
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class MultiCardViewHolder extends RecyclerView.ViewHolder {
        ImageView cardPic;
        TextView cardName;
        LinearLayout container;
        VivoCheckBox checkBox;
        TextView defaultBadge;
        LinearLayout checkRow;

        MifareCardInfo card;

        public MultiCardViewHolder(@NonNull View itemView) {
            super(itemView);
            // 绑定视图
            cardPic = itemView.findViewById(R2.id.card_pic);
            cardName = itemView.findViewById(R2.id.card_name);
            container = itemView.findViewById(R2.id.card_row);
            checkBox = itemView.findViewById(R2.id.checkbox);
            defaultBadge = itemView.findViewById(R2.id.default_badge);
            checkRow = itemView.findViewById(R2.id.check_row);
        }

        /**
         * Stores the card and refreshes the row at once; it runs on each bind before the adapter
         * attaches its checkbox listener.
         */
        public void setCard(MifareCardInfo card) {
            this.card = card;
            updateViews();
        }

        private void updateViews() {
            String cardPicUrl = card.cardColor;
            String cardNameText = card.cardName;
            // The checkbox state is set here for every card; enabling or locking
            // unselected rows happens in bindItemViewHolder.
            if (card.autoType == 1) {
                checkBox.setChecked(true);
                checkBox.setEnabled(true);
                checkBox.setClickable(true);
                checkRow.setOnClickListener(null);
            } else {
                checkBox.setChecked(false);
            }
            cardName.setText(cardNameText);

            // 加载默认徽标
            if (CardModeUtils.isDefaultCardMode()) {
                // In default-card mode the badge follows the card's isDefaultData flag and is
                // hidden while StateUtils reports locked.
                if (card.isDefaultData == 1 && !StateUtils.isLocked()) {
                    defaultBadge.setVisibility(View.VISIBLE);
                } else {
                    defaultBadge.setVisibility(View.GONE);
                }
            } else if (CardModeUtils.isAutoCardMode()) {
                // In auto-card mode the badge marks the card whose aid matches CardManager's
                // selected aid, again hidden while locked.
                if (TextUtils.equals(CardManager.getInstance().getSelectedAid(), card.aid) && !StateUtils.isLocked()) {
                    defaultBadge.setVisibility(View.VISIBLE);
                } else {
                    defaultBadge.setVisibility(View.GONE);
                }
            } else {
                // In any other mode the badge marks the card whose aid matches CardManager's
                // default aid, with no lock check.
                if (TextUtils.equals(CardManager.getInstance().getDefaultAid(), card.aid)) {
                    defaultBadge.setVisibility(View.VISIBLE);
                } else {
                    defaultBadge.setVisibility(View.GONE);
                }
            }

            // 加载卡片图片
            if(cardPic.getTag(R2.drawable.card_pic_tag)==null) {
                // The image loads only when the picture view has no value under the card_pic_tag
                // key and the card has a URL. Otherwise this code leaves the view's current image
                // in place.
                if (cardPicUrl != null) {
                    ImageLoader.load(VivoNfcPayApplication.getInstance().getContext(), cardPicUrl, cardPic, 5);
                }
            }
        }


    }
}
