/*
 * Feeds the card-bag view with one holder per card, for cards of mixed kinds. setCards must run
 * before the view asks for types or bindings, because the card list and group map stay null until
 * then. Each card's own card type also serves as its view type, which createCardHolder maps to a
 * holder class; bindCardItem later picks a branch by the card's runtime class and casts the holder
 * to the matching class. Every bind passes the adapter's mode and the card groups registered for
 * that card type, and bus cards also receive the latest credit infos.
 */
package com.vivo.pay.swing.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.vivo.pay.base.buscard.http.entities.CreditInfo;
import com.vivo.pay.base.buscard.http.entities.InstallCardInfo;
import com.vivo.pay.base.campus.http.entities.CampusCardInfo;
import com.vivo.pay.base.carkey.http.entities.CarKeyInstallCardItem;
import com.vivo.pay.base.common.cardbag.CardBagAdapter;
import com.vivo.pay.base.common.cardbag.CardBagView;
import com.vivo.pay.base.common.util.LogUtils;
import com.vivo.pay.base.dcep.http.entities.DpCardItem;
import com.vivo.pay.base.eid.http.entities.EidCardInfo;
import com.vivo.pay.base.mifare.http.entities.MifareCardInfo;
import com.vivo.pay.swing.activity.NewSwipeActivity;
import com.vivo.pay.swing.tools.SwipeCardTools;
import com.vivo.pay.swing.view.HardwareLottieView;
import com.vivo.wallet.resources.bean.vivopay.NfcBankCardInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import res.LayoutIds;

import card.BaseCard;

import cardgroup.CardGroupItem;

import cardholder.BusCardItem;
import cardholder.CampusCardItem;
import cardholder.CardItem;
import cardholder.CardWithBackView;
import cardholder.CardWithFrontView;
import cardholder.DcepCardItem;
import cardholder.EidCardItem;
import cardholder.MifareCardItem;
import cardholder.SmartKeyCardItem;

public class SwipeCardAdapter extends CardBagAdapter<BaseCard>{
    /**
     * Passed into every holder so that card clicks and updates reach the screen.
     */
    private CardCallback listener;
    private List<BaseCard> cards;
    private List<CreditInfo> creditInfos;
    /**
     * Fixed at construction and forwarded unchanged to every bindCard call.
     */
    private int mode;
    /**
     * Card groups keyed by card type. setCards replaces null with an empty map, so a lookup for an
     * unregistered type returns null instead of failing on the map itself.
     */
    private Map<Integer, List<CardGroupItem>> cardGroups;


    public SwipeCardAdapter(NewSwipeActivity activity, int mode, CardCallback listener) {
        super(activity);
        this.mode = mode;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry maps to type 0, which createCardHolder turns into the generic CardItem.
        BaseCard cardInfo = cards.get(position);
        if (cardInfo != null) {
            return cardInfo.getCardType();
        }
        LogUtils.d("SwipeCardAdapter", "type 0");
        return 0;
    }

    @Override
    public void onBindViewHolder(CardBagView.CardHolder holder, int position) {
        bindCardItem(cards.get(position), position, holder);
    }

    @Override
    protected CardBagView.CardHolder createEmptyHolder(ViewGroup viewGroup, int type) {
        return null;
    }

    // The view type is the card type; the layout depends on the card type passed separately.
    @Override
    protected CardBagView.CardHolder createCardHolder(ViewGroup viewGroup, int viewType, int cardType) {
        View view;
        if (SwipeCardTools.getInstance().usesAlternateLayout(cardType)) {
            view = LayoutInflater.from(getContext()).inflate(LayoutIds.swipe_card_item_alternate, viewGroup, false);
        } else {
            view = LayoutInflater.from(getContext()).inflate(LayoutIds.swipe_card_item, viewGroup, false);
        }
        // Stores the card type on the root view, while the holder class below is chosen from
        // viewType instead.
        view.setTag(cardType);
        // viewType selects the holder: 1 bus, 2 Mifare, 3 front view, 4 eID, 5 back view, 102
        // smart key, 7 campus and 6 DCEP; any other value gets a plain CardItem.
        if (viewType == 1) {
            return new BusCardItem(view, listener);
        } else if (viewType == 2) {
            return new MifareCardItem(view, listener);
        } else if(viewType == 3){
            return new CardWithFrontView(view, listener);
        } else if(viewType == 4){
            return new EidCardItem(view, listener);
        }else if(viewType == 5){
            return new CardWithBackView(view, listener);
        }else if(viewType == 102){
            return new SmartKeyCardItem(view, listener);
        }else if(viewType == 7){
            return new CampusCardItem(view, listener);
        }else if(viewType == 6){
            return new DcepCardItem(view, listener);
        }else {
            return new CardItem<BaseCard>(view, listener);
        }
    }

