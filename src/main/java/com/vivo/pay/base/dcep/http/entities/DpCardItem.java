/*
 * Describes a digital currency wallet card for the card bag. The wallet id serves as its aid,
 * primary key, card id, report id and banner code. The name and picture come from walletName and
 * cardPicUrl, and its card type is 6 unless it is changed.
 */
package com.vivo.pay.base.dcep.http.entities;

import com.vivo.pay.base.O00000oO.O000000o.WalletCard;

import card.BaseCard;

/**
 * A digital currency wallet card on this phone.
 */
public class DpCardItem implements WalletCard, BaseCard {
    public String walletId;
    public String walletName;
    public String cardPicUrl;
    /** Kind of card in the card bag (6). */
    public int cardType = 6;

    @Override
    public int getCardType() {
        return cardType;
    }

    @Override
    public String getAid() {
        return walletId;
    }

    @Override
    public String getCardKeyPrimary() {
        return walletId;
    }

    @Override
    public String getCardPic() {
        return cardPicUrl;
    }

    @Override
    public String getCardId() {
        return walletId;
    }

    @Override
    public String getReportId() {
        return walletId;
    }

    @Override
    public String getCardName() {
        return walletName;
    }

    @Override
    public String getBannerCode() {
        return walletId;
    }
}
