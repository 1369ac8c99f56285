package com.vivo.pay.base.buscard.http.entities;

import com.vivo.pay.base.O00000oO.O000000o.O00000o0;

import card.BaseCard;

/**
 * A bus card installed on this phone.
 */
public class InstallCardInfo implements O00000o0, card.CardInfo, cardinfo.CardInfo, BaseCard {
    public String aid;
    public String cardId;
    public String cardNo;
    public String cardCode;
    public String cardName;
    public String cardPicUrl;
    public String balance;
    public String status;
    /** Kind of card in the card bag (1). */
    public int cardType = 1;

    @Override
    public String getAid() {
        return aid;
    }

    @Override
    public int getCardType() {
        return cardType;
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
        return cardNo;
    }

    @Override
    public String getReportId() {
        return cardCode;
    }

    @Override
    public String getCardName() {
        return cardName;
    }

    @Override
    public String getBannerCode() {
        return cardCode;
    }
}
