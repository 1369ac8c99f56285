/*
 * RecyclerView adapter that shows bank cards as full-size pages, each one bound by
 * CardPagerViewHolder. On bind, the holder sets an accessibility description, decides whether the
 * bind entry under the card appears and which bottom margin the card number uses, sets bank-info
 * visibility, and then loads art and logo in bindCardView. Tapping the bind button hides the
 * entry, stores a per-account flag in PreferenceStore so the entry stays hidden on later binds,
 * reports the click and passes the card to CardClickListener. The cards are held in dataList
 * inherited from BasicAdapter.
 */
package com.vivo.pay.bank.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.vivo.pay.bank.R;
import com.vivo.pay.bank.network.BankTrackUtil;
import com.vivo.pay.bank.network.ClickDebouncer;
import com.vivo.pay.base.VivoNfcPayApplication;
import com.vivo.pay.base.bank.util.BaseClickGuard;
import com.vivo.pay.base.bank.bean.NfcBankCardInfo;
import com.vivo.pay.base.bank.tsm.BankLockManager;
import com.vivo.pay.base.common.base.BasicAdapter;
import com.vivo.pay.base.common.base.BasicViewHolder;
import com.vivo.pay.base.common.util.LogUtil;
import com.vivo.pay.base.common.util.ViewUtils;
import com.vivo.pay.base.db.BankCardDao;
import com.vivo.pay.base.db.PreferenceStore;
import com.vivo.pay.base.db.config.ConfigStore;
import com.vivo.wallet.base.toast.ToastUtils;

import java.util.List;

public class CardPagerAdapter extends BasicAdapter {