    @Override
    public int getItemCount() {
        // Counts from this adapter's own reference, so it reports 0 until setCards runs.
        if (cards != null) {
            return cards.size();
        }
        return 0;
    }

    /**
     * Stored only; it reaches bus-card holders the next time they are bound.
     */
    public void setCreditInfos(List<CreditInfo> creditInfos) {
        this.creditInfos = creditInfos;
    }

    /**
     * Each branch's cast succeeds only when the holder was built for the matching view type; for
     * example, an InstallCardInfo must have card type 1 so that createCardHolder produced a
     * BusCardItem. Cards of any other class are left unbound.
     */
    public void bindCardItem(BaseCard info, int position, CardBagView.CardHolder holder) {
        if (info instanceof InstallCardInfo) {
            BusCardItem cardHolder = (BusCardItem) holder;
            InstallCardInfo installCardInfo = (InstallCardInfo) info;
            cardHolder.bindCard(mode, cardHolder, installCardInfo, null, position, cardGroups.get(installCardInfo.getCardType()));
            // Credit infos are applied after bindCard and only to bus cards.
            cardHolder.setCreditInfos(creditInfos);
        } else if (info instanceof MifareCardInfo) {
            CardItem<MifareCardInfo> cardHolder = (MifareCardItem) holder;
            MifareCardInfo mifareCardInfo = (MifareCardInfo) info;
            cardHolder.bindCard(mode, cardHolder, mifareCardInfo, null, position, cardGroups.get(mifareCardInfo.getCardType()));
        } else if (info instanceof NfcBankCardInfo) {
            CardItem<NfcBankCardInfo> cardHolder = (CardWithFrontView) holder;
            NfcBankCardInfo eCardInfo = (NfcBankCardInfo) info;
            cardHolder.bindCard(mode, cardHolder, eCardInfo, null, position, cardGroups.get(eCardInfo.getCardType()));
        } else if (info instanceof EidCardInfo) {
            CardItem<EidCardInfo> cardHolder = (EidCardItem) holder;
            EidCardInfo eidCardInfo = (EidCardInfo) info;
            cardHolder.bindCard(mode, cardHolder, eidCardInfo, null, position, cardGroups.get(eidCardInfo.getCardType()));
        } else if (info instanceof CarKeyInstallCardItem) {
            CardItem<CarKeyInstallCardItem> cardHolder = null;
            CarKeyInstallCardItem carKeyCardInfo = (CarKeyInstallCardItem) info;
            // Car keys use one data class but two holders: card type 5 gets the CardWithBackView
            // built for view type 5, and any other type must have come through view type 102 as a
            // SmartKeyCardItem.
            if(carKeyCardInfo.getCardType() == 5){
                cardHolder = (CardWithBackView) holder;
            }else{
                cardHolder = (SmartKeyCardItem) holder;
            }
            cardHolder.bindCard(mode, cardHolder, carKeyCardInfo, null, position, cardGroups.get(carKeyCardInfo.getCardType()));
        } else if (info instanceof CampusCardInfo) {
            CardItem<CampusCardInfo> cardHolder = (CampusCardItem) holder;
            CampusCardInfo campusCardInfo = (CampusCardInfo) info;
            cardHolder.bindCard(mode, cardHolder, campusCardInfo, null, position, cardGroups.get(campusCardInfo.getCardType()));
        }else if(info instanceof DpCardItem){
            CardItem<DpCardItem> cardHolder = (DcepCardItem) holder;
            DpCardItem dcepCardInfo = (DpCardItem) info;
            cardHolder.bindCard(mode, cardHolder, dcepCardInfo, null, position, cardGroups.get(dcepCardInfo.getCardType()));
        }
    }

    /**
     * Implemented by the screen and handed to every holder; the nullable getters give holders
     * access to shared screen views that may be absent.
     */
    public interface CardCallback {
        @Nullable
        View getCardView();

        @Nullable
        TextView getTitleView();

        void onCardClick(BaseCard info, int position, boolean isScrolling);

        @Nullable
        HardwareLottieView getLottieView();

        void onCardUpdate(BaseCard info, int position, boolean isScrolling, String tag);
    }


    /**
     * Passes the list to the base class and also keeps the same reference here for type lookup,
     * binding and counting.
     */
    public void setCards(List<BaseCard> cards, Map<Integer, List<CardGroupItem>> cardGroups) {
        super.setItems(cards);
        this.cards = cards;
        this.cardGroups = cardGroups;
        if (this.cardGroups == null) {
            this.cardGroups = new HashMap<>();
        }

    }
}
