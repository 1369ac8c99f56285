/*
 * Shows a selectable list of phone numbers for authentication. setData builds the rows: the
 * account's reserved phones, then one trailing entry with no number that shows the user's name.
 * setPhoneNumber later swaps a masked device number into that entry. init must run first, because
 * it creates the two listeners that the click handlers from onCreateViewHolder call. bind stores
 * each row's position and number as tags on its container, and the shared click handler reads them
 * back to update selectedPosition and report the choice.
 */
package com.vivo.pay.bank.adapter;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.ic.BaseLib;
import com.vivo.pay.bank.BankResources;
import com.vivo.pay.bank.listener.AuthListener;
import com.vivo.pay.bank.listener.PhoneNumberCallback;
import com.vivo.pay.base.bank.callback.BankAuthListener;
import com.vivo.pay.bank.model.data.AuthCardItem;
import com.vivo.pay.bank.util.CardNumberUtil;
import com.vivo.pay.base.bank.listener.CardSelectListener;
import com.vivo.wallet.base.component.view.vivo.WalletRadioButton;

import java.util.ArrayList;
import java.util.List;

public class AuthAdapter extends RecyclerView.Adapter<AuthAdapter.ViewHolder> {

    /**
     * Rows in display order. setData replaces all of them; setPhoneNumber swaps one row or appends
     * one.
     */
    private final List<AuthCardItem> items = new ArrayList<>();

    /**
     * Index into items of the checked row, or -1 when none is checked. setData resets it, but
     * setPhoneNumber does not.
     */
    private int selectedPosition = -1;

    /**
     * Stays null until init runs. A tap before that still moves the check mark but reports
     * nothing.
     */
    private CardSelectListener<String> clickListener;

    private AuthListener authListener;

    /**
     * A picked row is reported to phoneCallback with the row's type (1 SIM 1, 2 SIM 2, 3 other);
     * a tap on the entry without a number asks authCallback for the phone permission.
     */
    public void init(final PhoneNumberCallback phoneCallback, final BankAuthListener<String> authCallback) {
        clickListener = new CardSelectListener<String>() {
            @Override
            public void onSelect(String number, int position) {
                // The position comes from a view tag, so this check drops a tap whose index is no
                // longer inside items.
                if (phoneCallback != null && position >= 0 && position < items.size()) {
                    phoneCallback.onPhoneNumberReserved(number, items.get(position).type);
                }
            }
        };
        authListener = new AuthListener() {
            @Override
            public void onAuthClick() {
                if (authCallback != null) {
                    authCallback.requestPhonePermission();
                }
            }
        };
    }

    /**
     * The reserved phones of the account (type 3 rows), then the entry for this device's number,
     * titled with the user's name, until setPhoneNumber fills it in.
     */
    public void setData(String userName, List<String> phones) {
        // Old positions would point at the wrong rows after a reload, so the selection is cleared
        // along with the list.
        items.clear();
        selectedPosition = -1;
        // phones must not be null; null entries inside it are skipped.
        for (String phone : phones) {
            if (phone != null) {
                items.add(new AuthCardItem(phone, 3));
            }
        }
        // A null name becomes "" because bind calls contains on cardNo.
        items.add(new AuthCardItem(userName == null ? "" : userName, 4));
        notifyDataSetChanged();
    }

