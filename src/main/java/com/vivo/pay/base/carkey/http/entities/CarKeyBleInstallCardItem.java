package com.vivo.pay.base.carkey.http.entities;

import com.vivo.pay.base.O00000oO.O000000o.O00000o0;

import card.BaseCard;
import cardinfo.SwipeCard;

/**
 * A Bluetooth car key installed on this phone: its name and the art its card face is drawn from.
 */
public class CarKeyBleInstallCardItem implements O00000o0, cardinfo.CardInfo, BaseCard, SwipeCard {
    public String aid;
    public String cardName;
    public String cardColor;
    public String cardBgcColor;
    public String img;
    public String manufactureLogo;
    public String vehicleBrand;
    /** Kind of card in the card bag (102). */
    public int cardType = 102;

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
        return img;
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
