package com.vivo.pay.base.eid.http.entities;

import com.vivo.pay.base.O00000oO.O000000o.O00000o0;

import card.BaseCard;

/**
 * An electronic identity card on this phone.
 */
public class EidCardInfo implements O00000o0, BaseCard {
    public String aid;
    public String cardName;
    public String cardPicUrl;
    /** Kind of card in the card bag (4). */
    public int cardType = 4;

    @Override
    public int getCardType() {
        return cardType;
    }

    @Override
    public String getAid() {
        return aid;
    }

    @Override
    public String getCardKeyPrimary() {
        return aid;
    }

    @Override
    public String getCardPic() {
        return cardPicUrl;
    }

    @Override
    public String getCardId() {
        return aid;
    }

    @Override
    public String getReportId() {
        return aid;
    }

    @Override
    public String getCardName() {
        return cardName;
    }

    @Override
    public String getBannerCode() {
        return aid;
    }
}