    /**
     * Must be set through setClickListener before holders are created, because
     * createCardViewHolder gives each holder the value current at that moment and the holder keeps
     * it.
     */
    public CardClickListener clickListener;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createCardViewHolder(parent, viewType);
    }

    public void setClickListener(CardClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public CardPagerAdapter(List<NfcBankCardInfo> cards){
        // Copies the given cards into the inherited dataList, so later changes to the caller's
        // list are not seen here.
        dataList.clear();
        this.dataList.addAll(cards);
    }

    public CardPagerViewHolder createCardViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bank_card_pager, parent, false);
        // MATCH_PARENT in both directions makes each item fill the RecyclerView.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        CardPagerViewHolder viewHolder = new CardPagerViewHolder(view, clickListener);
        return viewHolder;
    }

    public final static class CardPagerViewHolder extends BasicViewHolder<NfcBankCardInfo> implements View.OnClickListener {
        private final ImageView artView;
        private final ImageView bindIcon;
        private final TextView cardNoText;
        private final ImageView logoView;
        private final TextView bankNameText;
        private final TextView cardTypeText;
        private final RelativeLayout bindLayout;
        private final TextView bindButton;
        private final int marginPx;
        /**
         * The card whose bind button was last tapped; it is set only in onClick.
         */
        private NfcBankCardInfo selectedCard;
        private CardClickListener cardClickListener;

        public CardPagerViewHolder(View view, CardClickListener clickListener) {
            super(view);
            this.cardClickListener = clickListener;

            // The same value is passed to RoundedCorners when the card art loads.
            marginPx = getDimensionPixelSize(R.dimen.dimen_card_margin);

            artView = view.findViewById(R.id.id_card_art);
            ViewUtils.applyViewMode(getContext(), artView, 0);
            bindIcon = view.findViewById(R.id.id_card_icon);
            cardNoText = view.findViewById(R.id.id_card_no);

            logoView = view.findViewById(R.id.id_logo);
            bankNameText = view.findViewById(R.id.id_bank_name);
            cardTypeText = view.findViewById(R.id.id_card_type);

            bindLayout = view.findViewById(R.id.id_bind_layout);
            bindButton = bindLayout.findViewById(R.id.id_bind_button);
            bindButton.setOnClickListener(this);
        }

        @Override
        public void bind(NfcBankCardInfo itemData, int position, int itemCount){
            super.bind(itemData,position,itemCount);
            String bankName = itemData.bankName;
            // Any cardType other than "5" is described as credit here, while bindCardView leaves
            // the type text unchanged for values other than "5" and "10".
            String cardType = getString("5".equals(itemData.cardType) ? R.string.string_card_type_debit : R.string.string_card_type_credit);
            String cardNo = itemData.cardNo;
            String accessibilityDesc = getFormattedString(R.string.string_card_content_desc,bankName,cardType,cardNo);
            itemView.setContentDescription(accessibilityDesc);

            //判断是否显示绑定区域
            if (itemData != null) {
                String isSupportBindCard2 = itemData.isSupportBindCard2;
                String vivoPayIsBinded = itemData.vivoPayIsBinded;
                // The checks run in order: the bound flag "1" hides the entry first, then
                // isSupportBindCard2 "0" hides it; only after both does the stored per-account
                // flag together with the card-count limit decide.
                if(TextUtils.equals(vivoPayIsBinded, "1")){
                    //已绑卡
                    bindLayout.setVisibility(View.GONE);
                    setBottomMargin(getDimensionPixelOffset(R.dimen.dimen_bottom_margin_default));
                }else if(TextUtils.equals(isSupportBindCard2, "0")){
                    //不支持绑卡
                    bindLayout.setVisibility(View.GONE);
                    setBottomMargin(getDimensionPixelOffset(R.dimen.dimen_bottom_margin_default));
                }else{
                    boolean showVivoPayEntry = isVivoPayEntryAllowed();
                    // The key is the account number plus "_" with a default of true, so an account
                    // whose button was never tapped counts as eligible; onClick writes false under
                    // the same key.
                    boolean isBinded = (boolean) PreferenceStore.getInstance(getContext()).get(itemData.cardAcctNo+"_", true);
                    if (isBinded && showVivoPayEntry) {
                        bindLayout.setVisibility(View.VISIBLE);
                        // The card number's bottom margin is larger while the entry is visible, so
                        // every branch sets both the visibility and the margin to keep the two in
                        // step on a recycled holder.
                        setBottomMargin(getDimensionPixelOffset(R.dimen.dimen_bottom_margin_bind));
                        //上报数据埋点
                        String eventId = "2";
                        // Exposure is reported with "2" when isSupportBindCard2 is "2" and with
                        // "1" otherwise; onClick uses the opposite mapping for its click report.
                        if (TextUtils.equals("2", isSupportBindCard2)) {
                            BankTrackUtil.reportBindEntryExposure(eventId, "2");
                        } else {
                            BankTrackUtil.reportBindEntryExposure(eventId, "1");
                        }
                    } else {
                        bindLayout.setVisibility(View.GONE);
                        setBottomMargin(getDimensionPixelOffset(R.dimen.dimen_bottom_margin_default));
                    }
                }
            }

            // The card is stored as a tag keyed by the button's own id and read back in onClick;
            // re-tagging on each bind keeps a recycled button pointing at the current card.
            bindButton.setTag(R.id.id_bind_button,itemData);
            // bindType "1" always shows bank info; for other types with self-issue enabled, only
            // cards with applyChannel "06" and status "8" show it.
            if (TextUtils.equals("1", itemData.bindType)) {
                ClickDebouncer.setVisibility(View.VISIBLE, logoView, bankNameText, cardTypeText);
            } else {
                if (VivoNfcPayApplication.getInstance().isSelfIssueEnabled() && !("06".equals(itemData.applyChannel) && "8".equals(itemData.vivopayCardStatus))) {
                    ClickDebouncer.setVisibility(View.GONE, logoView, bankNameText, cardTypeText);
                } else {
                    ClickDebouncer.setVisibility(View.VISIBLE, logoView, bankNameText, cardTypeText);
                }
            }

            bindCardView(artView, bindIcon, cardNoText, itemData);
        }

        private void setBottomMargin(int space){
            if(cardNoText == null){
                return;
            }
            // The cast assumes the card number view sits inside a RelativeLayout in
            // item_bank_card_pager.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)cardNoText.getLayoutParams();
            layoutParams.bottomMargin = space;
            cardNoText.setLayoutParams(layoutParams);
        }

        private void bindCardView(ImageView cardArt, ImageView cardIcon, TextView cardNo, NfcBankCardInfo card) {
            Context context = cardArt.getContext();
            if (card.dataType != 1) {
                // Calculate alpha
                if (!"1".equals(card.isChangeCard) && !"3".equals(card.vivopayCardStatus) && !"5".equals(card.vivopayCardStatus) && !"4".equals(card.vivopayCardStatus)) {
                    // Full opacity applies unless isChangeCard is "1" or the status is "3", "4" or
                    // "5", which dim the art to 0.6.
                    cardArt.setAlpha(1.0f);
                } else {
                    cardArt.setAlpha(0.6f);
                }

                String url = card.cardArt;
                // When the card has no art URL, the stored card with the same account number
                // supplies one; if none is found the URL stays empty and Glide shows one of the
                // placeholder drawables.
                if (TextUtils.isEmpty(url)) {
                    NfcBankCardInfo info = BankCardDao.getInstance().findCardByAcctNo(card.cardAcctNo);
                    if (info != null) {
                        url = info.cardArt;
                    }
                }
                Glide.with(context)
                        .load(url)
                        .placeholder(R.drawable.drawable_card_art_placeholder)
                        .error(R.drawable.drawable_card_art_placeholder)
                        .transform(new RoundedCorners(marginPx))
                        .dontAnimate()
                        .fallback(R.drawable.drawable_card_art_placeholder)
                        .into(cardArt);

                String text = card.cardNo;
                // Reset to VISIBLE because a recycled holder may have hidden it while showing a
                // dataType 1 card.
                cardNo.setVisibility(View.VISIBLE);
                // The text and colour change only when a number is present.
                if (!TextUtils.isEmpty(text)) {
                    cardNo.setText(String.format(context.getString(R.string.string_card_no_format), text));
                    cardNo.setTextColor(ClickDebouncer.parseColor(card.frontColor));
                }

                Glide.with(context)
                        .load(card.logoUrl)
                        .placeholder(R.drawable.drawable_logo_placeholder)
                        .error(R.drawable.drawable_logo_placeholder)
                        .fallback(R.drawable.drawable_logo_placeholder)
                        .centerCrop().dontAnimate()
                        .into(logoView);

                bankNameText.setText(card.bankName);
                if ("5".equals(card.cardType)) {
                    cardTypeText.setText(R.string.string_card_type_debit);
                } else if ("10".equals(card.cardType)) {
                    cardTypeText.setText(R.string.string_card_type_credit);
                }

                // bindType "1" removes the icon with GONE, while dataType 1 cards use INVISIBLE,
                // which keeps its space.
                if (TextUtils.equals(card.bindType, "1")) {
                    cardIcon.setVisibility(View.GONE);
                } else {
                    cardIcon.setVisibility(View.VISIBLE);
                }

            } else {
                // For dataType 1 only the art, icon and number are changed here.
                cardArt.setImageResource(R.drawable.drawable_card_empty);
                cardIcon.setVisibility(View.INVISIBLE);
                cardNo.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onClick(View view) {
            // The fast-click check runs first, then the lock check; while BankLockManager reports
            // locked, a toast is shown and nothing is stored or reported.
            if (BaseClickGuard.isFastClick(view)) {
                return;
            } else {
                if(BankLockManager.getInstance().isLocked()){
                    ToastUtils.show(R.string.string_bind_not_allowed);
                    return;
                }
                // Only a tag holding NfcBankCardInfo goes further; anything else makes the tap a
                // no-op.
                Object tag = view.getTag(R.id.id_bind_button);
                if(tag instanceof NfcBankCardInfo){
                    selectedCard = (NfcBankCardInfo) tag;
                    // Writing false makes bind keep the entry hidden for this account from now on,
                    // and the next two lines hide it at once without waiting for a rebind.
                    PreferenceStore.getInstance(getContext()).put(selectedCard.cardAcctNo+"_",false);
                    bindLayout.setVisibility(View.GONE);
                    setBottomMargin(getDimensionPixelOffset(R.dimen.dimen_bottom_margin_default));

                    String eventId = "2";
                    if (TextUtils.equals("2", selectedCard.isSupportBindCard2)) {
                        BankTrackUtil.reportBindEntryClick(eventId, "1");
                    } else {
                        BankTrackUtil.reportBindEntryClick(eventId, "2");
                    }
                    // The listener may be null, in which case the tap only hides the entry and
                    // reports it.
                    if(cardClickListener != null){
                        cardClickListener.onCardClick(selectedCard);
                    }
                }
            }
        }

        public boolean isVivoPayEntryAllowed(){
            // The entry is allowed only while the stored card count is below the limit. The limit
            // defaults to 10 and is replaced by the configured value when that value is non-empty.
            // For example, with 10 stored cards and no configured value, 10 < 10 is false and the
            // entry is hidden; a non-numeric value is logged and the default of 10 is kept.
            int localCount = BankCardDao.getInstance().getCardCount();
            int cardCount = 10;
            try {
                String countStr = ConfigStore.getInstance().getValue("vivoPayCardNum");
                if(!TextUtils.isEmpty(countStr)){
                    cardCount = Integer.parseInt(countStr);
                }
            } catch (Exception e) {
                LogUtil.e("CardPagerAdapter", "isAllowShowVivoPayEntry error = " + e);
            }
            return (localCount < cardCount);
        }
    }

    /**
     * Receives the card whose bind button was tapped, after its entry has been hidden and the
     * click reported.
     */
    public interface CardClickListener{
        void onCardClick(NfcBankCardInfo info);
    }
}
