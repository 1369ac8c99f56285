/*
 * Holds an installed card and adapts it to two card interfaces. The overrides return cardPicUrl,
 * cardId and cardName directly, and cardCode serves as both the report id and the banner code.
 */
package com.vivo.pay.base.buscard.http.entities;

import card.InstalledCard;

/**
 * A bus card installed on this phone.
 */
public class InstallCardInfo extends InstalledCard implements card.CardInfo, cardinfo.CardInfo {
    public String cardId;
    public String cardNo;
    public String cardCode;
    public String cardName;
    public String cardPicUrl;
    public String balance;
    public String status;
    /** Kind of card in the card bag: 1. */
    public InstallCardInfo() {
        super(1);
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
        // Shares the card code with getBannerCode, so changing cardCode changes both ids.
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
