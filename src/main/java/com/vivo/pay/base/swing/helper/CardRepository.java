package com.vivo.pay.base.swing.helper;

import android.text.TextUtils;

import com.vivo.pay.base.buscard.db.BusCardStore;
import com.vivo.pay.base.buscard.http.entities.InstallCardInfo;
import com.vivo.pay.base.db.CardDatabase;
import com.vivo.pay.base.mifare.http.entities.MifareCardInfo;

import java.util.ArrayList;
import java.util.List;

import cardinfo.CardInfo;

/** The cards on this phone as the swipe helpers list them: transit cards, then door cards. */
public final class CardRepository {
    private CardRepository() {
    }

    /**
     * The cards matching the filters; a null/empty filter (cardType 0) matches all.
     *
     * @param status   card status of the card bag ("2" = on this phone); every stored card is on it
     * @param withDoor whether door (mifare) cards are listed
     */
    public static List<CardInfo> queryCards(String aid, int cardType, String cardCode, String status,
                                            String cardName, boolean withDoor) {
        List<CardInfo> all = new ArrayList<>();
        for (InstallCardInfo card : BusCardStore.getInstalledCards()) {
            if (TextUtils.isEmpty(cardCode) || cardCode.equals(card.cardCode)) {
                all.add(card);
            }
        }
        if (withDoor && TextUtils.isEmpty(cardCode)) {
            for (MifareCardInfo card : CardDatabase.getInstance().queryAll()) {
                all.add(card);
            }
        }
        List<CardInfo> result = new ArrayList<>();
        for (CardInfo card : all) {
            if ((TextUtils.isEmpty(aid) || aid.equals(card.getAid()))
                    && (cardType == 0 || cardType == card.getCardType())
                    && (TextUtils.isEmpty(cardName) || cardName.equals(card.getCardName()))) {
                result.add(card);
            }
        }
        return result;
    }
}
