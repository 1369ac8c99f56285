package com.vivo.pay.base.carkey.http.entities;

import com.vivo.pay.base.O00000oO.O000000o.O00000o0;

import card.BaseCard;

/**
 * A car key installed on this phone.
 */
public class CarKeyInstallCardItem implements O00000o0, BaseCard {
    public String aid;
    public String cardName;
    public String cardPicUrl;
    public String vehicleBrand;
    /** Kind of card in the card bag (5). */
    public int cardType = 5;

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
        return vehicleBrand;
    }

    @Override
    public String getCardName() {
        return cardName;
    }

    @Override
    public String getBannerCode() {
        return vehicleBrand;
    }
}