    /** Puts this device's (masked) number in place of the entry without a number, as SIM 1. */
    public void setPhoneNumber(String maskedNumber) {
        // Only the first type 4 or type 1 row is replaced, so a second call overwrites the earlier
        // number instead of adding a row. Example: [A(3), B(3), name(4)] with "138****0000" gives
        // [A, B, 138****0000(1)] and notifies position 2.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).type == 4 || items.get(i).type == 1) {
                items.set(i, new AuthCardItem(maskedNumber, 1));
                notifyItemChanged(i);
                return;
            }
        }
        // This is reached only when no such row exists, for example before setData.
        items.add(new AuthCardItem(maskedNumber, 1));
        notifyItemInserted(items.size() - 1);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The last index is passed so that bind can give the bottom row its own icon.
        holder.bind(items.get(position), position, selectedPosition, getItemCount() - 1);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater
                .from(parent.getContext())
                .inflate(BankResources.LayoutRes.AUTH_ITEM, parent, false));
        // One handler per holder reads the row from the tags written in bind. This keeps it
        // correct after the holder is recycled to another position.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                // A type 4 row has null tags, so a tap on its container falls through here.
                if (tag instanceof Integer) {
                    int position = (int) tag;
                    // A tap on the row that is already checked neither reports again nor redraws.
                    if (position == selectedPosition) return;
                    selectedPosition = position;
                    if (clickListener != null) {
                        clickListener.onSelect((String) v.getTag(BankResources.IdRes.CONTAINER), position);
                    }
                    // A full rebind is needed so the previously checked row loses its check as
                    // well.
                    notifyDataSetChanged();
                }
            }
        });
        // emptyText is visible only on the type 4 row, so this is the only route to the permission
        // request.
        holder.emptyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (authListener != null) {
                    authListener.onAuthClick();
                }
            }
        });
        return holder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView icon;
        private final TextView title;
        private final TextView subtitle;
        private final WalletRadioButton radio;
        private final TextView emptyText;
        private final RelativeLayout container;
        private final int emptyMargin;
        private final int normalMargin;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(BankResources.IdRes.ICON);
            title = (TextView) itemView.findViewById(BankResources.IdRes.TITLE);
            subtitle = (TextView) itemView.findViewById(BankResources.IdRes.SUBTITLE);
            radio = (WalletRadioButton) itemView.findViewById(BankResources.IdRes.RADIO);
            emptyText = (TextView) itemView.findViewById(BankResources.IdRes.EMPTY_TEXT);
            container = (RelativeLayout) itemView.findViewById(BankResources.IdRes.CONTAINER);
            // getDimension returns pixels as a float; the cast drops the fraction.
            emptyMargin = (int) itemView.getResources().getDimension(BankResources.DimenRes.EMPTY_MARGIN);
            normalMargin = (int) itemView.getResources().getDimension(BankResources.DimenRes.NORMAL_MARGIN);
            // Context.getColor(int) exists only from API 23; on older devices the radio keeps its
            // default colours.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                radio.setRadioBackgroundColor(BaseLib.getContext().getColor(BankResources.ColorRes.RADIO_BACKGROUND));
                radio.setRadioFrameColor(BaseLib.getContext().getColor(BankResources.ColorRes.RADIO_FRAME));
            }
        }

        public void bind(AuthCardItem item, int position, int checked, int lastIndex) {
            String cardNo = item.cardNo;
            // Masked numbers are shown as given; only unmasked ones go through CardNumberUtil
            // formatting.
            if (cardNo.contains("*")) {
                title.setText(cardNo);
            } else {
                title.setText(CardNumberUtil.formatCardNo(cardNo));
            }
            // Holders are recycled, so any type not listed here keeps the subtitle text of its
            // last binding.
            switch (item.type) {
                // type 4 is the entry without a selectable card
                case 4:
                    setTopMargin(title, emptyMargin);
                    emptyText.setVisibility(View.VISIBLE);
                    radio.setVisibility(View.GONE);
                    subtitle.setVisibility(View.GONE);
                    // Clearing both tags makes the container's click handler ignore this row.
                    container.setTag(BankResources.IdRes.CONTAINER, null);
                    container.setTag(null);
                    break;
                case 1:
                    subtitle.setText(BankResources.StringRes.AUTH_TYPE_1);
                    break;
                case 2:
                    subtitle.setText(BankResources.StringRes.AUTH_TYPE_2);
                    break;
                case 3:
                    subtitle.setText(BankResources.StringRes.AUTH_TYPE_3);
                    break;
            }
            // Every non-4 row must undo the type 4 layout, because the holder may last have shown
            // the entry without a number.
            if (item.type != 4) {
                setTopMargin(title, normalMargin);
                emptyText.setVisibility(View.GONE);
                radio.setVisibility(View.VISIBLE);
                subtitle.setVisibility(View.VISIBLE);
                // The number is stored under the CONTAINER id key and the position as the plain
                // tag. The click handler reads both.
                container.setTag(BankResources.IdRes.CONTAINER, cardNo);
                container.setTag(position);
            }
            boolean isChecked = position == checked;
            radio.setChecked(isChecked);
            if (isChecked) {
                icon.setImageResource(position == lastIndex
                        ? BankResources.DrawableRes.ICON_CHECKED_LAST : BankResources.DrawableRes.ICON_CHECKED);
                container.setBackgroundResource(BankResources.DrawableRes.BG_CHECKED);
            } else {
                icon.setImageResource(position == lastIndex
                        ? BankResources.DrawableRes.ICON_UNCHECKED_LAST : BankResources.DrawableRes.ICON_UNCHECKED);
                container.setBackgroundResource(BankResources.DrawableRes.BG_UNCHECKED);
            }
        }

        /**
         * The cast requires the title's parent to be a RelativeLayout; any other parent throws
         * ClassCastException.
         */
        private void setTopMargin(TextView tv, int margin) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv.getLayoutParams();
            params.topMargin = margin;
            tv.setLayoutParams(params);
        }
    }
}
