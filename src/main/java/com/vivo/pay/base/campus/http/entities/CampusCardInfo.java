package com.vivo.pay.base.campus.http.entities;

import com.vivo.pay.base.O00000oO.O000000o.O00000o0;

import card.BaseCard;

/**
 * A campus card installed on this phone.
 */
public class CampusCardInfo implements O00000o0, BaseCard {
    public String aid;
    public String cardId;
    public String schoolId;
    public String schoolName;
    public String cardPicUrl;
    public String balance;
    /** Kind of card in the card bag (7). */
    public int cardType = 7;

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
        return cardId;
    }

    @Override
    public String getReportId() {
        return schoolId;
    }

    @Override
    public String getCardName() {
        return schoolName;
    }

    @Override
    public String getBannerCode() {
        return schoolId;
    }
}
