/*
 * Lists payment cards for selection: the selectable primary cards come first, then one add-card
 * row, then the greyed-out extra cards, and bindPayWayHolder maps each row position onto the two
 * lists. A card's radio is checked when its account number equals selectedAcctNo. Tapping an
 * enabled row checks its radio at once and reports the adapter position to the BankCardCallback.
 * updateSelected stores a new account number and refreshes rows so the radios follow it.
 */
package com.vivo.pay.bank.adapter;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.vivo.ic.BaseLib;
import com.vivo.pay.bank.BankResources;
import com.vivo.pay.bank.callback.BankCardCallback;
import com.vivo.pay.base.bank.bean.NfcBankCardInfo;
import com.vivo.wallet.base.component.view.vivo.WalletRadioButton;
import com.vivo.wallet.resources.utils.AmountFormatter;

import java.util.List;

public class PayWayAdapter extends RecyclerView.Adapter<PayWayAdapter.PayWayViewHolder> {

    /**
     * Each row for these cards has an enabled radio button.
     */
    private final List<NfcBankCardInfo> primaryCards;

    /**
     * These rows are shown greyed out and disabled.
     */
    private final List<NfcBankCardInfo> extraCards;

    /**
     * Compared with each primary card's cardAcctNo to decide which radio is checked. A null value
     * leaves every radio unchecked.
     */
    private String selectedAcctNo;

    private BankCardCallback checkListener;

    public PayWayAdapter(List<NfcBankCardInfo> primaryCards, List<NfcBankCardInfo> extraCards, String selectedAcctNo) {
        this.primaryCards = primaryCards;
        this.extraCards = extraCards;
        this.selectedAcctNo = selectedAcctNo;
    }

    @NonNull
    @Override
    public PayWayViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createPayWayHolder(parent, viewType);
    }

    public PayWayViewHolder createPayWayHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(BankResources.LayoutRes.pay_way_item, parent, false);

        return new PayWayViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PayWayViewHolder holder, int position) {
        bindPayWayHolder(holder, position);
    }

    // Selectable cards come first, then the "add card" row, then the disabled cards.
    public void bindPayWayHolder(PayWayViewHolder holder, int position) {
        // Example: 2 primary and 3 extra cards give 6 rows. Rows 0 and 1 are primary cards, row 2
        // is the add-card row, and rows 3 to 5 map to extra indexes 3 - 2 - 1 = 0 through 2.
        if (position < primaryCards.size()) {
            holder.bindSelectable(selectedAcctNo, primaryCards.get(position));
        } else if (position == primaryCards.size()) {
            holder.showAddCard();
        } else {
            holder.bindDisabled(extraCards.get(position - primaryCards.size() - 1));
        }

        // The listener is set on every bind, so a recycled holder reports to the current listener.
        // A listener set later reaches existing rows only when they are rebound.
        holder.setListener(checkListener);
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the add-card row, so the count is at least 1 even with no cards.
        return primaryCards.size() + extraCards.size() + 1;
    }

    public void updateSelected(String selectedAcctNo, int currentPos) {
        this.selectedAcctNo = selectedAcctNo;

        // A position of -1 only stores the new account number, and visible rows keep their old
        // radio state until they are rebound.
        if (currentPos == -1) {
            return;
        }

        notifyItemChanged(currentPos);
        // Every primary row is refreshed as well, so the radio of the previously selected card
        // gets unchecked.
        notifyItemRangeChanged(0, primaryCards.size());
    }

    public void setCheckListener(BankCardCallback checkListener) {
        this.checkListener = checkListener;
    }

    static class PayWayViewHolder extends RecyclerView.ViewHolder {

        public ImageView logoView;

        public TextView nameView;

        public ImageView statusView;

        public WalletRadioButton radioButton;

        private final CircleCrop cornerTransform;

        private BankCardCallback checkListener;

        public PayWayViewHolder(View itemView) {
            super(itemView);

            logoView = itemView.findViewById(BankResources.IdRes.pay_way_logo);
            nameView = itemView.findViewById(BankResources.IdRes.pay_way_name);
            statusView = itemView.findViewById(BankResources.IdRes.pay_way_status);
            radioButton = itemView.findViewById(BankResources.IdRes.pay_way_radio);

            // Context.getColor(int) exists only from API 23, so older devices keep the radio's
            // default colors.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                radioButton.setRadioBackgroundColor(BaseLib.getContext().getColor(BankResources.ColorRes.radio_background));
                radioButton.setRadioFrameColor(BaseLib.getContext().getColor(BankResources.ColorRes.radio_frame));
            }

            cornerTransform = new CircleCrop();

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position can be RecyclerView.NO_POSITION while the row is being removed
                    // or before pending changes are laid out, and it is passed on unchanged.
                    int position = getAdapterPosition();

                    // Only this radio is checked here; the other rows change only when
                    // updateSelected refreshes them. Rows disabled by bindDisabled send no clicks,
                    // because a disabled view ignores them.
                    radioButton.setChecked(true);

                    if (checkListener != null) {
                        checkListener.onCardSelected(view, position);
                    }
                }
            });
        }

        public void setListener(BankCardCallback checkListener) {
            this.checkListener = checkListener;
        }

        public void bindSelectable(String acctNo, NfcBankCardInfo entity) {
            // A null card returns early and leaves whatever a recycled holder showed before.
            if (entity == null) {
                return;
            }

            Glide.with(logoView)
                    .load(entity.logoUrl)
                    .dontAnimate()
                    .transform(cornerTransform)
                    .into(logoView);

            nameView.setText(AmountFormatter.format(entity.bankName, entity.cardNo, entity.cardType));
            nameView.setTextColor(getColor2(BankResources.ColorRes.text_primary));
            statusView.setVisibility(View.GONE);
            radioButton.setVisibility(View.VISIBLE);
            radioButton.setEnabled(true);
            radioButton.setChecked(entity.cardAcctNo.equals(acctNo));

            itemView.setEnabled(true);
        }

        public void bindDisabled(NfcBankCardInfo entity) {
            if (entity == null) {
                return;
            }

            Glide.with(logoView)
                    .load(entity.logoUrl)
                    .dontAnimate()
                    .transform(cornerTransform)
                    .into(logoView);

            nameView.setText(AmountFormatter.format(entity.bankName, entity.cardNo, entity.cardType));
            nameView.setTextColor(getColor2(BankResources.ColorRes.text_disabled));
            statusView.setVisibility(View.GONE);
            radioButton.setVisibility(View.VISIBLE);
            radioButton.setEnabled(false);
            radioButton.setChecked(false);

            itemView.setEnabled(false);
        }

        /**
         * Hides the radio and shows the status icon. Every bind method sets both visibilities, so
         * a recycled holder switches cleanly between the row kinds.
         */
        public void showAddCard() {
            logoView.setImageResource(BankResources.DrawableRes.add_card_icon);
            nameView.setText(BankResources.StringRes.add_card_text);
            nameView.setTextColor(getColor2(BankResources.ColorRes.text_primary));
            statusView.setVisibility(View.VISIBLE);
            radioButton.setVisibility(View.GONE);

            itemView.setEnabled(true);
        }

        private int getColor2(int colorId) {
            return ContextCompat.getColor(itemView.getContext(), colorId);
        }
    }
}
