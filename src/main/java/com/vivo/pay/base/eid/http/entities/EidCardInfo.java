package com.vivo.pay.base.eid.http.entities;

import card.InstalledCard;

/**
 * An electronic identity card on this phone.
 */
public class EidCardInfo extends InstalledCard {
    public String cardName;
    public String cardPicUrl;

    /** Kind of card in the card bag: 4. */
    public EidCardInfo() {
        super(4);
    }

    @Override
    public String getCardPic() {
        return cardPicUrl;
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
